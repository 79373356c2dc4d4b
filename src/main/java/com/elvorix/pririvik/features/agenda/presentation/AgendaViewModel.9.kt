package com.elvorix.pririvik.features.agenda.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.core.navigation.AppLaunchTarget
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceConfirmationRemindersUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizePendingAttendanceReminderUseCase
import com.elvorix.pririvik.features.agenda.domain.UserAgenda
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Use cases with a null default are optional, so their actions can be absent from this ViewModel.
 */
class AgendaViewModel(
    private val loadNextSportEventUseCase: LoadNextSportEventUseCase,
    private val loadAgendaUseCase: LoadAgendaUseCase? = null,
    private val deleteNextSportEventUseCase: DeleteNextSportEventUseCase? = null,
    private val setNextSportEventAttendanceUseCase: SetNextSportEventAttendanceUseCase? = null,
    private val togglePendingJoinRequestUseCase: InviteOrRemovePendingJoinRequestUseCase? = null,
    private val synchronizePendingAttendanceReminderUseCase: SynchronizePendingAttendanceReminderUseCase,
    private val synchronizeAttendanceConfirmationRemindersUseCase: SynchronizeAttendanceConfirmationRemindersUseCase,
    private val pendingAttendanceReminderEnabledProvider: () -> Boolean = { true }
) : ViewModel() {
    // All changes go through update, which may rerun its lambda under contention. The lambdas here
    // only build copies and have no side effects.
    private val _uiState = MutableStateFlow(AgendaUiState())

    private var pendingAttendanceLaunchTarget: AppLaunchTarget.PendingAttendance? = null
    // Dropping the launch target also clears the focused event id, so the screen stops
    // highlighting it.
    private fun clearPendingAttendanceLaunchTarget() {
        pendingAttendanceLaunchTarget = null
        _uiState.update { state ->
            state.copy(
                focusPendingAttendanceSportEventId = null,
                focusRequestId = state.focusRequestId + 1
            )
        }
    }

    private fun markUserAsInjured() {
        _uiState.update { state ->
            state.copy(
                nextSportEvent = state.nextSportEvent?.updateCalledUpSportEventAttendance(AttendanceStatus.Injured),
                daySections = state.daySections.map { section ->
                    section.copy(
                        sportEvents = section.sportEvents.map { sportEvent ->
                            sportEvent.updateCalledUpSportEventAttendance(AttendanceStatus.Injured)
                        }
                    )
                },
                attendanceStatus = AttendanceStatus.Injured,
                focusPendingAttendanceSportEventId = null
            )
        }
        // Both reminder syncs read _uiState.value after the update, so they see the Injured status
        // just written.
        synchronizePendingAttendanceReminderUseCase(_uiState.value.toUserAgenda())
        synchronizeAttendanceConfirmationRemindersUseCase(_uiState.value.toUserAgenda())
    }

    private fun observePendingAttendanceReminderPreference() {
        viewModelScope.launch {
            // Only a switch to disabled does anything here. Turning reminders back on leaves the
            // state as it is. Both collectors run for the whole life of viewModelScope.
            synchronizePendingAttendanceReminderUseCase.pendingAttendanceReminderEnabled.collect { isEnabled ->
                if (!isEnabled) {
                    clearPendingAttendanceLaunchTarget()
                }
            }
        }
        viewModelScope.launch {
            synchronizeAttendanceConfirmationRemindersUseCase.attendanceConfirmationReminderEnabled
                .collect { isEnabled ->
                    if (!isEnabled) {
                        // Every confirmation focus and dialog field is reset together, so no
                        // expanded dialog or target is left pointing at a disabled reminder.
                        _uiState.update {
                            it.copy(
                                shouldFocusAttendanceConfirmation = false,
                                focusAttendanceConfirmationSportEventId = null,
                                attendanceConfirmationDialogExpanded = false,
                                attendanceConfirmationTargetSportEventId = null,
                                attendanceConfirmationTargetSportEventTitle = null
                            )
                        }
                    }
                }
        }
    }

    // Prefers the dashboard sections and falls back to the full agenda when they are empty.
    private fun AgendaUiState.toUserAgenda(): UserAgenda = UserAgenda(
        nextSportEvent = nextSportEvent,
        daySections = dashboardDaySections.ifEmpty { daySections },
        notificationOwnerUserId = notificationOwnerUserId
    )

    private fun removeSportEvent(
        sportEventId: String
    ) {
        _uiState.update { state ->
            val updatedNextSportEvent = state.nextSportEvent?.takeUnless { nextEvent ->
                nextEvent.id == sportEventId
            }
            // A section that loses its last event is dropped, so no empty day header stays. Only
            // nextSportEvent and daySections are rebuilt here.
            val updatedDaySections = state.daySections.map { section ->
                section.copy(
                    sportEvents = section.sportEvents.filterNot { agendaEvent ->
                        agendaEvent.id == sportEventId
                    }
                )
            }.filter { section -> section.sportEvents.isNotEmpty() }

            state.copy(
                nextSportEvent = updatedNextSportEvent,
                daySections = updatedDaySections
            )
        }
    }

    // The same registration goes to the next event, the dashboard sections and the full sections,
    // so all three views agree. Every event gets the target id, and the helper decides which one
    // matches.
    private fun applyStandaloneSportEventRegistration(sportEventId: String, attendanceStatus: AttendanceStatus, attendanceAttendingCount: Int?, isUserInvited: Boolean) {
        _uiState.update { state ->
            state.copy(
                nextSportEvent = state.nextSportEvent?.let { nextEvent ->
                    nextEvent.updateStandaloneSportEventRegistration(
                        sportEventId = sportEventId,
                        status = attendanceStatus,
                        attendingCount = attendanceAttendingCount,
                        isUserInvited = isUserInvited
                    )
                },
                dashboardDaySections = state.dashboardDaySections.map { section ->
                    section.copy(
                        sportEvents = section.sportEvents.map { agendaEvent ->
                            agendaEvent.updateStandaloneSportEventRegistration(
                                sportEventId = sportEventId,
                                status = attendanceStatus,
                                attendingCount = attendanceAttendingCount,
                                isUserInvited = isUserInvited
                            )
                        }
                    )
                },
                daySections = state.daySections.map { section ->
                    section.copy(
                        sportEvents = section.sportEvents.map { agendaEvent ->
                            agendaEvent.updateStandaloneSportEventRegistration(
                                sportEventId = sportEventId,
                                status = attendanceStatus,
                                attendingCount = attendanceAttendingCount,
                                isUserInvited = isUserInvited
                            )
                        }
                    )
                }
            )
        }
    }

    // Like the registration update, this touches all three event sources. Sections are kept even
    // if their content changes.
    private fun removePendingJoinRequest(sportEventId: String, userId: Int) {
        _uiState.update { state ->
            state.copy(
                nextSportEvent = state.nextSportEvent?.removePendingJoinRequest(
                    sportEventId = sportEventId,
                    userId = userId
                ),
                dashboardDaySections = state.dashboardDaySections.map { section ->
                    section.copy(
                        sportEvents = section.sportEvents.map { sportEvent ->
                            sportEvent.removePendingJoinRequest(sportEventId, userId)
                        }
                    )
                },
                daySections = state.daySections.map { section ->
                    section.copy(
                        sportEvents = section.sportEvents.map { sportEvent ->
                            sportEvent.removePendingJoinRequest(sportEventId, userId)
                        }
                    )
                }
            )
        }
    }

}
