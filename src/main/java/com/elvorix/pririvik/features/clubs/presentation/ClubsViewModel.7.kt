package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ManageClubMembersUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ClubsViewModel : ViewModel() {
    val _uiState: MutableStateFlow<ClubsUiState>
    private val manageClubMembersUseCase: ManageClubMembersUseCase
    private val nextMatchCoordinator: ClubsNextMatchCoordinator
    val dataLoader: ClubsDataLoader

    fun openPlayerRatings(clubId: Int) {
        val current = _uiState.value
        val club = current.clubs.firstOrNull { it.id == clubId } ?: return
        if (club.membershipStatus != ClubMembershipStatus.Active || club.isArchived) return
        // A null isOpen counts as closed, so ratings open only for an explicitly open season.
        if (club.seasonSettings?.isOpen != true) return
        if (current.selectedClubId != clubId) onClubSelected(clubId)
        // Re-read the state: if selecting the club did not take effect, nothing is opened and the
        // view stays as it was.
        if (_uiState.value.selectedClubId != clubId) return
        _uiState.update { state ->
            state.copy(
                selectedView = ClubsSelectedView.RatePlayers,
                ratingTarget = null,
                activeSeasonSettingsId = club.seasonSettings.id
            )
        }
    }

    fun openPendingFines(clubId: Int, season: Int) {
        val current = _uiState.value
        val club = current.clubs.firstOrNull { it.id == clubId } ?: return
        // The fines view opens only if the club has at least one current or historical pending
        // fine.
        if (club.pendingFines.current.count <= 0 && club.pendingFines.historical.count <= 0) return
        if (season <= 0) return
        if (current.selectedClubId != clubId) onClubSelected(clubId)
        // If the club selection did not take effect, the fines view is not opened.
        if (_uiState.value.selectedClubId != clubId) return
        _uiState.update { state ->
            state.copy(
                selectedView = ClubsSelectedView.Fines,
                fineDetail = null,
                selectedFineSeason = season,
                selectedFineStatus = ClubFineStatus.Pending,
                fineActionsVisible = false,
                fineFormVisible = false,
                removeFineConfirmationVisible = false
            )
        }
    }

    fun openMemberProfile(clubId: Int, reason: ClubMemberProfileEditReason = ClubMemberProfileEditReason.MissingPosition) {
        val current = _uiState.value
        val club = current.clubs.firstOrNull { it.id == clubId } ?: return
        val currentUserId = current.currentUserId ?: return
        if (club.membershipStatus != ClubMembershipStatus.Active || club.isArchived) return
        if (current.selectedClubId != clubId) onClubSelected(clubId)
        // If the club selection did not take effect, the profile view is not opened.
        if (_uiState.value.selectedClubId != clubId) return
        _uiState.update { state ->
            state.copy(
                selectedView = ClubsSelectedView.Profiles,
                memberProfileEditTargetUserId = currentUserId,
                memberProfileEditReason = reason,
                pendingAttendanceConfirmation = if (reason == ClubMemberProfileEditReason.MissingPosition) {
                    // Editing for a missing position drops any pending attendance confirmation;
                    // other reasons keep it.
                    null
                } else {
                    state.pendingAttendanceConfirmation
                }
            )
        }
    }

    fun openMemberProfileForAttendance(
        clubId: Int,
        sportEventId: String,
        origin: AttendanceConfirmationOrigin
    ) {
        // openMemberProfile can return early, so the check below confirms it opened this club's
        // profile for the current user before attaching the attendance confirmation. With this
        // reason it keeps any older pending confirmation, which is then replaced.
        openMemberProfile(clubId, ClubMemberProfileEditReason.AttendanceConfirmation)
        val state = _uiState.value
        if (
            state.selectedClubId == clubId &&
            state.memberProfileEditTargetUserId == state.currentUserId
        ) {
            _uiState.update { current ->
                current.copy(
                    pendingAttendanceConfirmation = PendingAttendanceConfirmation(
                        sportEventId = sportEventId,
                        origin = origin
                    )
                )
            }
        }
    }

    /**
     * The three fields are cleared together so that no attendance confirmation outlives its edit
     * target.
     */
    fun onMemberProfileEditTargetConsumed() {
        _uiState.update { current ->
            current.copy(
                memberProfileEditTargetUserId = null,
                memberProfileEditReason = null,
                pendingAttendanceConfirmation = null
            )
        }
    }

    fun openNextMatchAt(clubId: Int, season: Int?, round: Int?) {
        if (_uiState.value.selectedClubId != clubId) onClubSelected(clubId)
        // Unlike the other open methods, a failed selection here is reported as an error instead
        // of being silently ignored.
        if (_uiState.value.selectedClubId != clubId) {
            _uiState.update { state ->
                state.copy(error = ClubsError.NextMatchLoadFailed)
            }
            return
        }
        _uiState.update { state ->
            state.copy(selectedView = ClubsSelectedView.NextMatch)
        }
        nextMatchCoordinator.openAt(clubId, season, round)
    }

    fun openRoundsAt(clubId: Int, season: Int?, round: Int?) {
        if (_uiState.value.selectedClubId != clubId) onClubSelected(clubId)
        if (_uiState.value.selectedClubId != clubId) {
            _uiState.update { state ->
                state.copy(error = ClubsError.RoundsLoadFailed)
            }
            return
        }
        // Forget the last load time so the rounds are fetched again.
        dataLoader.roundsLoadedAt = null
        _uiState.update { state ->
            state.copy(
                selectedView = ClubsSelectedView.Rounds,
                error = null,
                roundsSnapshot = null,
                selectedRoundSeason = season,
                selectedRoundNumber = round
            )
        }
        // Loading starts only after the snapshot is cleared and the requested season and round are
        // stored.
        loadRounds(clubId = clubId, season = season, round = round)
    }

    fun onMemberInjuryCleared(userId: Int) {
        saveMemberStatusChange(userId) { clubId -> manageClubMembersUseCase.clearInjury(clubId, userId) }
    }
}
