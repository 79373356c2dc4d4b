package com.elvorix.pririvik.features.agenda.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveStandaloneSportEventRegistrationResult
import com.elvorix.pririvik.features.agenda.domain.SaveStandaloneSportEventRegistrationUseCase
import com.elvorix.pririvik.features.agenda.domain.SearchStandaloneSportEventUsersResult
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestResult
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AgendaViewModel(
    private val saveSportEventJoinRequestUseCase: SaveSportEventJoinRequestUseCase,
    private val saveStandaloneSportEventRegistrationUseCase: SaveStandaloneSportEventRegistrationUseCase,
    private val manageStandaloneSportEventParticipantsUseCase: ManageStandaloneSportEventParticipantsUseCase,
    private val sportEventChangeNotifier: SportEventChangeNotifier
) : ViewModel() {
    private val _uiState = MutableStateFlow(AgendaUiState())
    /**
     * One event can wait while a collector is busy without suspending emit. With no collector, the
     * event is dropped.
     */
    private val _events = MutableSharedFlow<AgendaUiEvent>(extraBufferCapacity = 1)
    /**
     * Keyed by event id, so searches in different events never cancel each other. Finished jobs
     * stay until that event's next query replaces them.
     */
    private val standaloneParticipantSearchJobs = mutableMapOf<String, Job>()

    fun onStandaloneSportEventRegistrationChanged(sportEventId: String, isRegistered: Boolean) {
        viewModelScope.launch {
            when (val result = saveStandaloneSportEventRegistrationUseCase(sportEventId, isRegistered)) {
                is SaveStandaloneSportEventRegistrationResult.Success -> {
                    // Local state takes the returned status first. Then other screens are
                    // notified, and participants and the agenda are reloaded.
                    applyStandaloneSportEventRegistration(
                        sportEventId = sportEventId,
                        attendanceStatus = result.attendanceStatus,
                        attendanceAttendingCount = result.attendanceAttendingCount,
                        isUserInvited = false
                    )
                    sportEventChangeNotifier.notifyChanged(sportEventId)
                    refreshStandaloneParticipantsIfLoaded(sportEventId)
                    loadAgenda(false)
                }
                SaveStandaloneSportEventRegistrationResult.Overlap -> {
                    _events.emit(AgendaUiEvent.AttendanceOverlap)
                }
                // These failures leave state unchanged and emit no event.
                SaveStandaloneSportEventRegistrationResult.NetworkError,
                SaveStandaloneSportEventRegistrationResult.NoActiveSession -> Unit
            }
        }
    }

    fun onSportEventJoinRequestCancelled(sportEventId: String) {
        viewModelScope.launch {
            when (val result = saveSportEventJoinRequestUseCase(sportEventId, false)) {
                is SaveSportEventJoinRequestResult.Success -> {
                    sportEventChangeNotifier.notifyChanged(sportEventId)
                    refreshStandaloneParticipantsIfLoaded(sportEventId)
                    loadAgenda()
                }
                // Any failure leaves the agenda as it was.
                SaveSportEventJoinRequestResult.InvalidData,
                SaveSportEventJoinRequestResult.NetworkError,
                SaveSportEventJoinRequestResult.NoActiveSession,
                SaveSportEventJoinRequestResult.NotFound -> Unit
            }
        }
    }

    fun onSportEventJoinRequestAccepted(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(
            sportEventId = sportEventId,
            userId = userId
        ) {
            manageStandaloneSportEventParticipantsUseCase.acceptJoinRequest(sportEventId, userId)
        }
    }

    fun onSportEventJoinRequestRejected(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(
            sportEventId = sportEventId,
            userId = userId
        ) {
            manageStandaloneSportEventParticipantsUseCase.rejectJoinRequest(sportEventId, userId)
        }
    }

    fun onStandaloneParticipantSearchQueryChanged(sportEventId: String, query: String) {
        val normalizedQuery = query.trim()
        // Only the newest query per event may run. Cancelling here also aborts a pending 300 ms
        // delay, so keystrokes under 300 ms apart never reach the search.
        standaloneParticipantSearchJobs.remove(sportEventId)?.cancel()
        _uiState.updateStandaloneParticipantsState(sportEventId) { state ->
            state.copy(
                hasSearchError = false,
                searchQuery = query,
                isSearching = normalizedQuery.length >= 2,
                searchResults = if (normalizedQuery.length < 2) emptyList() else state.searchResults
            )
        }

        // The length check uses the trimmed query, e.g. " a " becomes "a", length 1, so it is
        // cleared without a search.
        if (normalizedQuery.length < 2) {
            return
        }

        standaloneParticipantSearchJobs[sportEventId] = viewModelScope.launch {
            // Debounce typing before querying
            delay(300)
            when (val result = manageStandaloneSportEventParticipantsUseCase.searchUsers(
                sportEventId = sportEventId,
                query = normalizedQuery
            )) {
                is SearchStandaloneSportEventUsersResult.Success -> {
                    _uiState.updateStandaloneParticipantsState(sportEventId) { state ->
                        // Ignore results for a query that has since changed
                        if (state.searchQuery.trim() != normalizedQuery) {
                            state
                        } else {
                            state.copy(
                                isSearching = false,
                                searchResults = result.users
                            )
                        }
                    }
                }
                // Every failure clears earlier results, so rows from a previous query are never
                // shown under the error.
                SearchStandaloneSportEventUsersResult.Forbidden,
                SearchStandaloneSportEventUsersResult.NetworkError,
                SearchStandaloneSportEventUsersResult.NoActiveSession,
                SearchStandaloneSportEventUsersResult.NotFound -> {
                    _uiState.updateStandaloneParticipantsState(sportEventId) { state ->
                        if (state.searchQuery.trim() != normalizedQuery) {
                            state
                        } else {
                            state.copy(
                                hasSearchError = true,
                                isSearching = false,
                                searchResults = emptyList()
                            )
                        }
                    }
                }
            }
        }
    }

}
