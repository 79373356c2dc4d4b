/*
 * Applies the outcome of one next-match mutation to the shared UI state. It runs the given action
 * with the club, season and round, then turns each result case into a state update that also
 * clears isSavingNextMatch. On success it adopts the returned match and optionally calls
 * onEventChanged before onSuccess. Most failures store an error, but a capacity failure clears the
 * error and emits the capacity event instead.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubNextMatch
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchFailureReason
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchMutationResult
import kotlinx.coroutines.flow.update

internal suspend fun ClubsNextMatchCoordinator.applySaveNextMatchChange(
    action: suspend (Int, Int, Int) -> ClubNextMatchMutationResult,
    selectedClubId: Int,
    nextMatch: ClubNextMatch,
    refreshEvents: Boolean,
    onSuccess: suspend (Int, Int) -> Unit,
) {
    // Season and round come from the match snapshot taken when the save started, so onSuccess gets
    // the saved season even when the result's nextMatch is null.
    when (val result = action(selectedClubId, nextMatch.season, nextMatch.round)) {
        is ClubNextMatchMutationResult.Success -> {
            // Adopt the saved match and reset the external user search.
            uiState.update { state ->
                state.copy(
                    isSavingNextMatch = false,
                    error = null,
                    nextMatch = result.nextMatch,
                    nextMatchTargetSeason = result.nextMatch?.season,
                    nextMatchTargetRound = result.nextMatch?.round,
                    nextMatchExternalUserQuery = "",
                    nextMatchExternalUserResults = emptyList(),
                    isSearchingNextMatchExternalUsers = false,
                )
            }
            // Both calls run after the state update, so a callback reading uiState already sees
            // the new nextMatch; finishMatch's callback relies on this.
            if (refreshEvents) {
                onEventChanged()
            }
            onSuccess(selectedClubId, nextMatch.season)
        }
        ClubNextMatchMutationResult.NoActiveSession -> {
            uiState.update { state ->
                state.copy(
                    isSavingNextMatch = false,
                    error = ClubsError.NoActiveSession,
                )
            }
        }
        is ClubNextMatchMutationResult.InvalidData -> {
            // Capacity is reported through the event alone and returns before any error is stored.
            if (result.reason == ClubNextMatchFailureReason.CapacityReached) {
                uiState.update { state -> state.copy(isSavingNextMatch = false, error = null) }
                onAttendanceCapacityReached()
                return
            }
            uiState.update { state ->
                state.copy(
                    isSavingNextMatch = false,
                    error = if (result.reason == ClubNextMatchFailureReason.IncompleteLineup) {
                        ClubsError.NextMatchIncompleteLineup
                    } else {
                        ClubsError.NextMatchSaveFailed
                    },
                )
            }
        }
        // Unlike NoActiveSession, these three outcomes are not told apart for the user.
        ClubNextMatchMutationResult.ClubNotFound,
        ClubNextMatchMutationResult.Forbidden,
        ClubNextMatchMutationResult.NetworkError,
        -> {
            uiState.update { state ->
                state.copy(
                    isSavingNextMatch = false,
                    error = ClubsError.NextMatchSaveFailed,
                )
            }
        }
    }
}
