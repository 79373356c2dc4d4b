/*
 * Marks one open-event scope of the selected club as loading in the shared state, then fetches
 * that scope's events on the view-model scope and writes the result back. Independent and seasonal
 * scopes have separate loading, list and failure fields, so both can load at the same time. Any
 * scope other than Independent uses the seasonal fields.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubOpenEventScope
import com.elvorix.pririvik.features.clubs.domain.ClubOpenEventsResult
import com.elvorix.pririvik.features.clubs.domain.GetClubOpenEventsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the open events of the selected club, one scope at a time, into the shared state.
 */
internal class ClubsOpenEventsCoordinator(
    private val uiState: MutableStateFlow<ClubsUiState>,
    private val viewModelScope: CoroutineScope,
    private val getClubOpenEventsUseCase: GetClubOpenEventsUseCase,
) {
    fun load(scope: ClubOpenEventScope) {
        // With no club selected, nothing is marked as loading and nothing is fetched.
        val clubId = uiState.value.selectedClubId ?: return
        val independent = scope == ClubOpenEventScope.Independent
        uiState.update {
            if (independent) it.copy(isLoadingIndependentOpenEvents = true, independentOpenEventsLoadFailed = false)
            else it.copy(isLoadingSeasonalOpenEvents = true, seasonalOpenEventsLoadFailed = false)
        }
        viewModelScope.launch {
            val result = getClubOpenEventsUseCase(clubId, scope)
            // Any result other than Success gives null, which keeps the previous list and sets the
            // failed flag.
            val events = (result as? ClubOpenEventsResult.Success)?.events
            // A reply for a club that is no longer selected leaves the state as it is, so a later
            // load for the new club owns those fields.
            uiState.update { state ->
                if (state.selectedClubId != clubId) return@update state
                if (independent) {
                    state.copy(
                        isLoadingIndependentOpenEvents = false,
                        independentOpenEvents = events ?: state.independentOpenEvents,
                        independentOpenEventsLoadFailed = events == null,
                    )
                } else {
                    state.copy(
                        isLoadingSeasonalOpenEvents = false,
                        seasonalOpenEvents = events ?: state.seasonalOpenEvents,
                        seasonalOpenEventsLoadFailed = events == null,
                    )
                }
            }
        }
    }
}
