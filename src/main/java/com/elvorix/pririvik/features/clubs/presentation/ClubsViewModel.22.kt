package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.CloseCurrentSeasonResult
import com.elvorix.pririvik.features.clubs.domain.CloseCurrentSeasonUseCase
import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.clubs.domain.SetDefaultClubResult
import com.elvorix.pririvik.features.clubs.domain.SetDefaultClubUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Handles club screen actions through a single state flow. Every change goes through update, so
 * concurrent coroutines do not overwrite each other's fields.
 */
class ClubsViewModel(
    private val closeCurrentSeasonUseCase: CloseCurrentSeasonUseCase,
    private val setDefaultClubUseCase: SetDefaultClubUseCase,
    internal val dataLoader: ClubsDataLoader,
) : ViewModel() {

    internal val _uiState = MutableStateFlow(ClubsUiState())

    fun onCloseCurrentSeasonSelected() {
        val selectedClubId = _uiState.value.selectedClubId ?: return
        // Rejects a second close while one is running. Line 29 sets the flag before launching, so
        // repeated taps on the main thread see it straight away.
        if (_uiState.value.isClosingCurrentSeason) return

        // Clears the previous error together with raising the flag, so a stale message is not
        // shown while the request runs.
        _uiState.update { it.copy(error = null, isClosingCurrentSeason = true) }

        viewModelScope.launch {
            when (closeCurrentSeasonUseCase(selectedClubId)) {
                CloseCurrentSeasonResult.Success -> {
                    // Force the next rounds load to hit the backend again
                    dataLoader.roundsLoadedAt = null
                    // Updates local state without waiting for the reload. Only the selected club
                    // is marked closed, and a club whose seasonSettings is null keeps it null.
                    _uiState.update { state ->
                        state.copy(
                            clubs = state.clubs.map { club ->
                                if (club.id == selectedClubId) {
                                    club.copy(
                                        seasonSettings = club.seasonSettings?.copy(isCurrentSeasonOpen = false),
                                    )
                                } else {
                                    club
                                }
                            },
                            error = null,
                            isClosingCurrentSeason = false,
                            rounds = state.rounds?.copy(
                                canCloseCurrentSeason = false,
                                isSeasonInProgress = false,
                            ),
                        )
                    }
                    // The rounds timestamp was cleared above, so this reload fetches rounds again
                    // rather than reusing what was loaded before. With no season or round given
                    // and no loading indicator, the optimistic state stays on screen meanwhile.
                    loadRounds(selectedClubId, season = null, round = null, showLoading = false)
                }

                CloseCurrentSeasonResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(error = ClubsError.NoActiveSession, isClosingCurrentSeason = false)
                    }
                }

                // These four outcomes all show the same error. Each one clears the in-progress
                // flag so the user can try again.
                CloseCurrentSeasonResult.ClubNotFound,
                CloseCurrentSeasonResult.Forbidden,
                CloseCurrentSeasonResult.InvalidState,
                CloseCurrentSeasonResult.NetworkError -> {
                    _uiState.update {
                        it.copy(error = ClubsError.CloseCurrentSeasonFailed, isClosingCurrentSeason = false)
                    }
                }
            }
        }
    }

    fun onSetDefaultClubSelected() {
        val selectedClubId = _uiState.value.selectedClubId ?: return

        _uiState.update { it.copy(error = null, isSavingDefaultClub = true) }

        viewModelScope.launch {
            when (val result = setDefaultClubUseCase(selectedClubId)) {
                is SetDefaultClubResult.Success -> {
                    // Both the default and the selected club take the id returned by the use case,
                    // not the one that was sent. The signal counter always grows by one, so
                    // observers see a change even when the id is unchanged.
                    _uiState.update {
                        it.copy(
                            defaultClubId = result.defaultClubId,
                            selectedClubId = result.defaultClubId,
                            error = null,
                            isSavingDefaultClub = false,
                            defaultClubChangeSignal = it.defaultClubChangeSignal + 1,
                            // Clear the data that belonged to the previously selected club
                            statistics = null,
                            statisticsTable = null,
                            statisticsError = null,
                            achievements = null,
                            achievementsError = null,
                            isLoadingFines = false,
                            isPayingFine = false,
                            fines = null,
                            finesError = null,
                            fineStatusFilter = ClubFineStatus.All,
                            isLoadingStandings = false,
                            isLoadingMatches = false,
                            isLoadingTreasury = false,
                            treasury = null,
                            treasuryError = null,
                            selectedMatchId = null,
                            rounds = null,
                            roundsError = null,
                            selectedRound = null,
                            standings = null,
                            standingsError = null,
                            standingsSeason = null,
                            standingsMode = ClubStandingsMode.Season,
                            standingsPlayerScope = ClubStandingsPlayerScope.Participants,
                            matches = null,
                            matchesError = null,
                            selectedSeason = null,
                            seasonAchievements = null,
                            seasonAchievementsError = null,
                            members = null,
                            membersError = null,
                            versions = null,
                            versionsError = null,
                            selectedVersionId = null,
                        )
                    }
                    // Runs after the reset above, so any data loaded now belongs to the new club
                    // and not the old one.
                    refreshSelectedMenuData()
                }

                SetDefaultClubResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(error = ClubsError.NoActiveSession, isSavingDefaultClub = false)
                    }
                }

                SetDefaultClubResult.ClubNotFound,
                SetDefaultClubResult.NetworkError -> {
                    _uiState.update {
                        it.copy(error = ClubsError.SaveFailed, isSavingDefaultClub = false)
                    }
                }
            }
        }
    }
}
