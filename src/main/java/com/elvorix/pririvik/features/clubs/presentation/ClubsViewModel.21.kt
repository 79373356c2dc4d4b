package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubRoundsMutationResult
import com.elvorix.pririvik.features.clubs.domain.ManageClubRoundsUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClubsViewModel
    constructor(
        private val manageClubRoundsUseCase: ManageClubRoundsUseCase,
        private val dataLoader: ClubsDataLoader,
    ) : ViewModel() {
        private val _uiState = MutableStateFlow(ClubsUiState())

    private fun saveRoundChange(
        onSuccess: () -> Unit,
        action: suspend (clubId: Int, season: Int, round: Int) -> ClubRoundsMutationResult,
    ) {
        // The club, season and round are read from this snapshot before launching, so the action
        // uses the selection at call time even if the state changes while it runs.
        val state = _uiState.value
        // Returns without touching the state when no club or sport event is selected.
        val clubId = state.selectedClubId ?: return
        val target = state.rounds?.selectedSportEvent ?: return
        _uiState.update {
            it.copy(
                roundsError = null,
            )
        }
        viewModelScope.launch {
            // The saving flag is raised only once the coroutine has started.
            _uiState.update { it.copy(isSavingRound = true) }
            when (val result =
                action(clubId, target.season, target.round)) {
                is ClubRoundsMutationResult.Success ->
                    _uiState.update {
                        it.copy(
                            isSavingRound = false,
                            roundsError = null,
                            rounds = result.rounds,
                            selectedSeason = result.rounds.selectedSeason,
                            selectedRound = result.rounds.selectedRound,
                            editingRoundValue = "",
                            roundEditorMatches = emptyList(),
                            isRoundEditorVisible = false,
                        )
                    }.also {
                        // Runs only on success, after the state already shows the new rounds and
                        // the editor is closed.
                        onSuccess()
                    }

                ClubRoundsMutationResult.ClubNotFound,
                ClubRoundsMutationResult.Forbidden,
                ClubRoundsMutationResult.InvalidData,
                ClubRoundsMutationResult.NetworkError,
                ClubRoundsMutationResult.NoActiveSession,
                -> _uiState.update {
                    it.copy(
                        isSavingRound = false,
                        roundsError = if (result == ClubRoundsMutationResult.NoActiveSession) {
                            ClubsError.NoActiveSession
                        } else {
                            ClubsError.RoundsLoadFailed
                        },
                    )
                }
            }
        }
    }

    fun onDeleteSelectedSeason() {
        val state = _uiState.value
        val clubId = state.selectedClubId ?: return
        val season = state.rounds?.selectedSeason ?: return
        // Rejects a second delete while any round save is in flight; the flag is raised
        // synchronously on the next line, so a repeat tap before the coroutine starts is also
        // rejected.
        if (state.isSavingRound) return
        _uiState.update { it.copy(isSavingRound = true, roundsError = null) }
        viewModelScope.launch {
            when (val result = manageClubRoundsUseCase.deleteEmptySeason(clubId, season)) {
                is ClubRoundsMutationResult.Success -> {
                    dataLoader.clearMenuRefreshMarks()
                    _uiState.update {
                        it.copy(
                            isSavingRound = false,
                            rounds = result.rounds,
                            selectedSeason = result.rounds.selectedSeason,
                            selectedRound = result.rounds.selectedRound,
                            roundsError = null,
                        )
                    }
                    // Clubs are reloaded only after a successful delete; failures keep the current
                    // rounds and selection.
                    loadClubs()
                }
                ClubRoundsMutationResult.ClubNotFound,
                ClubRoundsMutationResult.Forbidden,
                ClubRoundsMutationResult.InvalidData,
                ClubRoundsMutationResult.NetworkError,
                ClubRoundsMutationResult.NoActiveSession,
                -> _uiState.update {
                    it.copy(
                        isSavingRound = false,
                        roundsError = if (result == ClubRoundsMutationResult.NoActiveSession) {
                            ClubsError.NoActiveSession
                        } else {
                            ClubsError.RoundsLoadFailed
                        },
                    )
                }
            }
        }
    }

}
