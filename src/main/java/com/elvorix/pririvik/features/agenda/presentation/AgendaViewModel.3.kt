package com.elvorix.pririvik.features.agenda.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.core.navigation.AppLaunchTarget
import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AgendaDaySection
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.nextAgendaDayBoundary
import com.elvorix.pririvik.features.agenda.domain.relabelAgendaSections
import kotlin.collections.flatMap
import kotlin.ranges.coerceAtLeast
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class AgendaViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(AgendaUiState())

    private var nextAgendaSections: List<AgendaDaySection> = emptyList()

    private val _events = MutableSharedFlow<AgendaUiEvent>()
    val events: SharedFlow<AgendaUiEvent> = _events.asSharedFlow()

    private var dayLabelRefreshJob: Job? = null
    private var pendingAttendanceLaunchTarget: AppLaunchTarget.PendingAttendance? = null
    private var upcomingEventLaunchTarget: AppLaunchTarget.UpcomingEvent? = null
    private var attendanceChangeLaunchTarget: AppLaunchTarget.AttendanceChange? = null

    private companion object {
        fun today(): LocalDate =
            Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    }

    // Waits until the next agenda day boundary passes and then relabels the loaded sections.
    private fun scheduleDayLabelRefresh() {
        // Only one refresh loop may run; a second would relabel twice per boundary.
        dayLabelRefreshJob?.cancel()
        dayLabelRefreshJob = viewModelScope.launch {
            while (true) {
                val currentState = _uiState.value
                // Includes all three section lists so the earliest boundary among any of them
                // wakes the loop.
                val allEvents = currentState.daySections.flatMap { it.sportEvents } +
                    currentState.dashboardDaySections.flatMap { it.sportEvents } +
                    nextAgendaSections.flatMap { it.sportEvents }

                val now = Clock.System.now()

                // With no boundary ahead, the loop ends and the job completes. Labels stay fixed
                // until this function is called again.
                val nextBoundary = nextAgendaDayBoundary(allEvents, now) ?: break

                // If the boundary has already passed or is now, the 1-second floor keeps the loop
                // from spinning with zero or negative delays. For example, a boundary 200 ms in
                // the past still waits 1 s before relabeling.
                val delayDuration = (nextBoundary - now).coerceAtLeast(1.seconds)
                delay(delayDuration)

                // The clock is read again because `delay` can resume later than requested, and the
                // labels must match the actual time.
                val updatedNow = Clock.System.now()
                // Relabeled before the state update so `closestEvent` below is picked from current
                // labels.
                nextAgendaSections = relabelAgendaSections(nextAgendaSections, updatedNow)

                _uiState.update { state ->
                    val updatedDaySections = relabelAgendaSections(state.daySections, updatedNow)
                    val updatedDashboardDaySections = relabelAgendaSections(state.dashboardDaySections, updatedNow)
                    // This is null when every event is `Past` or there are no sections.
                    val firstUpcomingSportEvent = nextAgendaSections
                        .flatMap { it.sportEvents }
                        .firstOrNull { it.dayLabel != AgendaDayLabel.Past }

                    state.copy(
                        daySections = updatedDaySections,
                        dashboardDaySections = updatedDashboardDaySections,
                        closestEvent = firstUpcomingSportEvent,
                    )
                }
            }
        }
    }
    fun onPendingAttendanceLaunchTarget(target: AppLaunchTarget.PendingAttendance) {
        pendingAttendanceLaunchTarget = target
        // A missing or unparsable date leaves the selected date unchanged, but the agenda still
        // loads.
        val eventDate = target.eventDateLabel?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        if (eventDate != null) {
            _uiState.update { it.copy(selectedDate = eventDate, isCalendarDayView = true) }
        }
        loadAgenda()
    }

    fun onUpcomingEventLaunchTarget(target: AppLaunchTarget.UpcomingEvent) {
        upcomingEventLaunchTarget = target
        val eventDate = target.eventDateLabel?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        if (eventDate != null) {
            _uiState.update { it.copy(selectedDate = eventDate, isCalendarDayView = true) }
        }
        loadAgenda()
    }

    fun onAttendanceChangeLaunchTarget(target: AppLaunchTarget.AttendanceChange) {
        attendanceChangeLaunchTarget = target
        val eventDate = target.eventDateLabel?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        if (eventDate != null) {
            _uiState.update { it.copy(selectedDate = eventDate, isCalendarDayView = true) }
        }
        loadAgenda()
    }

    fun onSportEventExpanded(sportEvent: AgendaSportEvent) {
        // Participants are fetched only for independent events or events with editable individual
        // results.
        if (
            !sportEvent.isIndependentSportEvent &&
            !hasEditableIndividualParticipantResults(sportEvent)
        ) {
            return
        }
        loadStandaloneSportEventParticipants(sportEvent.id, force = false)
    }

    fun refreshLoadedStandaloneParticipants() {
        // Only entries that finished loading with participants are refreshed. Entries still
        // loading or never loaded are skipped.
        _uiState.value.standaloneParticipants
            .filterValues { state -> !state.isLoading && state.participants != null }
            .keys
            .forEach { sportEventId ->
                loadStandaloneSportEventParticipants(sportEventId, force = true)
            }
    }

    fun refreshHomeDashboard() {
        loadAgenda()
        loadHomeSportEventPendingActions(_uiState.value.dashboardDaySections.flatMap { it.sportEvents }, force = true)
    }

    fun onShowOnlyAttendingNextSportEventChanged(enabled: Boolean) {
        _uiState.update { it.copy(filterByClosestEventEnabled = enabled) }
    }
    fun openSportEventFromDashboard(sportEvent: AgendaSportEvent) {
        _uiState.update { state ->
            state.copy(
                selectedDate = LocalDate(sportEvent.year, sportEvent.month, sportEvent.dayOfMonth),
                isCalendarDayView = true,
                focusedSportEventId = sportEvent.id,
                focusRequestId = state.focusRequestId + 1,
            )
        }
        loadAgenda()
    }

    fun loadHomeSportEventPendingActions(
        sportEvents: List<AgendaSportEvent>,
        force: Boolean = false,
    ) {
        // `distinct` loads an event shown in several sections once.
        sportEvents
            .map { sportEvent -> sportEvent.id }
            .distinct()
            .forEach { sportEventId ->
                loadStandaloneSportEventParticipants(sportEventId, force = force)
            }
    }

}
