package com.elvorix.pririvik.features.agenda.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsResult
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceConfirmationRemindersUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizePendingAttendanceReminderUseCase
import com.elvorix.pririvik.features.credits.domain.GetCreditOverviewUseCase
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventResult
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

//Este ViewModel administra el estado de la agenda y la comunicación con los casos de uso.
class AgendaViewModel(
    private val manageStandaloneSportEventParticipantsUseCase: ManageStandaloneSportEventParticipantsUseCase,
    private val deleteEditableSportEventUseCase: DeleteEditableSportEventUseCase,
    private val synchronizePendingAttendanceReminderUseCase: SynchronizePendingAttendanceReminderUseCase,
    private val synchronizeAttendanceConfirmationRemindersUseCase: SynchronizeAttendanceConfirmationRemindersUseCase,
    private val getCreditOverviewUseCase: GetCreditOverviewUseCase,
) : ViewModel() {
    /**
     * All state changes go through copy inside update or updateStandaloneParticipantsState, so
     * each change is applied as one step.
     */
    private val _uiState = MutableStateFlow(AgendaUiState())
    fun onStandaloneSportEventCallUpClosed(sportEventId: String) {
        manageStandaloneParticipant(
            sportEventId = sportEventId,
            reloadAgendaOnSuccess = true,
        ) {
            manageStandaloneSportEventParticipantsUseCase.closeCallUp(sportEventId)
        }
    }

    fun onStandaloneSportEventFinished(
        sportEventId: String,
        result: SportEventResultSubmission,
    ) {
        manageStandaloneParticipant(
            sportEventId = sportEventId,
            reloadAgendaOnSuccess = true,
        ) {
            manageStandaloneSportEventParticipantsUseCase.finishEvent(sportEventId, result)
        }
    }
    /**
     * Runs one participant action for a single event. The event's state is marked as updating
     * before the coroutine starts, and every result branch except a reloading success clears that
     * flag. When reloadAgendaOnSuccess is true, the whole agenda is reloaded instead of syncing
     * reminders from the local state.
     */
    private fun manageStandaloneParticipant(sportEventId: String, resolvedJoinRequestUserId: kotlin.Int? = null, reloadAgendaOnSuccess: kotlin.Boolean = false, action: suspend () -> com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsResult) {
        // This runs before launch, so the event shows as updating at once and any earlier error is
        // cleared before the new attempt.
        _uiState.updateStandaloneParticipantsState(sportEventId) { current ->
            current.copy(
                isUpdating = true,
                hasError = false,
            )
        }
        viewModelScope.launch {
            val result = action()
            when (result) {
                ManageStandaloneSportEventParticipantsResult.Success -> {
                    if (reloadAgendaOnSuccess) {
                        loadAgenda(reload = false)
                    } else {
                        // Reminders are rebuilt from the current agenda snapshot, since this
                        // branch does not reload it.
                        synchronizePendingAttendanceReminderUseCase(_uiState.value.toUserAgenda())
                        synchronizeAttendanceConfirmationRemindersUseCase(_uiState.value.toUserAgenda())
                        _uiState.updateStandaloneParticipantsState(sportEventId) { current ->
                            current.copy(
                                isUpdating = false,
                                hasError = false,
                            )
                        }
                    }
                }
                is ManageStandaloneSportEventParticipantsResult.HttpError -> {
                    // Only 401 and 403 map to the permission message. Any other HTTP code gets the
                    // generic failure text.
                    _uiState.updateStandaloneParticipantsState(sportEventId) { current ->
                        current.copy(
                            isUpdating = false,
                            hasError = true,
                            errorMessage = if (result.code == 401 || result.code == 403) "No tienes permiso para gestionar esta convocatoria." else "No se pudo actualizar la convocatoria.",
                        )
                    }
                }
                ManageStandaloneSportEventParticipantsResult.NetworkError -> {
                    _uiState.updateStandaloneParticipantsState(sportEventId) { current ->
                        current.copy(
                            isUpdating = false,
                            hasError = true,
                            errorMessage = "No se pudo completar la acción. Revisa tu conexión.",
                        )
                    }
                }
                ManageStandaloneSportEventParticipantsResult.NotFound -> {
                    _uiState.updateStandaloneParticipantsState(sportEventId) { current ->
                        current.copy(
                            isUpdating = false,
                            hasError = true,
                            errorMessage = "La convocatoria ya no está disponible.",
                        )
                    }
                }
            }
        }
    }
    private fun applySavedAttendance(
        sportEventId: String,
        status: AttendanceStatus,
    ) {
        // Injured takes its own path through markUserAsInjured. The return skips the per-event
        // update and the reminder sync below.
        if (status == AttendanceStatus.Injured) {
            markUserAsInjured()
            return
        }

        // The same status is applied to nextSportEvent and to both section lists, so every view of
        // the event agrees. Any earlier attendance error is dropped.
        _uiState.update { current ->
            current.copy(
                nextSportEvent = current.nextSportEvent?.clearUserInjuredStatusAndUpdateSportEvent(
                    sportEventId = sportEventId,
                    attendanceStatus = status,
                ),
                dashboardDaySections = current.dashboardDaySections.map { section ->
                    section.copy(
                        sportEvents = section.sportEvents.map { event ->
                            event.clearUserInjuredStatusAndUpdateSportEvent(
                                sportEventId = sportEventId,
                                attendanceStatus = status,
                            )
                        },
                    )
                },
                daySections = current.daySections.map { section ->
                    section.copy(
                        sportEvents = section.sportEvents.map { event ->
                            event.clearUserInjuredStatusAndUpdateSportEvent(
                                sportEventId = sportEventId,
                                attendanceStatus = status,
                            )
                        },
                    )
                },
                attendanceErrorMessage = null,
            )
        }
        // These calls must follow the update above, because they read _uiState.value and must see
        // the new attendance.
        synchronizePendingAttendanceReminderUseCase(_uiState.value.toUserAgenda())
        synchronizeAttendanceConfirmationRemindersUseCase(_uiState.value.toUserAgenda())
    }
    fun onDeleteSportEventSelected(sportEventId: String) {
        viewModelScope.launch {
            when (deleteEditableSportEventUseCase(sportEventId)) {
                DeleteEditableSportEventResult.Success -> {
                    // The event is removed locally before the reminder sync, so no reminder is
                    // rebuilt for the deleted event. The full reload comes afterwards.
                    removeSportEvent(sportEventId)
                    synchronizePendingAttendanceReminderUseCase(
                        userAgenda = _uiState.value.toUserAgenda(),
                    )
                    synchronizeAttendanceConfirmationRemindersUseCase(
                        userAgenda = _uiState.value.toUserAgenda(),
                    )
                    getCreditOverviewUseCase()
                    // Recarga la agenda.
                    loadAgenda()
                }
                // A failed delete leaves the state unchanged and sets no error message.
                DeleteEditableSportEventResult.NetworkError,
                DeleteEditableSportEventResult.NotFound,
                -> {
                    Unit
                }
            }
        }
    }
    private fun applySportEventPublication(
        sportEventId: String,
        publicationMode: SportEventPublicationMode,
        isPublished: Boolean,
    ) {
        // Publication changes are copied into nextSportEvent and daySections for the matching
        // sportEventId. Other events pass through unchanged.
        _uiState.update { current ->
            current.copy(
                nextSportEvent = current.nextSportEvent?.updateSportEventPublication(
                    sportEventId = sportEventId,
                    publicationMode = publicationMode,
                    isPublished = isPublished,
                ),
                daySections = current.daySections.map { section ->
                    section.copy(
                        sportEvents = section.sportEvents.map { event ->
                            event.updateSportEventPublication(
                                sportEventId = sportEventId,
                                publicationMode = publicationMode,
                                isPublished = isPublished,
                            )
                        },
                    )
                },
            )
        }
    }
}
