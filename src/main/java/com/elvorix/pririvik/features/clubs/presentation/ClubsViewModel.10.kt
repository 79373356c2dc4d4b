package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.clubs.domain.ClubOpenEventScope
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.SavePlayerRatingResult
import com.elvorix.pririvik.features.clubs.domain.SavePlayerRatingUseCase
import com.elvorix.pririvik.features.clubs.domain.requiresPositionForMember
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClubsViewModel(
    private val refreshClubsUseCase: RefreshClubsUseCase,
    private val observeClubsUseCase: ObserveClubsUseCase,
    private val refreshClubIndependentEventsUseCase: RefreshClubIndependentEventsUseCase,
    private val observeClubIndependentEventsUseCase: ObserveClubIndependentEventsUseCase,
    private val refreshClubSeasonEventsUseCase: RefreshClubSeasonEventsUseCase,
    private val observeClubSeasonEventsUseCase: ObserveClubSeasonEventsUseCase,
    private val refreshNextClubMatchUseCase: RefreshNextClubMatchUseCase,
    private val observeNextClubMatchUseCase: ObserveNextClubMatchUseCase,
    private val getTeamGenerationOptionsUseCase: GetTeamGenerationOptionsUseCase,
    private val generateMatchTeamsUseCase: GenerateMatchTeamsUseCase,
    private val regenerateMatchTeamsUseCase: RegenerateMatchTeamsUseCase,
    private val getCachedRecommendedLineupsUseCase: GetCachedRecommendedLineupsUseCase,
    private val generateRecommendedLineupsUseCase: GenerateRecommendedLineupsUseCase,
    private val voteRecommendedLineupUseCase: VoteRecommendedLineupUseCase,
    private val finishMatchLineupVotingUseCase: FinishMatchLineupVotingUseCase,
    private val saveRecommendedLineupManualUseCase: SaveRecommendedLineupManualUseCase,
    private val addNextMatchClubPlayerUseCase: AddNextMatchClubPlayerUseCase,
    private val addNextMatchExternalUserUseCase: AddNextMatchExternalUserUseCase,
    private val addNextMatchAnonymousGuestUseCase: AddNextMatchAnonymousGuestUseCase,
    private val toggleNextMatchExternalInvitationUseCase: ToggleNextMatchExternalInvitationUseCase,
    private val savePlayerRatingUseCase: SavePlayerRatingUseCase,
    private val updateNextMatchAttendanceUseCase: UpdateNextMatchAttendanceUseCase,
    private val updateNextMatchPlayerPositionUseCase: UpdateNextMatchPlayerPositionUseCase,
    private val updateNextMatchPlayerTeamUseCase: UpdateNextMatchPlayerTeamUseCase,
    private val removeNextMatchPlayerUseCase: RemoveNextMatchPlayerUseCase,
    private val deleteNextMatchRoundUseCase: DeleteNextMatchRoundUseCase,
    private val closeNextMatchLineupVotingUseCase: CloseNextMatchLineupVotingUseCase,
    private val uiClock: UiClock,
    private val _uiState: MutableStateFlow<ClubsUiState>,
    private val nextMatchCoordinator: ClubsNextMatchCoordinator,
    private val openEventsCoordinator: ClubsOpenEventsCoordinator,
    internal val dataLoader: ClubsDataLoader,
) : ViewModel() {

    // Loads ratings for the selected club only when shouldRefreshMenuData allows it, based on
    // whether they are present, already loading, and when they were last loaded.
    fun onPlayerRatingsViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        val currentRatings = _uiState.value.playerRatings
        // Ratings left over from another club count as absent, so switching clubs triggers a load
        // instead of showing the old club's list.
        val hasClubRatings = currentRatings != null && currentRatings.clubId == clubId
        val shouldRefreshFromNetwork = shouldRefreshMenuData(
            hasClubRatings,
            _uiState.value.isLoadingPlayerRatings,
            dataLoader.playerRatingsLoadedAt,
        )
        if (!shouldRefreshFromNetwork) return
        // Keeps the season the user picked; otherwise falls back to the club's configured season,
        // which may also be null.
        val season = _uiState.value.playerRatingsSelectedSeason
            ?: _uiState.value.clubs.firstOrNull { it.id == clubId }?.seasonSettings?.id
        // The loading indicator shows only when there is no list at all. An existing list, even
        // one from another club, stays visible while it refreshes.
        loadPlayerRatings(clubId, season, showLoading = currentRatings == null)
    }

    fun onActivitiesViewed() {
        openEventsCoordinator.load(ClubOpenEventScope.Independent)
    }
    fun onNextMatchViewed() {
        openEventsCoordinator.load(ClubOpenEventScope.Seasonal)
        nextMatchCoordinator.onViewed()
    }
    fun refreshCurrentOpenEvents() {
        // With no menu option selected nothing reloads. These names must match the menu option
        // names exactly, and unknown options are ignored.
        when (_uiState.value.selectedMenuOptionName ?: return) {
            "Activities" -> onActivitiesViewed()
            "NextMatch" -> onNextMatchViewed()
            "Rounds" -> onRoundsViewed()
            "Attendance" -> onAttendanceViewed()
            else -> Unit
        }
    }

    fun onNextMatchClubPlayerAdded(userId: Int) = nextMatchCoordinator.addClubPlayer(userId)
    fun onNextMatchExternalUserAdded(userId: Int) = nextMatchCoordinator.addExternalUser(userId)
    fun onNextMatchAnonymousGuestAdded() = nextMatchCoordinator.addAnonymousGuest()
    fun onNextMatchExternalUserInvited(userId: Int) = nextMatchCoordinator.inviteExternalUser(userId)
    fun onNextMatchPlayerPositionChanged(userId: Int, guestOrdinal: Int?, position: String) {
        nextMatchCoordinator.updatePlayerPosition(userId, guestOrdinal, position)
    }
    fun onNextMatchPlayerTeamChanged(userId: Int, guestOrdinal: Int?, teamSide: ClubTeamSide) {
        nextMatchCoordinator.updatePlayerTeam(userId, guestOrdinal, teamSide)
    }
    fun onNextMatchPlayerRemoved(userId: Int, guestOrdinal: Int?) = nextMatchCoordinator.removePlayer(userId, guestOrdinal)
    fun onNextMatchRoundDeleted() = nextMatchCoordinator.deleteRound()
    fun onNextMatchCallUpClosed() = nextMatchCoordinator.closeCallUp()
    fun onNextMatchFinished(result: SportEventResultSubmission) = nextMatchCoordinator.finishMatch(result)
    fun onNextMatchFinishRequested() = nextMatchCoordinator.prepareFinish()
    fun onNextMatchLineupVotingClosedForFinish() = nextMatchCoordinator.closeLineupVotingForFinish()
    fun onRecommendedLineupVoted(proposalId: Long) = nextMatchCoordinator.voteLineup(proposalId)
    fun onRecommendedLineupsRegenerated() = nextMatchCoordinator.regenerateLineups()
    fun onRecommendedLineupPlayerChanged(proposalId: Long, userId: Int, guestOrdinal: Int, teamSide: ClubTeamSide?, position: String?) {
        nextMatchCoordinator.updateLineupPlayer(proposalId, userId, guestOrdinal, teamSide, position)
    }

    fun onNextMatchExternalUserQueryChanged(query: String) = nextMatchCoordinator.onExternalUserQueryChanged(query)

    fun onNextMatchAttendanceChanged(attendanceStatus: AttendanceStatus) {
        val state = _uiState.value
        // If the selected club is not found, the position check below is false and attendance is
        // updated directly.
        val club = state.clubs.firstOrNull { it.id == state.selectedClubId }
        // Members who must pick a position confirm attendance through their profile.
        if (attendanceStatus == AttendanceStatus.Attending &&
            club?.requiresPositionForMember(state.currentUserId) == true
        ) {
            // With no next match loaded, an Attending change for these members is dropped
            // entirely, and the coordinator is not called.
            val event = state.nextMatch ?: return
            openMemberProfileForAttendance(
                clubId = club.id,
                sportEventId = "jornada-${club.id}-${event.season}-${event.round}",
                origin = AttendanceConfirmationOrigin.NextMatch,
            )
            // Returning here means attendance is confirmed from the profile screen, not by the
            // coordinator.
            return
        }
        nextMatchCoordinator.updateCurrentUserAttendance(attendanceStatus)
    }

    fun onPlayerRatingSelected(playerId: Int, rating: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        // Out-of-range ratings are rejected without calling the use case and reported as a failed
        // save.
        if (rating !in playerRatingRange) {
            _uiState.update { it.copy(errorType = ClubsError.PlayerRatingSaveFailed) }
            return
        }

        // Marks this player's save as in progress and clears any earlier error. Every result
        // branch below resets pendingAccaoEnJogoId to null.
        _uiState.update { it.copy(errorType = null, pendingAccaoEnJogoId = playerId) }
        viewModelScope.launch {
            when (
                val result = savePlayerRatingUseCase(
                    clubId,
                    _uiState.value.playerRatingsSelectedSeason,
                    playerId,
                    rating,
                )
            ) {
                is SavePlayerRatingResult.Success -> {
                    // Reads the latest state inside update, so changes made while the save was
                    // running are kept. Only the matching player is replaced, and a null ratings
                    // list stays null.
                    _uiState.update { state ->
                        val currentRatings = state.playerRatings
                        state.copy(
                            errorType = null,
                            pendingAccaoEnJogoId = null,
                            playerRatings = currentRatings?.copy(
                                players = currentRatings.players.map { player ->
                                    if (player.playerId == playerId) result.player else player
                                },
                            ),
                        )
                    }
                    // Club summaries are refreshed only after a successful save.
                    dataLoader.refreshClubSummaries()
                }
                is SavePlayerRatingResult.NoActiveSession ->
                    _uiState.update { it.copy(pendingAccaoEnJogoId = null, errorType = ClubsError.NoActiveSession) }
                is SavePlayerRatingResult.ClubNotFound,
                is SavePlayerRatingResult.InvalidData,
                is SavePlayerRatingResult.NetworkError ->
                    _uiState.update { it.copy(pendingAccaoEnJogoId = null, errorType = ClubsError.PlayerRatingSaveFailed) }
            }
        }
    }

}
