package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubRoundsMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.ManageClubRoundsUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClubsViewModel(
    private val manageClubRoundsUseCase: ManageClubRoundsUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(ClubsUiState())
    private var roundExternalUserSearchJob: Job? = null

    fun onRoundSelected(round: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        // The season may still be null here if neither source has one.
        val season = _uiState.value.roundsSelectedSeason ?: _uiState.value.rounds?.selectedSeason
        _uiState.update {
            it.copy(
                roundsSelectedRound = round
            )
        }
        loadRounds(clubId, season, round)
    }

    fun onRoundExternalUserQueryChanged(query: String) {
        val normalizedQuery = query.trim()
        // The pending search is cancelled before the early returns, so it also stops when no club
        // or sport event is selected.
        roundExternalUserSearchJob?.cancel()
        val clubId = _uiState.value.selectedClubId ?: return
        val sportEvent = _uiState.value.rounds?.selectedSportEvent ?: return

        _uiState.update {
            it.copy(
                roundExternalUserQuery = query,
                roundExternalUserResults = if (normalizedQuery.length < 2) {
                    emptyList()
                } else {
                    // For queries of two or more characters, the previous results stay visible
                    // until the new search completes.
                    it.roundExternalUserResults
                },
                isSearchingRoundExternalUsers = normalizedQuery.length >= 2
            )
        }

        // Queries under two characters after trimming never reach the use case. For example, " a "
        // trims to "a", which has length 1, so the results are cleared and no search starts.
        if (normalizedQuery.length < 2) {
            _uiState.update {
                it.copy(
                    isSearchingRoundExternalUsers = false
                )
            }
            return
        }

        // The job is kept so the next keystroke can cancel it while it is still in the 300 ms
        // delay.
        roundExternalUserSearchJob = viewModelScope.launch {
            // Debounce typing before querying
            delay(300L)
            when (
                val result = manageClubRoundsUseCase.searchExternalUsers(
                    clubId,
                    sportEvent.season,
                    sportEvent.round,
                    normalizedQuery
                )
            ) {
                is ClubNextMatchUserSearchResult.Success -> {
                    _uiState.update {
                        // The result is applied only if the state still matches the club, season,
                        // round and trimmed query this search started with; otherwise the state is
                        // returned unchanged, so a late reply cannot overwrite a newer search.
                        if (!it.matchesRoundSearch(clubId, sportEvent.season, sportEvent.round, normalizedQuery)) {
                            it
                        } else {
                            it.copy(
                                isSearchingRoundExternalUsers = false,
                                roundExternalUserResults = result.users
                            )
                        }
                    }
                }
                // These three failures all show the same rounds error.
                ClubNextMatchUserSearchResult.ClubNotFound,
                ClubNextMatchUserSearchResult.Forbidden,
                ClubNextMatchUserSearchResult.NetworkError -> {
                    _uiState.update {
                        if (!it.matchesRoundSearch(clubId, sportEvent.season, sportEvent.round, normalizedQuery)) {
                            it
                        } else {
                            it.copy(
                                isSearchingRoundExternalUsers = false,
                                actionErrorMessage = ClubsError.RoundsLoadFailed
                            )
                        }
                    }
                }
                ClubNextMatchUserSearchResult.NoActiveSession -> {
                    _uiState.update {
                        if (!it.matchesRoundSearch(clubId, sportEvent.season, sportEvent.round, normalizedQuery)) {
                            it
                        } else {
                            it.copy(
                                isSearchingRoundExternalUsers = false,
                                actionErrorMessage = ClubsError.NoActiveSession
                            )
                        }
                    }
                }
            }
        }
    }

    fun onRoundExternalUserAdded(userId: Int, position: String, teamSide: ClubTeamSide) {
        saveRoundChange {
            clubId, season, round ->
            manageClubRoundsUseCase.addExternalUser(clubId, season, round, userId, position, teamSide)
        }
    }

    private fun saveRoundPlayerLineup(
        action: suspend (Int, Int, Int) -> ClubRoundsMutationResult
    ) {
        saveRoundChange(action = action)
    }
}
