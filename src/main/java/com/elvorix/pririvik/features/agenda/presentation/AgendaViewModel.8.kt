package com.elvorix.pririvik.features.agenda.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.core.navigation.AppLaunchTarget
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.UserAgenda
import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class AgendaViewModel : ViewModel() {

    private var pendingAttendanceLaunchTarget: AppLaunchTarget.PendingAttendance? = null
    /**
     * These two targets are nulled once resolved or rejected, and kept while the loaded date
     * differs from the target's.
     */
    private var attendanceChangeLaunchTarget: AppLaunchTarget.AttendanceChange? = null
    private var upcomingEventLaunchTarget: AppLaunchTarget.UpcomingEvent? = null

    private val _uiState = MutableStateFlow(AgendaUiState(isLoading = true))

    private val _events = MutableSharedFlow<AgendaUiEvent>()

    private fun resolvePendingAttendanceLaunchTarget(
        agenda: UserAgenda,
        loadedFromDate: LocalDate
    ) {
        val target = pendingAttendanceLaunchTarget ?: return

        // Wait until the agenda is loaded from the target's date, if it has a readable one.
        val targetDate = target.eventDateLabel?.let { dateLabel ->
            runCatching { LocalDate.parse(dateLabel) }.getOrNull()
        }
        // A missing or unparseable date label falls through and resolves against whatever date was
        // loaded. A differing date keeps the target for a later load.
        if (targetDate != null && targetDate != loadedFromDate) {
            return
        }

        // If the same id appears in several day sections, the first match wins.
        val resolvedSportEvent = agenda.daySections
            .flatMap { section -> section.sportEvents }
            .firstOrNull { sportEvent ->
                sportEvent.id == target.sportEventId
            }

        when {
            // Availability is checked before attendance status, so an unavailable event reports
            // unavailable even if it was already answered.
            resolvedSportEvent == null || !resolvedSportEvent.isAvailableFromReminder() -> {
                clearPendingAttendanceLaunchTarget()
                // With no replay or buffer, this event is lost if nothing collects _events at that
                // moment.
                viewModelScope.launch {
                    _events.emit(AgendaUiEvent.PendingAttendanceTargetUnavailable)
                }
            }

            // An already answered event is still focused. Only the extra notice differs from the
            // success branch.
            resolvedSportEvent.attendanceStatus != AttendanceStatus.Pending -> {
                focusSportEvent(resolvedSportEvent.id)
                pendingAttendanceLaunchTarget = null
                viewModelScope.launch {
                    _events.emit(AgendaUiEvent.PendingAttendanceAlreadyAnswered)
                }
            }

            !resolvedSportEvent.canConfirmAttendanceFromReminder() -> {
                clearPendingAttendanceLaunchTarget()
                viewModelScope.launch {
                    _events.emit(AgendaUiEvent.PendingAttendanceTargetUnavailable)
                }
            }

            else -> {
                focusSportEvent(resolvedSportEvent.id)
                pendingAttendanceLaunchTarget = null
            }
        }
    }

    private fun resolveUpcomingEventLaunchTarget(
        agenda: UserAgenda,
        loadedFromDate: LocalDate
    ) {
        val target = upcomingEventLaunchTarget ?: return

        val targetDate = target.eventDateLabel?.let { dateLabel ->
            runCatching { LocalDate.parse(dateLabel) }.getOrNull()
        }
        if (targetDate != null && targetDate != loadedFromDate) {
            return
        }

        val resolvedSportEvent = agenda.daySections
            .flatMap { section -> section.sportEvents }
            .firstOrNull { sportEvent ->
                sportEvent.id == target.sportEventId
            }

        // An upcoming-event reminder opens only events the user is attending.
        val canOpenFromUpcomingEventReminder = resolvedSportEvent?.isAvailableFromReminder() == true &&
            resolvedSportEvent.attendanceStatus == AttendanceStatus.Attending

        if (!canOpenFromUpcomingEventReminder) {
            upcomingEventLaunchTarget = null
            viewModelScope.launch {
                _events.emit(AgendaUiEvent.PendingAttendanceTargetUnavailable)
            }
            return
        }

        // The check above guarantees resolvedSportEvent is non-null here.
        focusSportEvent(resolvedSportEvent.id)
        upcomingEventLaunchTarget = null
    }

    private fun resolveAttendanceChangeLaunchTarget(
        agenda: UserAgenda,
        loadedFromDate: LocalDate
    ) {
        val target = attendanceChangeLaunchTarget ?: return

        val targetDate = target.eventDateLabel?.let { dateLabel ->
            runCatching { LocalDate.parse(dateLabel) }.getOrNull()
        }
        if (targetDate != null && targetDate != loadedFromDate) {
            return
        }

        val resolvedSportEvent = agenda.daySections
            .flatMap { section -> section.sportEvents }
            .firstOrNull { sportEvent ->
                sportEvent.id == target.sportEventId
            }

        val canOpenFromAttendanceReminder = resolvedSportEvent
            ?.isAvailableFromAttendanceChangeNotification() == true
        if (!canOpenFromAttendanceReminder) {
            attendanceChangeLaunchTarget = null
            viewModelScope.launch {
                _events.emit(AgendaUiEvent.PendingAttendanceTargetUnavailable)
            }
            return
        }

        focusSportEvent(resolvedSportEvent.id)
        attendanceChangeLaunchTarget = null
    }

    /**
     * Incrementing focusRequestId makes each request a distinct state, so focusing the same event
     * twice still emits; StateFlow drops values equal to the current one.
     */
    private fun focusSportEvent(sportEventId: String) {
        _uiState.update { state ->
            state.copy(
                focusedEventId = sportEventId,
                focusRequestId = state.focusRequestId + 1
            )
        }
    }

    private companion object {
        /**
         * The date follows the device's current time zone, so near midnight it can differ from the
         * UTC date.
         */
        fun today(): LocalDate =
            Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    }
}
