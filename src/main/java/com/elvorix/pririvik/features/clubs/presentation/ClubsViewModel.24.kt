package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.SaveTeamConfigurationResult
import com.elvorix.pririvik.features.clubs.domain.SaveTeamConfigurationUseCase
import com.elvorix.pririvik.features.login.domain.GetCurrentSessionUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

class ClubsViewModel(
    private val saveTeamConfigurationUseCase: SaveTeamConfigurationUseCase,
    private val getCurrentSessionUseCase: GetCurrentSessionUseCase,
    internal val _uiState: MutableStateFlow<ClubsUiState>,
    internal val dataLoader: ClubsDataLoader,
) : ViewModel() {

    fun onSaveTeamConfiguration(
        side: ClubTeamSide,
        name: String,
        colorHex: String,
        effectiveFrom: LocalDate,
    ) {
        // With no club selected the call does nothing at all, and no error is shown.
        val clubId = _uiState.value.selectedClubId ?: return
        val trimmedName = name.trim()
        // The same trimmed, upper-cased value is validated, sent to the use case and stored in the
        // draft, so all three agree.
        val normalizedColorHex = colorHex.trim().uppercase()

        if (trimmedName.isBlank() ||
            !normalizedColorHex.matches(hexColorRegex)
        ) {
            // Rejected input never starts a save, so savingTeamSide keeps whatever value it had.
            _uiState.update { current ->
                current.copy(
                    error = ClubsError.InvalidTeamConfiguration,
                )
            }
            return
        }

        // Clearing savedTeamSide here means no failure branch below can leave an earlier success
        // marker showing.
        _uiState.update {
            it.copy(
                error = null,
                savingTeamSide = side.name,
                savedTeamSide = null,
            )
        }

        viewModelScope.launch {
            when (
                saveTeamConfigurationUseCase(
                    clubId = clubId,
                    side = side,
                    name = trimmedName,
                    colorHex = normalizedColorHex,
                    effectiveFromDate = effectiveFrom,
                )
            ) {
                SaveTeamConfigurationResult.Success -> {
                    // The counter changes the state on every success, so saving the same side
                    // twice in a row still emits a new value that observers can react to.
                    _uiState.update {
                        it.copy(
                            error = null,
                            savingTeamSide = null,
                            savedTeamSide = side.name,
                            teamConfigurationSavedSignal = it.teamConfigurationSavedSignal + 1,
                            teamConfigurationDrafts = it.teamConfigurationDrafts + (
                                clubTeamDraftStateKey(clubId, side) to
                                    TeamConfigurationDraftUiState(
                                        name = trimmedName,
                                        colorHex = normalizedColorHex,
                                        effectiveFromDate = effectiveFrom.toString(),
                                        isLoadingActive = false,
                                    )
                                ),
                        )
                    }
                    // The clubs reload only after the draft for this club and side is stored.
                    loadClubs()
                }

                SaveTeamConfigurationResult.InvalidData -> {
                    _uiState.update {
                        it.copy(
                            error = ClubsError.InvalidTeamConfiguration,
                            savingTeamSide = null,
                        )
                    }
                }

                SaveTeamConfigurationResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(
                            error = ClubsError.NoActiveSession,
                            savingTeamSide = null,
                        )
                    }
                }

                // Both outcomes show the same generic save error to the user.
                SaveTeamConfigurationResult.ClubNotFound,
                SaveTeamConfigurationResult.NetworkError,
                -> {
                    _uiState.update {
                        it.copy(
                            error = ClubsError.TeamSaveFailed,
                            savingTeamSide = null,
                        )
                    }
                }
            }
        }
    }

    private fun refreshSelectedMenuData() {
        val state = _uiState.value
        // Nothing refreshes when the selected club is missing from the list or its menu option is
        // not visible.
        val selectedClub = state.clubs.firstOrNull { it.id == state.selectedClubId } ?: return
        // Either a target season or a target round is enough to count as having a next-match
        // target.
        val option =
            state.selectedMenuOptionName
                .toVisibleClubMenuOption(
                    selectedClub,
                    state.nextMatchTargetSeason != null || state.nextMatchTargetRound != null,
                ) ?: return

        // Options without a data refresh of their own are left as they are.
        when (option) {
            ClubMenuOption.Configuration -> Unit
            ClubMenuOption.Permissions -> onPermissionsViewed()
            ClubMenuOption.ClubCredits -> onClubCreditsViewed()
            ClubMenuOption.Teams -> Unit
            ClubMenuOption.Rounds -> onRoundsViewed()
            ClubMenuOption.Activities -> Unit
            ClubMenuOption.CreateSeason -> Unit
            ClubMenuOption.RatePlayers -> onPlayerRatingsViewed()
            ClubMenuOption.Standings -> onStandingsViewed()
            ClubMenuOption.Statistics -> onStatisticsViewed()
            ClubMenuOption.PlayerOfMonth -> onPlayerOfMonthViewed()
            ClubMenuOption.Attendance -> onAttendanceViewed()
            ClubMenuOption.Payments -> onPaymentsViewed()
            ClubMenuOption.Fines -> onFinesViewed()
            ClubMenuOption.Profiles -> Unit
            ClubMenuOption.NextMatch -> onNextMatchViewed()
        }
    }

    private fun clearMenuRefreshMarks() {
        dataLoader.clearMenuRefreshMarks()
    }

    private fun loadSessionContext() {
        val session = getCurrentSessionUseCase()
        // Without a session, both the user id and the impersonated user become null.
        _uiState.update { current ->
            current.copy(
                currentUserId = session?.user?.id,
                impersonatedUser = if (session != null) impersonatedUserUiState(session) else null,
            )
        }
    }
}
