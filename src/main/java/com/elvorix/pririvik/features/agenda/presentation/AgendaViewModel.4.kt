package com.elvorix.pririvik.features.agenda.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventParticipantsResult
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveAttendanceResult
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationResult
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationUseCase
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class AgendaViewModel(
    private val getStandaloneSportEventParticipantsUseCase: GetStandaloneSportEventParticipantsUseCase,
    private val saveSportEventAttendanceUseCase: SaveSportEventAttendanceUseCase,
    private val saveSportEventPublicationUseCase: SaveSportEventPublicationUseCase,
    private val sportEventChangeNotifier: SportEventChangeNotifier,
) : ViewModel() {
    private val _uiState = MutableStateFlow(
        AgendaUiState(startDate = today()),
    )

    private val _events = MutableSharedFlow<AgendaUiEvent>()

    private fun loadStandaloneSportEventParticipants(sportEventId: String, force: Boolean) {
        val currentState = _uiState.value.standaloneParticipants[sportEventId]
        // Skips the request unless forced while a load is running or participants are already
        // held; an entry left in the error state has no participants, so it is fetched again.
        if (!force && (currentState?.isLoading == true || currentState?.participants != null)) return

        // Marks the entry as loading before launching, so a second call made before the result
        // arrives returns early. Any earlier participants or error for this event are replaced.
        _uiState.update { state ->
            state.copy(
                standaloneParticipants = state.standaloneParticipants + (
                    sportEventId to AgendaStandaloneParticipantsUiState(isLoading = true)
                    )
            )
        }

        viewModelScope.launch {
            val result = getStandaloneSportEventParticipantsUseCase(sportEventId)
            val participantsState = when (result) {
                is GetStandaloneSportEventParticipantsResult.Success ->
                    AgendaStandaloneParticipantsUiState(participants = result.participants)

                // Every failure kind shows the same error flag; the cause is not kept.
                GetStandaloneSportEventParticipantsResult.NetworkError,
                GetStandaloneSportEventParticipantsResult.NoActiveSession,
                GetStandaloneSportEventParticipantsResult.NotFound ->
                    AgendaStandaloneParticipantsUiState(errorMessage = true)
            }
            // Merges into the latest state rather than the snapshot taken above, so entries for
            // other events updated meanwhile are kept.
            _uiState.update { state ->
                state.copy(
                    standaloneParticipants = state.standaloneParticipants + (sportEventId to participantsState),
                )
            }
        }
    }

    fun onFilterStartDateChanged(startDate: LocalDate) {
        _uiState.update {
            it.copy(
                startDate = startDate,
                isDateFilterEnabled = true,
            )
        }
        loadAgenda()
    }

    fun onDateFilterCleared() {
        _uiState.update {
            it.copy(
                isDateFilterEnabled = false,
                startDate = today(),
            )
        }
        loadAgenda()
    }

    fun onAttendanceChanged(sportEventId: String, attendanceStatus: AttendanceStatus) {
        // Pending is never sent to be saved.
        if (attendanceStatus == AttendanceStatus.Pending) return
        viewModelScope.launch {
            when (val result = saveSportEventAttendanceUseCase(sportEventId, attendanceStatus)) {
                is SaveAttendanceResult.Success -> {
                    // Applies the status the save returned, which may differ from the one
                    // requested.
                    applySavedAttendance(sportEventId, result.attendanceStatus)
                    sportEventChangeNotifier.notifyChanged(sportEventId)
                    refreshStandaloneParticipantsIfLoaded(sportEventId)
                    loadAgenda()
                }

                // Overlap and full capacity go out as one-off events and do not reload the agenda.
                SaveAttendanceResult.Overlap -> _events.emit(AgendaUiEvent.AttendanceOverlap)
                SaveAttendanceResult.CapacityReached -> _events.emit(AgendaUiEvent.AttendanceCapacityReached)
                // Other failures reload the agenda instead of emitting an event.
                SaveAttendanceResult.NetworkError,
                SaveAttendanceResult.NoActiveSession,
                -> loadAgenda()
            }
        }
    }

    fun onSportEventPublicationChanged(
        sportEventId: String,
        publicationMode: SportEventPublicationMode,
    ) {
        viewModelScope.launch {
            when (val result = saveSportEventPublicationUseCase(sportEventId, publicationMode)) {
                is SaveSportEventPublicationResult.Success -> {
                    applySportEventPublication(
                        sportEventId = sportEventId,
                        publicationMode = result.publicationMode,
                        isPublished = result.isPublished,
                    )
                }

                // Failures leave the state unchanged and emit no event.
                SaveSportEventPublicationResult.NetworkError,
                SaveSportEventPublicationResult.NoActiveSession,
                -> Unit
            }
        }
    }

    private companion object {
        /**
         * Uses the device's current time zone and is evaluated on each call.
         */
        fun today(): LocalDate =
            Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    }
}
