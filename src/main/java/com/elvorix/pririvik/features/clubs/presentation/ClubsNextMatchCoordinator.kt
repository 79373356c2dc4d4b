/*
 * Drives the clubs feature's next-match state held in a shared MutableStateFlow: loading, roster
 * and lineup changes, round actions, attendance, and a debounced external user search. Each entry
 * point reads a snapshot of uiState, sets a busy or loading flag and launches on viewModelScope.
 * Results are written back with update, and outcomes that need more than state go out through the
 * injected emit callbacks. Mutations pass through save into applySaveNextMatchChange, which allows
 * one at a time. onViewed reuses the target season and round that openAt stores, so openAt is
 * expected to run first for a given target.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchResult
import com.elvorix.pririvik.features.clubs.domain.GetClubNextMatchUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubNextMatchUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SaveAttendanceResult
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.text.trim

/**
 * Returns true only if the state still shows the club, season, round and trimmed query the search
 * was started with; typing "ana" and then "anab" makes the "ana" answer fail the query check.
 */
private fun ClubsUiState.matchesSearch(
    clubId: Int,
    season: Int,
    round: Int,
    query: String,
): Boolean = selectedClubId == clubId &&
    nextMatch?.season == season &&
    nextMatch?.round == round &&
    nextMatchExternalUserQuery.trim() == query

/**
 * A season of 3 gives true, while 0 or a negative season never leads to a round creation prompt.
 */
fun shouldCreateNextClubRound(season: Int): Boolean = season > 0

/**
 * Loads the next match of the selected club into the shared state. Only the loading calls the
 * view model makes are held here; the mutations go through manageClubNextMatchUseCase.
 */
internal class ClubsNextMatchCoordinator(
    internal val uiState: MutableStateFlow<ClubsUiState>,
    private val viewModelScope: CoroutineScope,
    private val getClubNextMatchUseCase: GetClubNextMatchUseCase,
    private val manageClubNextMatchUseCase: ManageClubNextMatchUseCase,
    private val saveSportEventAttendanceUseCase: SaveSportEventAttendanceUseCase,
    private val refreshClubDetails: suspend () -> Unit,
    private val emitRoundCreationPrompt: suspend (Int) -> Unit,
    private val emitAttendanceOverlap: suspend () -> Unit,
    private val emitAttendanceCapacityReached: suspend () -> Unit,
) {
    /**
     * The target is stored before loading so that later onViewed reloads request the same season
     * and round; nulls are passed through unchanged.
     */
    fun openAt(clubId: Int, season: Int?, round: Int?) {
        uiState.update { it.copy(nextMatchTargetSeason = season, nextMatchTargetRound = round) }
        load(clubId, season, round)
    }

    /**
     * Does nothing until a club is selected.
     */
    fun onViewed() {
        val state = uiState.value
        val clubId = state.selectedClubId ?: return
        load(clubId, state.nextMatchTargetSeason, state.nextMatchTargetRound)
    }

    private fun load(clubId: Int, season: Int?, round: Int?) {
        uiState.update { it.copy(isLoadingNextMatch = true) }
        viewModelScope.launch {
            val result = getClubNextMatchUseCase(clubId = clubId, season = season, round = round)
            uiState.update { state ->
                if (state.selectedClubId != clubId) return@update state.copy(isLoadingNextMatch = false)
                when (result) {
                    is ClubNextMatchResult.Success -> state.copy(isLoadingNextMatch = false, nextMatch = result.nextMatch)
                    ClubNextMatchResult.NoActiveSession -> state.copy(isLoadingNextMatch = false, error = ClubsError.NoActiveSession)
                    else -> state.copy(isLoadingNextMatch = false, error = ClubsError.NextMatchLoadFailed)
                }
            }
        }
    }

    /**
     * Kept so that each new query can cancel the pending search.
     */
    private var externalUserSearchJob: Job? = null

    /** A saved change that moves or removes events refreshes the club details and the season's open events. */
    suspend fun onEventChanged() = refreshClubDetails()

    /**
     * This public wrapper lets the applySaveNextMatchChange extension reach the private emit
     * callback, because extension functions cannot access private members.
     */
    suspend fun onAttendanceCapacityReached() = emitAttendanceCapacityReached()

    // One change at a time, always against the next match shown.
    private fun save(
        refreshEvents: Boolean = false,
        onSuccess: suspend (Int, Int) -> Unit = { _, _ -> },
        action: suspend (Int, Int, Int) -> ClubNextMatchMutationResult,
    ) {
        // One snapshot supplies both club and match, so the change targets what was on screen when
        // the user acted.
        val state = uiState.value
        val clubId = state.selectedClubId ?: return
        val match = state.nextMatch ?: return
        // A second call while a save is running is dropped, not queued.
        if (state.isSavingNextMatch) return
        // The busy flag is set synchronously before launching, so a quick repeat call hits the
        // guard above.
        uiState.update { it.copy(isSavingNextMatch = true, error = null) }
        viewModelScope.launch { applySaveNextMatchChange(action, clubId, match, refreshEvents, onSuccess) }
    }

    /**
     * Each action wraps one use case call, and club, season and round always come from save's
     * snapshot, never from the caller.
     */
    fun addClubPlayer(userId: Int) = save { c, s, r -> manageClubNextMatchUseCase.addClubPlayer(c, s, r, userId) }
    fun addExternalUser(userId: Int) = save { c, s, r -> manageClubNextMatchUseCase.addExternalUser(c, s, r, userId) }
    fun addAnonymousGuest() = save { c, s, r -> manageClubNextMatchUseCase.addAnonymousGuest(c, s, r) }
    fun inviteExternalUser(userId: Int) = save { c, s, r -> manageClubNextMatchUseCase.inviteExternalUser(c, s, r, userId) }
    fun updatePlayerPosition(userId: Int, guestOrdinal: Int?, position: String) =
        save { c, s, r -> manageClubNextMatchUseCase.updatePlayerPosition(c, s, r, userId, guestOrdinal, position) }
    fun updatePlayerTeam(userId: Int, guestOrdinal: Int?, teamSide: ClubTeamSide) =
        save { c, s, r -> manageClubNextMatchUseCase.updatePlayerTeam(c, s, r, userId, guestOrdinal, teamSide) }
    fun removePlayer(userId: Int, guestOrdinal: Int?) =
        save { c, s, r -> manageClubNextMatchUseCase.removePlayer(c, s, r, userId, guestOrdinal) }
    /**
     * Deleting a round or closing the call-up affects events, so these set refreshEvents to reload
     * club details after success.
     */
    fun deleteRound() = save(refreshEvents = true) { c, s, r -> manageClubNextMatchUseCase.deleteRound(c, s, r) }
    fun closeCallUp() = save(refreshEvents = true) { c, s, r -> manageClubNextMatchUseCase.closeCallUp(c, s, r) }
    // A finished match may leave the season without a next round: offer to create one.
    fun finishMatch(result: SportEventResultSubmission) = save(
        refreshEvents = true,
        onSuccess = { clubId, season -> if (uiState.value.nextMatch == null && shouldCreateNextClubRound(season)) emitRoundCreationPrompt(clubId) },
    ) { c, s, r -> manageClubNextMatchUseCase.finishMatch(c, s, r, result) }
    /**
     * Both finish-preparation calls bump a counter on success, for example from 2 to 3, so every
     * success produces a new value even when an earlier one was already observed.
     */
    fun prepareFinish() = save(
        onSuccess = { _, _ -> uiState.update { it.copy(nextMatchFinishReadySignal = it.nextMatchFinishReadySignal + 1) } },
    ) { c, s, r -> manageClubNextMatchUseCase.prepareFinish(c, s, r) }
    fun closeLineupVotingForFinish() = save(
        onSuccess = { _, _ -> uiState.update { it.copy(nextMatchFinishReadySignal = it.nextMatchFinishReadySignal + 1) } },
    ) { c, s, r -> manageClubNextMatchUseCase.closeLineupVoting(c, s, r) }
    fun voteLineup(proposalId: Long) = save { c, s, r -> manageClubNextMatchUseCase.voteLineup(c, s, r, proposalId) }
    fun regenerateLineups() = save { c, s, r -> manageClubNextMatchUseCase.regenerateLineups(c, s, r) }
    fun updateLineupPlayer(proposalId: Long, userId: Int, guestOrdinal: Int, teamSide: ClubTeamSide?, position: String?) {
        // A player must match on both id and guestOrdinal.
        val player = uiState.value.nextMatch?.players?.firstOrNull { it.id == userId && it.guestOrdinal == guestOrdinal }
        // A null argument falls back to the player's current side or position; if that is also
        // unavailable, nothing is saved. For example, teamSide null with the player on Away gives
        // Away.
        val side = teamSide ?: player?.teamSide ?: return
        val slot = position ?: player?.position ?: return
        save { c, s, r -> manageClubNextMatchUseCase.updateLineupPlayer(c, s, r, proposalId, userId, guestOrdinal, side, slot) }
    }

    // Searches after a short pause once the query has two characters; an older answer whose
    // query no longer matches is dropped.
    fun onExternalUserQueryChanged(query: String) {
        // The raw text is stored as typed; trimming affects only the search and the stale check.
        uiState.update { it.copy(nextMatchExternalUserQuery = query) }
        // The previous search is cancelled even when the new query is too short to search.
        externalUserSearchJob?.cancel()
        val trimmed = query.trim()
        val state = uiState.value
        val clubId = state.selectedClubId
        val match = state.nextMatch
        // For example, " a " trims to "a" of length 1, so the results are cleared and the spinner
        // stops.
        if (trimmed.length < 2 || clubId == null || match == null) {
            uiState.update { it.copy(nextMatchExternalUserResults = emptyList(), isSearchingNextMatchExternalUsers = false) }
            return
        }
        uiState.update { it.copy(isSearchingNextMatchExternalUsers = true) }
        externalUserSearchJob = viewModelScope.launch {
            // The delay is a cancellation point, so a search cancelled by the next keystroke never
            // reaches the use case.
            delay(UserSearchDebounceMillis)
            val result = manageClubNextMatchUseCase.searchExternalUsers(clubId, match.season, match.round, trimmed)
            uiState.update { current ->
                if (!current.matchesSearch(clubId, match.season, match.round, trimmed)) return@update current
                current.copy(
                    isSearchingNextMatchExternalUsers = false,
                    nextMatchExternalUserResults = (result as? ClubNextMatchUserSearchResult.Success)?.users.orEmpty(),
                )
            }
        }
    }

    /**
     * Shares isSavingNextMatch with save, so attendance and mutations exclude each other; unlike
     * save, this leaves an existing error in place.
     */
    fun updateCurrentUserAttendance(status: AttendanceStatus) {
        val state = uiState.value
        val match = state.nextMatch ?: return
        val clubId = state.selectedClubId ?: return
        if (state.isSavingNextMatch) return
        uiState.update { it.copy(isSavingNextMatch = true) }
        viewModelScope.launch {
            // The event id joins club, season and round; club 7, season 2, round 5 gives
            // "jornada-7-2-5".
            val result = saveSportEventAttendanceUseCase(
                sportEventId = "jornada-$clubId-${match.season}-${match.round}",
                attendanceStatus = status,
            )
            // The busy flag clears for every result before the outcome is handled.
            uiState.update { it.copy(isSavingNextMatch = false) }
            when (result) {
                is SaveAttendanceResult.Success -> onViewed()
                SaveAttendanceResult.Overlap -> emitAttendanceOverlap()
                SaveAttendanceResult.CapacityReached -> emitAttendanceCapacityReached()
                else -> uiState.update { it.copy(error = ClubsError.NextMatchSaveFailed) }
            }
        }
    }

}
