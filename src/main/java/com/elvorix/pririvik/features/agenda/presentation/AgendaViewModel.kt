/*
 * Holds the agenda screen's state as one immutable AgendaUiState in a StateFlow, and sends
 * one-shot messages through a SharedFlow, both fed by the injected use cases. loadAgenda fetches
 * the agenda up to three times and keeps reminder and notification schedules in step with the
 * result. It then relabels the day sections against the clock and turns any stored app launch
 * target into a focus request. User actions (attendance, registration, publication, join requests,
 * participant management, deletion) call a use case, patch the matching event by id in
 * nextSportEvent and the section lists, and usually trigger a reload. Participant panels live in a
 * map keyed by event id with their own loading, search and saving flags, while a background job
 * wakes at each day boundary to relabel events as days pass.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.core.navigation.AppLaunchTarget
import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AgendaDaySection
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventParticipantsResult
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaResult
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaUseCase
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsResult
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveAttendanceResult
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationResult
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveStandaloneSportEventRegistrationResult
import com.elvorix.pririvik.features.agenda.domain.SaveStandaloneSportEventRegistrationUseCase
import com.elvorix.pririvik.features.agenda.domain.SearchStandaloneSportEventUsersResult
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventParticipants
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventPendingKind
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceChangeNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceConfirmationRemindersUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeNewClubEventNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizePendingAttendanceReminderUseCase
import com.elvorix.pririvik.features.agenda.domain.UserAgenda
import com.elvorix.pririvik.features.agenda.domain.agendaEventChronologicalComparator
import com.elvorix.pririvik.features.agenda.domain.eventInstantOrNull
import com.elvorix.pririvik.features.agenda.domain.nextAgendaDayBoundary
import com.elvorix.pririvik.features.agenda.domain.relabelAgendaSections
import com.elvorix.pririvik.features.credits.domain.GetCreditOverviewUseCase
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventResult
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestResult
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import kotlin.collections.flatMap
import kotlin.ranges.coerceAtLeast
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime


/**
 * The two reminder synchronizers are internal. They are called both with fully loaded agendas and
 * with agendas rebuilt from the current UI state through toUserAgenda.
 */
class AgendaViewModel(
    private val getUserAgendaUseCase: GetUserAgendaUseCase,
    private val getStandaloneSportEventParticipantsUseCase: GetStandaloneSportEventParticipantsUseCase,
    private val manageStandaloneSportEventParticipantsUseCase: ManageStandaloneSportEventParticipantsUseCase,
    private val saveSportEventAttendanceUseCase: SaveSportEventAttendanceUseCase,
    private val saveSportEventPublicationUseCase: SaveSportEventPublicationUseCase,
    private val saveStandaloneSportEventRegistrationUseCase: SaveStandaloneSportEventRegistrationUseCase,
    private val saveSportEventJoinRequestUseCase: SaveSportEventJoinRequestUseCase,
    private val deleteEditableSportEventUseCase: DeleteEditableSportEventUseCase,
    internal val synchronizePendingAttendanceReminderUseCase: SynchronizePendingAttendanceReminderUseCase,
    internal val synchronizeAttendanceConfirmationRemindersUseCase: SynchronizeAttendanceConfirmationRemindersUseCase,
    private val synchronizeAttendanceChangeNotificationsUseCase: SynchronizeAttendanceChangeNotificationsUseCase,
    private val synchronizeNewClubEventNotificationsUseCase: SynchronizeNewClubEventNotificationsUseCase,
    private val sportEventChangeNotifier: SportEventChangeNotifier,
    private val getCreditOverviewUseCase: GetCreditOverviewUseCase
) : ViewModel() {
    /**
     * Starts on the device's current date with the filter not marked explicit. Every write goes
     * through update, so coroutines finishing at the same time each apply their copy to the latest
     * state instead of overwriting one another.
     */
    internal val _uiState = MutableStateFlow(AgendaUiState(filterStartDate = today()))
    val uiState: StateFlow<AgendaUiState> = _uiState.asStateFlow()
    /**
     * Created with no replay, so a message emitted while nothing collects is lost rather than
     * delivered later.
     */
    private val _events = MutableSharedFlow<AgendaUiEvent>()
    val events: SharedFlow<AgendaUiEvent> = _events.asSharedFlow()

    /**
     * Holds one debounced search job per event id. A new query for the same event cancels and
     * replaces the earlier job.
     */
    private val standaloneParticipantSearchJobs = mutableMapOf<String, Job>()
    /**
     * Holds the single relabeling loop. scheduleDayLabelRefresh cancels it before starting a new
     * one, and a lost session cancels it outright.
     */
    private var dayLabelRefreshJob: Job? = null
    /**
     * Keeps the latest load so the next call to loadAgenda can cancel it before starting.
     */
    private var loadAgendaJob: Job? = null
    /**
     * Holds the relabeled sections of the agenda fetched with no start date. They are kept outside
     * the UI state and are used only to pick nextSportEvent, both on load and on each day-boundary
     * refresh.
     */
    private var nextAgendaSections: List<AgendaDaySection> = emptyList()

    /**
     * Launch targets from notifications wait here until a load from the target's date resolves
     * them, or until a failed or session-less load clears them.
     */
    private var attendanceChangeLaunchTarget: AppLaunchTarget.AttendanceChange? = null
    private var pendingAttendanceLaunchTarget: AppLaunchTarget.PendingAttendance? = null
    private var upcomingEventLaunchTarget: AppLaunchTarget.UpcomingEvent? = null

    /**
     * Loads as soon as the view model exists, then watches both reminder preferences for the
     * lifetime of viewModelScope.
     */
    init {
        loadAgenda()
        observePendingAttendanceReminderPreference()
    }



    /**
     * With showLoading true, the screen is marked loading and failures replace the sections with
     * an error. With false, the reload is quiet: a failed preview result leaves the current state
     * and launch targets untouched. The filter date and its explicit flag are read before
     * launching, so the requests and the later launch target checks all use the same date, even if
     * the filter changes meanwhile.
     */
    fun loadAgenda(showLoading: Boolean = true) {
        if (showLoading) {
            _uiState.update {
                it.copy(
                    isLoading = true,
                    loadError = null,
                )
            }
        }
        val loadedFromDate = _uiState.value.filterStartDate
        val expectedDateFilter = _uiState.value.isDateFilterExplicit

        // A newer load replaces the one still running, so an older date's results never land last.
        loadAgendaJob?.cancel()
        loadAgendaJob = viewModelScope.launch {
            // The three requests run one after another. This first one has no start date: its
            // agenda feeds nextAgendaSections, and it is reused as the preview when the date
            // filter is not explicit.
            val viewedDateAgendaResult = getUserAgendaUseCase(
                fromDate = null,
            )
            // Asks for the extra data (played distribution and pending actions) used by
            // notifications and the dashboard. If this request fails, the code that reads it falls
            // back to the other results instead of failing the load.
            val notificationAgendaResult = getUserAgendaUseCase(
                fromDate = null,
                includePlayedSportEventsDistribution = true,
                includePendingEventActions = true,
            )
            // Only an explicit filter costs a third request from the chosen date. For example, an
            // explicit filter on 2 March issues a call with fromDate 2 March; after the filter is
            // cleared, the first result is reused.
            val previewAgendaResult = if (expectedDateFilter) {
                getUserAgendaUseCase(
                    fromDate = loadedFromDate,
                )
            } else {
                viewedDateAgendaResult
            }

            // Only the preview result decides the branch. Failures of the other two requests never
            // surface as a load error.
            when (previewAgendaResult) {
                GetUserAgendaResult.NetworkError -> {
                    // A quiet refresh that fails keeps the existing sections, focus and launch
                    // targets.
                    if (!showLoading) return@launch
                    clearPendingAttendanceLaunchTarget()
                    upcomingEventLaunchTarget = null
                    attendanceChangeLaunchTarget = null
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            loadError = AgendaLoadError.Network,
                            daySections = emptyList(),
                        )
                    }
                }

                // Besides clearing the screen, a lost session stops the relabeling loop, forgets
                // the next-event sections and cancels both reminder schedules, so nothing built
                // from the previous agenda keeps firing.
                GetUserAgendaResult.NoActiveSession -> {
                    if (!showLoading) return@launch
                    dayLabelRefreshJob?.cancel()
                    nextAgendaSections = emptyList()
                    synchronizePendingAttendanceReminderUseCase.cancel()
                    synchronizeAttendanceConfirmationRemindersUseCase.cancel()
                    clearPendingAttendanceLaunchTarget()
                    upcomingEventLaunchTarget = null
                    attendanceChangeLaunchTarget = null
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            loadError = AgendaLoadError.Session,
                            daySections = emptyList(),
                        )
                    }
                }

                is GetUserAgendaResult.Success -> {
                    // Events the user has only asked to join, and whose request is still pending,
                    // are removed from the shown list and from its next-event pick.
                    val previewAgenda = previewAgendaResult.agenda.withoutPendingUserEventJoinRequests()
                    val viewedDateAgenda = (viewedDateAgendaResult as? GetUserAgendaResult.Success)
                        ?.agenda
                        ?.withoutPendingUserEventJoinRequests()
                    // Reminders and notifications sync from the extra-data agenda, taken
                    // unfiltered. If that request failed, they sync from the filtered preview
                    // instead.
                    val notificationAgenda =
                        (notificationAgendaResult as? GetUserAgendaResult.Success)?.agenda
                            ?: previewAgenda
                    // All four synchronizers receive the same agenda and run before the state
                    // update.
                    synchronizePendingAttendanceReminderUseCase(notificationAgenda)
                    synchronizeAttendanceConfirmationRemindersUseCase(notificationAgenda)
                    synchronizeAttendanceChangeNotificationsUseCase(notificationAgenda)
                    synchronizeNewClubEventNotificationsUseCase(notificationAgenda)
                    // Reclasifica las fechas al cargar.
                    val labelTime = Clock.System.now()
                    nextAgendaSections =
                        relabelAgendaSections(viewedDateAgenda?.daySections.orEmpty(), labelTime)

                    // nextSportEvent is the first event not labelled Past, in the order the
                    // sections and their events come. It is taken from nextAgendaSections, not
                    // from the filtered preview or its own nextSportEvent.
                    _uiState.update { currentState ->
                        val nextSportEvent = nextAgendaSections
                            .flatMap { section -> section.sportEvents }
                            .firstOrNull { sportEvent -> sportEvent.dayLabel != AgendaDayLabel.Past }
                        // Dashboard sections prefer the extra-data agenda as returned, then the
                        // no-start-date agenda, then an empty list. The join-request filter is not
                        // applied to the first of these.
                        val dashboardSections =
                            (notificationAgendaResult as? GetUserAgendaResult.Success)?.agenda?.daySections
                                ?: viewedDateAgenda?.daySections
                                ?: emptyList()
                        currentState.copy(
                            isLoading = false,
                            loadError = null,
                            nextSportEvent = nextSportEvent,
                            dashboardDaySections = relabelAgendaSections(
                                dashboardSections,
                                labelTime,
                            ),
                            notificationOwnerUserId = notificationAgenda.attendanceMonitorOwnerId,
                            playedSportEventsDistribution =
                                (notificationAgendaResult as? GetUserAgendaResult.Success)
                                    ?.agenda
                                    ?.playedSportEventsDistribution
                                    .orEmpty(),
                            participatedSportEventsBySport =
                                (notificationAgendaResult as? GetUserAgendaResult.Success)
                                    ?.agenda
                                    ?.participatedSportEventsBySport
                                    .orEmpty(),
                            daySections = relabelAgendaSections(previewAgenda.daySections, labelTime),
                        )
                    }
                    // Restarted after every successful load, so the loop computes its next
                    // boundary from the newly loaded sections.
                    scheduleDayLabelRefresh()
                    // Launch targets are resolved after the new sections are in state, so a focus
                    // request points at an event the screen already holds. Each check compares
                    // against loadedFromDate, not against the filter as it is now.
                    resolvePendingAttendanceLaunchTarget(previewAgenda, loadedFromDate)
                    resolveUpcomingEventLaunchTarget(previewAgenda, loadedFromDate)
                    resolveAttendanceChangeLaunchTarget(previewAgenda, loadedFromDate)
                }
            }
        }
    }





    // Waits until the next agenda day boundary passes and then relabels the loaded sections.
    private fun scheduleDayLabelRefresh() {
        dayLabelRefreshJob?.cancel()
        dayLabelRefreshJob = viewModelScope.launch {
            while (true) {
                val currentState = _uiState.value
                // Events from all three section sets are considered, so a boundary that matters to
                // any of them wakes the loop.
                val allEvents = currentState.daySections.flatMap { it.sportEvents } +
                    currentState.dashboardDaySections.flatMap { it.sportEvents } +
                    nextAgendaSections.flatMap { it.sportEvents }

                val now = Clock.System.now()

                // No boundary means no event will change label, so the loop ends. It restarts only
                // after the next successful load.
                val nextBoundary = nextAgendaDayBoundary(allEvents, now) ?: break

                // The one-second floor keeps a boundary that is due now, or just passed, from
                // spinning the loop. For example, a boundary 200 ms away still waits one second
                // before relabeling.
                val delayDuration = (nextBoundary - now).coerceAtLeast(1.seconds)
                delay(delayDuration)

                // The clock is read again after waking, because the delay can end later than
                // planned.
                val updatedNow = Clock.System.now()
                // Relabeled before the state update so `nextSportEvent` below is picked from current
                // labels.
                nextAgendaSections = relabelAgendaSections(nextAgendaSections, updatedNow)

                // After this update the loop repeats and computes the following boundary from the
                // relabeled state.
                _uiState.update { state ->
                    val updatedDaySections = relabelAgendaSections(state.daySections, updatedNow)
                    val updatedDashboardDaySections = relabelAgendaSections(state.dashboardDaySections, updatedNow)
                    val firstUpcomingSportEvent = nextAgendaSections
                        .flatMap { it.sportEvents }
                        .firstOrNull { it.dayLabel != AgendaDayLabel.Past }

                    state.copy(
                        daySections = updatedDaySections,
                        dashboardDaySections = updatedDashboardDaySections,
                        nextSportEvent = firstUpcomingSportEvent,
                    )
                }
            }
        }
    }
    /**
     * Stores the target and, when its label parses as a date, moves the filter there and makes it
     * explicit before reloading. An unreadable label leaves the filter as it is, and the target is
     * then resolved against whatever that load returns.
     */
    fun onPendingAttendanceLaunchTarget(target: AppLaunchTarget.PendingAttendance) {
        pendingAttendanceLaunchTarget = target
        val eventDate = target.eventDateLabel?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        if (eventDate != null) {
            _uiState.update { it.copy(filterStartDate = eventDate, isDateFilterExplicit = true) }
        }
        loadAgenda()
    }

    /**
     * Follows the same steps as the pending attendance target, but uses its own field so it is
     * resolved by its own rules.
     */
    fun onUpcomingEventLaunchTarget(target: AppLaunchTarget.UpcomingEvent) {
        upcomingEventLaunchTarget = target
        val eventDate = target.eventDateLabel?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        if (eventDate != null) {
            _uiState.update { it.copy(filterStartDate = eventDate, isDateFilterExplicit = true) }
        }
        loadAgenda()
    }

    /**
     * Follows the same steps again. A parsed date makes the filter explicit, which adds the dated
     * request in loadAgenda.
     */
    fun onAttendanceChangeLaunchTarget(target: AppLaunchTarget.AttendanceChange) {
        attendanceChangeLaunchTarget = target
        val eventDate = target.eventDateLabel?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        if (eventDate != null) {
            _uiState.update { it.copy(filterStartDate = eventDate, isDateFilterExplicit = true) }
        }
        loadAgenda()
    }

    /**
     * Only independent events, or events whose individual results can be edited, have a
     * participant panel to load. Without force, an existing or in-flight panel is reused.
     */
    fun onSportEventExpanded(sportEvent: AgendaSportEvent) {
        if (
            !sportEvent.isIndependentSportEvent &&
            !sportEvent.hasEditableIndividualParticipantResults()
        ) {
            return
        }
        loadStandaloneSportEventParticipants(sportEvent.id, force = false)
    }

    /**
     * Reloads only panels that finished with participants. Entries still loading, or that ended in
     * an error, are left alone.
     */
    fun refreshLoadedStandaloneParticipants() {
        _uiState.value.standaloneParticipants
            .filterValues { state -> !state.isLoading && state.participants != null }
            .keys
            .forEach { sportEventId ->
                loadStandaloneSportEventParticipants(sportEventId, force = true)
            }
    }

    /**
     * loadAgenda runs asynchronously, so these participant reloads use the dashboard sections
     * already in state, not the ones the new load will bring.
     */
    fun refreshHomeDashboard() {
        loadAgenda()
        loadHomeSportEventPendingActions(_uiState.value.dashboardDaySections.flatMap { it.sportEvents }, force = true)
    }

    fun onShowOnlyAttendingNextSportEventChanged(enabled: Boolean) {
        _uiState.update { it.copy(showOnlyAttendingNextSportEvent = enabled) }
    }
    /**
     * Moves the agenda to the event's date with an explicit filter and asks for focus on the
     * event. focusRequestId grows by one, so tapping the same event again still counts as a new
     * request.
     */
    fun openSportEventFromDashboard(sportEvent: AgendaSportEvent) {
        _uiState.update { state ->
            state.copy(
                filterStartDate = LocalDate(sportEvent.year, sportEvent.month, sportEvent.dayOfMonth),
                isDateFilterExplicit = true,
                focusedSportEventId = sportEvent.id,
                focusRequestId = state.focusRequestId + 1,
            )
        }
        loadAgenda()
    }

    /**
     * Duplicate ids are loaded once. Without force, panels that are already loaded or loading are
     * skipped.
     */
    fun loadHomeSportEventPendingActions(
        sportEvents: List<AgendaSportEvent>,
        force: Boolean = false,
    ) {
        sportEvents
            .map { sportEvent -> sportEvent.id }
            .distinct()
            .forEach { sportEventId ->
                loadStandaloneSportEventParticipants(sportEventId, force = force)
            }
    }



    /**
     * Without force, an entry that is loading or already holds participants is reused. Otherwise
     * the entry is replaced by a new state with only isLoading set, so its earlier participants,
     * search text and flags are not carried over while the request runs.
     */
    private fun loadStandaloneSportEventParticipants(sportEventId: String, force: Boolean) {
        val currentState = _uiState.value.standaloneParticipants[sportEventId]
        if (!force && (currentState?.isLoading == true || currentState?.participants != null)) return

        _uiState.update { state ->
            state.copy(
                standaloneParticipants = state.standaloneParticipants + (
                    sportEventId to AgendaStandaloneParticipantsUiState(isLoading = true)
                    )
            )
        }

        viewModelScope.launch {
            val result = getStandaloneSportEventParticipantsUseCase(sportEventId)
            // NetworkError, NoActiveSession and NotFound all become the same loadError flag. The
            // loading entry is then replaced by a new one built from this result.
            val participantsState = when (result) {
                is GetStandaloneSportEventParticipantsResult.Success ->
                    AgendaStandaloneParticipantsUiState(participants = result.participants)

                GetStandaloneSportEventParticipantsResult.NetworkError,
                GetStandaloneSportEventParticipantsResult.NoActiveSession,
                GetStandaloneSportEventParticipantsResult.NotFound ->
                    AgendaStandaloneParticipantsUiState(loadError = true)
            }
            _uiState.update { state ->
                state.copy(
                    standaloneParticipants = state.standaloneParticipants + (sportEventId to participantsState),
                )
            }
        }
    }

    /**
     * Any picked date makes the filter explicit, so loadAgenda adds the dated preview request.
     */
    fun onFilterStartDateChanged(startDate: LocalDate) {
        _uiState.update {
            it.copy(
                filterStartDate = startDate,
                isDateFilterExplicit = true,
            )
        }
        loadAgenda()
    }

    /**
     * Clearing resets the filter to today and turns the explicit flag off, so the preview again
     * reuses the no-start-date agenda.
     */
    fun onDateFilterCleared() {
        _uiState.update {
            it.copy(
                isDateFilterExplicit = false,
                filterStartDate = today(),
            )
        }
        loadAgenda()
    }

    /**
     * Pending cannot be chosen here and is ignored. On success, the status returned by the use
     * case, not the requested one, is applied locally; then other screens are notified and a full
     * reload with the loading indicator follows. Overlap and capacity only emit a message, while a
     * network or session failure reloads, which shows the matching error.
     */
    fun onAttendanceChanged(sportEventId: String, attendanceStatus: AttendanceStatus) {
        if (attendanceStatus == AttendanceStatus.Pending) return
        viewModelScope.launch {
            when (val result = saveSportEventAttendanceUseCase(sportEventId, attendanceStatus)) {
                is SaveAttendanceResult.Success -> {
                    applySavedAttendance(sportEventId, result.attendanceStatus)
                    sportEventChangeNotifier.notifyChanged(sportEventId)
                    refreshStandaloneParticipantsIfLoaded(sportEventId)
                    loadAgenda()
                }

                SaveAttendanceResult.Overlap -> _events.emit(AgendaUiEvent.AttendanceOverlap)
                SaveAttendanceResult.CapacityReached -> _events.emit(AgendaUiEvent.AttendanceCapacityReached)
                SaveAttendanceResult.NetworkError,
                SaveAttendanceResult.NoActiveSession,
                -> loadAgenda()
            }
        }
    }

    /**
     * Only a successful save changes state, using the mode and published flag that the use case
     * returns. Failures leave everything as it was, with no message.
     */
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

                SaveSportEventPublicationResult.NetworkError,
                SaveSportEventPublicationResult.NoActiveSession,
                -> Unit
            }
        }
    }


    /**
     * On success, the event is patched with the returned status and count and the invited flag is
     * cleared, then the agenda reloads quietly. An overlap only emits a message, and other
     * failures do nothing.
     */
    fun onStandaloneSportEventRegistrationChanged(sportEventId: String, isRegistered: Boolean) {
        viewModelScope.launch {
            when (val result = saveStandaloneSportEventRegistrationUseCase(sportEventId, isRegistered)) {
                is SaveStandaloneSportEventRegistrationResult.Success -> {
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
                SaveStandaloneSportEventRegistrationResult.NetworkError,
                SaveStandaloneSportEventRegistrationResult.NoActiveSession -> Unit
            }
        }
    }

    /**
     * Withdraws the user's own join request by saving false. Only success notifies other screens,
     * refreshes an open panel and reloads with the loading indicator.
     */
    fun onSportEventJoinRequestCancelled(sportEventId: String) {
        viewModelScope.launch {
            when (val result = saveSportEventJoinRequestUseCase(sportEventId, false)) {
                is SaveSportEventJoinRequestResult.Success -> {
                    sportEventChangeNotifier.notifyChanged(sportEventId)
                    refreshStandaloneParticipantsIfLoaded(sportEventId)
                    loadAgenda()
                }
                SaveSportEventJoinRequestResult.InvalidData,
                SaveSportEventJoinRequestResult.NetworkError,
                SaveSportEventJoinRequestResult.NoActiveSession,
                SaveSportEventJoinRequestResult.NotFound -> Unit
            }
        }
    }

    /**
     * Accept and reject here pass the user id, so a success also drops that request from the
     * loaded events at once. Unlike the onStandaloneParticipantJoinRequest variants, they do not
     * reload the agenda.
     */
    fun onSportEventJoinRequestAccepted(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(
            sportEventId = sportEventId,
            resolvedJoinRequestUserId = userId
        ) {
            manageStandaloneSportEventParticipantsUseCase.acceptJoinRequest(sportEventId, userId)
        }
    }

    fun onSportEventJoinRequestRejected(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(
            sportEventId = sportEventId,
            resolvedJoinRequestUserId = userId
        ) {
            manageStandaloneSportEventParticipantsUseCase.rejectJoinRequest(sportEventId, userId)
        }
    }

    /**
     * The raw query is stored so the field keeps what was typed, but the trimmed query decides
     * what happens. With a minimum of 2, " a " clears the results and starts no request, while
     * "ab" marks the panel as searching and keeps the old results until new ones arrive. Any
     * earlier search for this event is cancelled first.
     */
    fun onStandaloneParticipantSearchQueryChanged(sportEventId: String, query: String) {
        val normalizedQuery = query.trim()
        standaloneParticipantSearchJobs.remove(sportEventId)?.cancel()
        _uiState.updateStandaloneParticipantsState(sportEventId) { state ->
            state.copy(
                hasSearchError = false,
                searchQuery = query,
                isSearching = normalizedQuery.length >= MinimumStandaloneUserSearchLength,
                searchResults = if (normalizedQuery.length < MinimumStandaloneUserSearchLength) emptyList() else state.searchResults
            )
        }

        if (normalizedQuery.length < MinimumStandaloneUserSearchLength) {
            return
        }

        // Cancelling this job during the delay also stops its request, so only a query left
        // unchanged for UserSearchDebounceMillis reaches the use case.
        standaloneParticipantSearchJobs[sportEventId] = viewModelScope.launch {
            // Debounce typing before querying
            delay(UserSearchDebounceMillis)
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
                // Every failure kind is shown the same way, as an error flag with empty results,
                // and again only if the query still matches.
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


    fun onStandaloneParticipantAdded(sportEventId: String, userId: Int) {
        // Membership changes (add, invite, remove, accept or reject a join request) all pass
        // reloadAgendaOnSuccess = true. The use-case call runs inside the lambda handed to
        // manageStandaloneParticipant, not directly here.
        manageStandaloneParticipant(sportEventId = sportEventId, reloadAgendaOnSuccess = true) {
            manageStandaloneSportEventParticipantsUseCase.addUser(sportEventId, userId)
        }
    }

    fun onStandaloneParticipantInvited(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(sportEventId = sportEventId, reloadAgendaOnSuccess = true) {
            manageStandaloneSportEventParticipantsUseCase.inviteUser(sportEventId, userId)
        }
    }

    fun onStandaloneParticipantRemoved(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(sportEventId = sportEventId, reloadAgendaOnSuccess = true) {
            manageStandaloneSportEventParticipantsUseCase.removeUser(sportEventId, userId)
        }
    }

    fun onStandaloneParticipantJoinRequestAccepted(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(sportEventId = sportEventId, reloadAgendaOnSuccess = true) {
            manageStandaloneSportEventParticipantsUseCase.acceptJoinRequest(sportEventId, userId)
        }
    }

    fun onStandaloneParticipantJoinRequestRejected(sportEventId: String, userId: Int) {
        manageStandaloneParticipant(sportEventId = sportEventId, reloadAgendaOnSuccess = true) {
            manageStandaloneSportEventParticipantsUseCase.rejectJoinRequest(sportEventId, userId)
        }
    }

    fun onStandaloneParticipantTeamChanged(
        sportEventId: String,
        userId: Int,
        teamSide: StandaloneSportEventTeamSide
    ) {
        // Team, position and result edits leave reloadAgendaOnSuccess at its default, while every
        // membership change above passes true explicitly.
        manageStandaloneParticipant(sportEventId = sportEventId) {
            manageStandaloneSportEventParticipantsUseCase.updateUserTeam(sportEventId, userId, teamSide)
        }
    }

    fun onStandaloneParticipantPositionChanged(sportEventId: String, userId: Int, position: String) {
        manageStandaloneParticipant(sportEventId = sportEventId) {
            manageStandaloneSportEventParticipantsUseCase.updateUserPosition(sportEventId, userId, position)
        }
    }

    fun onStandaloneParticipantResultChanged(sportEventId: String, userId: Int, value: Long?) {
        manageStandaloneParticipant(sportEventId = sportEventId) {
            manageStandaloneSportEventParticipantsUseCase.updateUserResult(sportEventId, userId, value)
        }
    }

    /**
     * Closing the call-up and finishing the event change what the agenda shows, so both reload
     * quietly on success.
     */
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
     * Marks the panel as saving before launching, creating a default entry if none exists, so the
     * UI reacts at once. When reloadAgendaOnSuccess is false, reminders are resynced from the
     * current state right after the result, whether it succeeded or failed. When it is true,
     * nothing is resynced here; the quiet reload's success path does the syncing instead.
     */
    private fun manageStandaloneParticipant(sportEventId: String, resolvedJoinRequestUserId: Int? = null, reloadAgendaOnSuccess: Boolean = false, action: suspend () -> ManageStandaloneSportEventParticipantsResult) {
        _uiState.updateStandaloneParticipantsState(sportEventId) { current ->
            current.copy(
                isSaving = true,
                saveError = false,
            )
        }
        viewModelScope.launch {
            handleManageStandaloneParticipantResult(action, resolvedJoinRequestUserId, sportEventId, reloadAgendaOnSuccess)
            if (!reloadAgendaOnSuccess) {
                synchronizePendingAttendanceReminderUseCase(_uiState.value.toUserAgenda())
                synchronizeAttendanceConfirmationRemindersUseCase(_uiState.value.toUserAgenda())
            }
        }
    }

    /**
     * Ejecuta una accion sobre los participantes de un evento independiente y aplica su resultado
     * al estado de la agenda.
     */
    private suspend fun handleManageStandaloneParticipantResult(
        action: suspend () -> ManageStandaloneSportEventParticipantsResult,
        resolvedJoinRequestUserId: Int?,
        sportEventId: String,
        reloadAgendaOnSuccess: Boolean
    ) {
        // The action runs inside the launched coroutine, so the caller never waits for the
        // request.
        when (val result = action()) {
            is ManageStandaloneSportEventParticipantsResult.Success -> {
                // The join request is removed first, so the participant patch that follows works
                // on events that no longer list it.
                if (resolvedJoinRequestUserId != null) {
                    removePendingJoinRequest(
                        sportEventId = sportEventId,
                        userId = resolvedJoinRequestUserId
                    )
                }
                // Replaces the panel entry with a new one holding only the returned participants,
                // so the isSaving flag set earlier is not carried over.
                applyStandaloneParticipants(sportEventId, result.participants)
                if (reloadAgendaOnSuccess) {
                    loadAgenda(false)
                }
            }
            ManageStandaloneSportEventParticipantsResult.Forbidden,
            ManageStandaloneSportEventParticipantsResult.InvalidData,
            ManageStandaloneSportEventParticipantsResult.NetworkError,
            ManageStandaloneSportEventParticipantsResult.NoActiveSession,
            ManageStandaloneSportEventParticipantsResult.NotFound -> {
                // On failure the participant list is kept, saving stops and the error is set.
                _uiState.updateStandaloneParticipantsState(sportEventId) {
                    it.copy(isSaving = false, saveError = true)
                }
            }
        }
    }
    /**
     * Injured is handled apart because it applies to every called-up event, not only sportEventId.
     * Any other status goes to the named event, and clearUserInjuredStatusAndUpdateSportEvent
     * resets any other called-up event still marked Injured to Pending.
     */
    private fun applySavedAttendance(
        sportEventId: String,
        status: AttendanceStatus,
    ) {
        if (status == AttendanceStatus.Injured) {
            markUserAsInjured()
            return
        }

        // The same status is applied to nextSportEvent and to both section lists, so every view of
        // the event agrees.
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
            )
        }
        // toUserAgenda reads the state after the update above, so the reminders follow the patched
        // attendance.
        synchronizePendingAttendanceReminderUseCase(_uiState.value.toUserAgenda())
        synchronizeAttendanceConfirmationRemindersUseCase(_uiState.value.toUserAgenda())
    }
    /**
     * Only success changes anything. The event is removed locally, reminders resync from the
     * trimmed state, the credit overview use case is called, and a full reload follows.
     * NetworkError and NotFound are ignored with no message.
     */
    fun onDeleteSportEventSelected(sportEventId: String) {
        viewModelScope.launch {
            when (deleteEditableSportEventUseCase(sportEventId)) {
                DeleteEditableSportEventResult.Success -> {
                    removeSportEvent(sportEventId)
                    synchronizePendingAttendanceReminderUseCase(
                        _uiState.value.toUserAgenda(),
                    )
                    synchronizeAttendanceConfirmationRemindersUseCase(
                        _uiState.value.toUserAgenda(),
                    )
                    getCreditOverviewUseCase()
                    // Recarga la agenda.
                    loadAgenda()
                }
                DeleteEditableSportEventResult.NetworkError,
                DeleteEditableSportEventResult.NotFound,
                -> {
                    Unit
                }
            }
        }
    }
    /**
     * Patches nextSportEvent and daySections. updateSportEventPublication returns every event
     * whose id does not match unchanged.
     */
    private fun applySportEventPublication(
        sportEventId: String,
        publicationMode: SportEventPublicationMode,
        isPublished: Boolean,
    ) {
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




    /**
     * Runs after each successful load. If the target's date parses and differs from the date this
     * load used, the target stays stored for a later load.
     */
    private fun resolvePendingAttendanceLaunchTarget(
        agenda: UserAgenda,
        loadedFromDate: LocalDate
    ) {
        val target = pendingAttendanceLaunchTarget ?: return

        // Wait until the agenda is loaded from the target's date, if it has a readable one.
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

        when {
            // clearPendingAttendanceLaunchTarget also withdraws the focus, unlike the plain null
            // assignments in the branches below.
            resolvedSportEvent == null || !resolvedSportEvent.isAvailableFromReminder() -> {
                clearPendingAttendanceLaunchTarget()
                viewModelScope.launch {
                    _events.emit(AgendaUiEvent.PendingAttendanceTargetUnavailable)
                }
            }

            // An event whose status is no longer Pending is still focused, and the
            // already-answered message is sent.
            resolvedSportEvent.attendanceStatus != AttendanceStatus.Pending -> {
                focusSportEvent(resolvedSportEvent.id)
                pendingAttendanceLaunchTarget = null
                viewModelScope.launch {
                    _events.emit(AgendaUiEvent.PendingAttendanceAlreadyAnswered)
                }
            }

            // This branch is reached for an available event that is still Pending, and requires
            // that it can be confirmed from a reminder.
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

    /**
     * Only an event that is still available and that the user attends can be opened. For example,
     * an event found with NotAttending is treated as unavailable. On failure only this field is
     * cleared; the current focus is kept.
     */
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

        val canOpenFromUpcomingEventReminder = resolvedSportEvent?.isAvailableFromReminder() == true &&
            resolvedSportEvent.attendanceStatus == AttendanceStatus.Attending

        if (!canOpenFromUpcomingEventReminder) {
            upcomingEventLaunchTarget = null
            viewModelScope.launch {
                _events.emit(AgendaUiEvent.PendingAttendanceTargetUnavailable)
            }
            return
        }

        focusSportEvent(resolvedSportEvent.id)
        upcomingEventLaunchTarget = null
    }

    /**
     * Needs only an available event, whatever the user's status. Failures send the same
     * unavailable message as the other targets.
     */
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
     * Incrementing focusRequestId makes each call a distinct state even when the same id is
     * focused twice, so collectors can react again.
     */
    private fun focusSportEvent(sportEventId: String) {
        _uiState.update { state ->
            state.copy(
                focusedSportEventId = sportEventId,
                focusRequestId = state.focusRequestId + 1
            )
        }
    }


    /**
     * Drops the pending target and withdraws any focus, again bumping focusRequestId so the reset
     * is seen as a new request.
     */
    private fun clearPendingAttendanceLaunchTarget() {
        pendingAttendanceLaunchTarget = null
        _uiState.update { state ->
            state.copy(
                focusedSportEventId = null,
                focusRequestId = state.focusRequestId + 1
            )
        }
    }

    /**
     * Every called-up event in nextSportEvent and daySections becomes Injured, and its counts
     * shift into the not-attending bucket. Events where the user is not called up keep their
     * status. The screen-wide userAttendanceStatus is set and the focus is cleared.
     */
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
                userAttendanceStatus = AttendanceStatus.Injured,
                focusedSportEventId = null
            )
        }
        synchronizePendingAttendanceReminderUseCase(_uiState.value.toUserAgenda())
        synchronizeAttendanceConfirmationRemindersUseCase(_uiState.value.toUserAgenda())
    }

    private fun observePendingAttendanceReminderPreference() {
        // Switching a reminder preference on schedules the reminders of the agenda shown; off cancels them.
        viewModelScope.launch {
            synchronizePendingAttendanceReminderUseCase.pendingAttendanceReminderEnabled
                .collect(PendingAttendanceReminderCollector(this@AgendaViewModel))
        }
        viewModelScope.launch {
            synchronizeAttendanceConfirmationRemindersUseCase.attendanceConfirmationReminderEnabled
                .collect(PendingAttendanceConfirmationCollector(this@AgendaViewModel))
        }
        // Turning the pending reminder off also drops a stored pending launch target and its
        // focus.
        viewModelScope.launch {
            synchronizePendingAttendanceReminderUseCase.pendingAttendanceReminderEnabled.collect { isEnabled ->
                if (!isEnabled) {
                    clearPendingAttendanceLaunchTarget()
                }
            }
        }
        // Turning confirmation reminders off leaves all three launch target fields as they are.
        viewModelScope.launch {
            synchronizeAttendanceConfirmationRemindersUseCase.attendanceConfirmationReminderEnabled
                .collect { isEnabled ->
                    if (!isEnabled) {
                        // The focus is reset, so no target is left pointing at a disabled reminder.
                        _uiState.update {
                            it.copy(
                                focusedSportEventId = null,
                            )
                        }
                    }
                }
        }
    }

    // Prefers the dashboard sections and falls back to the full agenda when they are empty.
    internal fun AgendaUiState.toUserAgenda(): UserAgenda = UserAgenda(
        nextSportEvent = nextSportEvent,
        daySections = dashboardDaySections.ifEmpty { daySections },
        attendanceMonitorOwnerId = notificationOwnerUserId
    )

    /**
     * Removes the event from daySections and drops any section left empty. nextSportEvent becomes
     * null if it was this event and is not picked again until the next load.
     */
    private fun removeSportEvent(
        sportEventId: String
    ) {
        _uiState.update { state ->
            val updatedNextSportEvent = state.nextSportEvent?.takeUnless { nextEvent ->
                nextEvent.id == sportEventId
            }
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

    /**
     * Applies one registration change to nextSportEvent and to both section lists, each through
     * updateStandaloneSportEventRegistration, which leaves other ids and non-independent events
     * alone.
     */
    private fun applyStandaloneSportEventRegistration(sportEventId: String, attendanceStatus: AttendanceStatus, attendanceAttendingCount: Int?, isUserInvited: Boolean) {
        _uiState.update { state ->
            state.copy(
                nextSportEvent = state.nextSportEvent?.let { nextEvent ->
                    nextEvent.updateStandaloneSportEventRegistration(
                        sportEventId = sportEventId,
                        attendanceStatus = attendanceStatus,
                        attendanceAttendingCount = attendanceAttendingCount,
                        isUserInvited = isUserInvited
                    )
                },
                dashboardDaySections = state.dashboardDaySections.map { section ->
                    section.copy(
                        sportEvents = section.sportEvents.map { agendaEvent ->
                            agendaEvent.updateStandaloneSportEventRegistration(
                                sportEventId = sportEventId,
                                attendanceStatus = attendanceStatus,
                                attendanceAttendingCount = attendanceAttendingCount,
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
                                attendanceStatus = attendanceStatus,
                                attendanceAttendingCount = attendanceAttendingCount,
                                isUserInvited = isUserInvited
                            )
                        }
                    )
                }
            )
        }
    }

    /**
     * Removes one user's join request from the matching event in all three places and keeps the
     * other requests.
     */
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


    private fun AgendaSportEvent.removePendingJoinRequest(sportEventId: String, userId: Int): AgendaSportEvent {
        if (id != sportEventId) return this
        return copy(pendingJoinRequests = pendingJoinRequests.filterNot { it.userId == userId })
    }

    /**
     * Only a panel that already has an entry (loaded, loading or failed) is forced to reload.
     * Events never expanded are not fetched.
     */
    private fun refreshStandaloneParticipantsIfLoaded(sportEventId: String) {
        if (_uiState.value.standaloneParticipants.containsKey(sportEventId)) {
            loadStandaloneSportEventParticipants(sportEventId, force = true)
        }
    }

    /**
     * Derives the event summary from the returned roster: the attending count, the current user's
     * status (Pending when the user is not on the roster), and whether the user is invited,
     * meaning listed as Pending. Example: 4 players with 3 attending and the current user Pending
     * give count 3, status Pending and invited, so pendingKind becomes Invitation. Only
     * nextSportEvent and daySections are patched here.
     */
    private fun applyStandaloneParticipants(
        sportEventId: String,
        participants: StandaloneSportEventParticipants,
    ) {
        val attending = participants.players.count { it.attendanceStatus == AttendanceStatus.Attending }
        val currentUserStatus = participants.players
            .firstOrNull { it.isCurrentUser }
            ?.attendanceStatus
            ?: AttendanceStatus.Pending
        _uiState.update { state ->
            state.copy(
                nextSportEvent = state.nextSportEvent?.updateStandaloneSportEventRegistration(
                    sportEventId = sportEventId,
                    attendanceStatus = currentUserStatus,
                    attendanceAttendingCount = attending,
                    isUserInvited = participants.players.any { it.isCurrentUser && it.attendanceStatus == AttendanceStatus.Pending },
                    canRefundCreditsOnDelete = participants.canRefundCreditsOnDelete,
                ),
                daySections = state.daySections.map { section ->
                    section.copy(
                        sportEvents = section.sportEvents.map { sportEvent ->
                            sportEvent.updateStandaloneSportEventRegistration(
                                sportEventId = sportEventId,
                                attendanceStatus = currentUserStatus,
                                attendanceAttendingCount = attending,
                                isUserInvited = participants.players.any { it.isCurrentUser && it.attendanceStatus == AttendanceStatus.Pending },
                                canRefundCreditsOnDelete = participants.canRefundCreditsOnDelete,
                            )
                        },
                    )
                },
                standaloneParticipants = state.standaloneParticipants + (sportEventId to AgendaStandaloneParticipantsUiState(participants = participants)),
            )
        }
    }

    private fun AgendaSportEvent.updateAttendance(
        sportEventId: String,
        attendanceStatus: AttendanceStatus,
    ): AgendaSportEvent {
        if (id != sportEventId) return this
        return copy(attendanceStatus = attendanceStatus)
    }

    /**
     * Skips events where the user is not called up. Otherwise the status changes and the counts
     * shift through copyWithAdjustedAttendance.
     */
    private fun AgendaSportEvent.updateCalledUpSportEventAttendance(
        attendanceStatus: AttendanceStatus,
    ): AgendaSportEvent {
        if (!isUserCalledUp) return this
        return copyWithAdjustedAttendance(attendanceStatus)
    }

    /**
     * The target event always takes the new status. Any other called-up event still marked Injured
     * goes back to Pending, and the rest are unchanged. Example: marking A Attending while B is
     * Injured leaves A Attending and B Pending.
     */
    private fun AgendaSportEvent.clearUserInjuredStatusAndUpdateSportEvent(
        sportEventId: String,
        attendanceStatus: AttendanceStatus,
    ): AgendaSportEvent {
        if (id == sportEventId) return copyWithAdjustedAttendance(attendanceStatus)
        if (isUserCalledUp && this.attendanceStatus == AttendanceStatus.Injured) {
            return copyWithAdjustedAttendance(AttendanceStatus.Pending)
        }
        return this
    }

    /**
     * Moving to any status other than Pending clears the invited flag and pendingKind; Pending
     * keeps them. When the status does not change, only those two fields can change and the counts
     * stay as they are, so a repeated save does not count twice.
     */
    private fun AgendaSportEvent.copyWithAdjustedAttendance(
        newAttendanceStatus: AttendanceStatus,
    ): AgendaSportEvent {
        val currentStatus = attendanceStatus
        if (currentStatus == newAttendanceStatus) {
            return copy(
                isUserInvited = if (newAttendanceStatus == AttendanceStatus.Pending) isUserInvited else false,
                pendingKind = if (newAttendanceStatus == AttendanceStatus.Pending) pendingKind else null,
            )
        }
        return copy(
            isUserInvited = if (newAttendanceStatus == AttendanceStatus.Pending) isUserInvited else false,
            pendingKind = if (newAttendanceStatus == AttendanceStatus.Pending) pendingKind else null,
            attendanceStatus = newAttendanceStatus,
            attendanceAttendingCount = adjustAttendanceCount(
                count = attendanceAttendingCount,
                oldStatus = currentStatus,
                newStatus = newAttendanceStatus,
                bucket = AttendanceCountBucket.Attending,
            ),
            attendanceNotAttendingCount = adjustAttendanceCount(
                count = attendanceNotAttendingCount,
                oldStatus = currentStatus,
                newStatus = newAttendanceStatus,
                bucket = AttendanceCountBucket.NotAttending,
            ),
            attendancePendingCount = adjustAttendanceCount(
                count = attendancePendingCount,
                oldStatus = currentStatus,
                newStatus = newAttendanceStatus,
                bucket = AttendanceCountBucket.Pending,
            ),
        )
    }

    /**
     * Moves one unit out of the old status's bucket and into the new one's. A null count stays
     * null, and the result never goes below 0. Example: Attending to Injured with
     * attending/not-attending/pending counts 5/2/1 gives 4/3/1, because Injured counts as not
     * attending. Pending to Attending with both counts at 0 gives attending 1 and pending 0 after
     * clamping.
     */
    private fun adjustAttendanceCount(
        count: Int?,
        oldStatus: AttendanceStatus,
        newStatus: AttendanceStatus,
        bucket: AttendanceCountBucket,
    ): Int? {
        if (count == null) return null
        val oldDelta = if (oldStatus.belongsTo(bucket)) -1 else 0
        val newDelta = if (newStatus.belongsTo(bucket)) 1 else 0
        return maxOf(0, count + oldDelta + newDelta)
    }

    /**
     * Injured shares the NotAttending bucket. Any status not named here belongs to no bucket and
     * moves no count.
     */
    private fun AttendanceStatus.belongsTo(bucket: AttendanceCountBucket): Boolean =
        when (bucket) {
            AttendanceCountBucket.Attending -> this == AttendanceStatus.Attending
            AttendanceCountBucket.NotAttending -> this == AttendanceStatus.NotAttending || this == AttendanceStatus.Injured
            AttendanceCountBucket.Pending -> this == AttendanceStatus.Pending
        }

    /**
     * Applies only to the matching independent event. A null status keeps the current one, but the
     * count is replaced even when it is null. pendingKind becomes Invitation only when the passed
     * status is Pending and the user is invited; otherwise it is cleared. canRefundCreditsOnDelete
     * keeps its value unless one is passed.
     */
    private fun AgendaSportEvent.updateStandaloneSportEventRegistration(
        sportEventId: String,
        attendanceStatus: AttendanceStatus?,
        attendanceAttendingCount: Int?,
        isUserInvited: Boolean,
        canRefundCreditsOnDelete: Boolean? = null,
    ): AgendaSportEvent {
        if (id != sportEventId || !isIndependentSportEvent) return this
        return copy(
            attendanceStatus = attendanceStatus ?: this.attendanceStatus,
            attendanceAttendingCount = attendanceAttendingCount,
            isUserInvited = isUserInvited,
            pendingKind = if (attendanceStatus == AttendanceStatus.Pending && isUserInvited) {
                StandaloneSportEventPendingKind.Invitation
            } else {
                null
            },
            canRefundCreditsOnDelete = canRefundCreditsOnDelete ?: this.canRefundCreditsOnDelete,
        )
    }

    /**
     * True only when the user is called up or invited, the call-up is still open, and the pending
     * item is not a join request.
     */
    private fun AgendaSportEvent.canConfirmAttendanceFromReminder(): Boolean =
        (isUserCalledUp || isUserInvited) &&
            status == SportEventStatus.CallUpOpen &&
            pendingKind != StandaloneSportEventPendingKind.JoinRequest

    /**
     * True only for events that are not past and are neither cancelled nor finished.
     */
    private fun AgendaSportEvent.isAvailableFromReminder(): Boolean =
        dayLabel != AgendaDayLabel.Past &&
            status != SportEventStatus.Cancelled &&
            status != SportEventStatus.Finished

    private fun AgendaSportEvent.isAvailableFromAttendanceChangeNotification(): Boolean =
        dayLabel != AgendaDayLabel.Past &&
            status != SportEventStatus.Cancelled &&
            status != SportEventStatus.Finished

    /**
     * A missing entry starts from a default state, so callers can set flags on a panel that was
     * never loaded.
     */
    private fun MutableStateFlow<AgendaUiState>.updateStandaloneParticipantsState(
        sportEventId: String,
        transform: (AgendaStandaloneParticipantsUiState) -> AgendaStandaloneParticipantsUiState,
    ) {
        update { state ->
            val participantsState = state.standaloneParticipants[sportEventId] ?: AgendaStandaloneParticipantsUiState()
            state.copy(
                standaloneParticipants = state.standaloneParticipants + (sportEventId to transform(participantsState)),
            )
        }
    }

    /**
     * Groups used by copyWithAdjustedAttendance; belongsTo decides which statuses fall into each
     * group.
     */
    private enum class AttendanceCountBucket {
        Attending,
        NotAttending,
        Pending,
    }


    private companion object {
        /**
         * Compared against the trimmed query length.
         */
        private const val MinimumStandaloneUserSearchLength = 2
        /**
         * Pause in milliseconds before each user search request.
         */
        private const val UserSearchDebounceMillis = 300L

        /**
         * Current date in the device's default time zone, used as the initial filter date and the
         * date restored when the filter is cleared.
         */
        fun today(): LocalDate = Clock.System.now()
            .toLocalDateTime(TimeZone.currentSystemDefault())
            .date
    }
}



/**
 * Returns the event unchanged unless its id matches.
 */
internal fun AgendaSportEvent.updateSportEventPublication(
    sportEventId: String,
    publicationMode: SportEventPublicationMode,
    isPublished: Boolean
): AgendaSportEvent {
    if (id != sportEventId) return this
    return copy(
        publicationMode = publicationMode,
        isPublished = isPublished
    )
}

/**
 * Drops events where the user's own join request is still pending, then drops any section left
 * empty, and picks nextSportEvent again from what remains.
 */
internal fun UserAgenda.withoutPendingUserEventJoinRequests(): UserAgenda {
    val filteredSections = daySections
        .mapNotNull { section ->
            val filteredEvents = section.sportEvents.filterNot { it.isPendingUserEventJoinRequest() }
            if (filteredEvents.isEmpty()) {
                null
            } else {
                section.copy(sportEvents = filteredEvents)
            }
        }
    return copy(
        nextSportEvent = filteredSections
            .flatMap { it.sportEvents }
            .nextSportEventPreferringAttendanceAtSameTime(),
        daySections = filteredSections
    )
}

/**
 * Ignores past and finished events, sorts the rest chronologically and returns the earliest,
 * except that an attended event starting at the same instant takes priority. Example: A at 18:00
 * Pending and B at 18:00 Attending gives B; with B at 18:30 instead, A is returned. When the first
 * event has no instant, other events without an instant count as starting at the same time.
 */
fun List<AgendaSportEvent>.nextSportEventPreferringAttendanceAtSameTime(): AgendaSportEvent? {
    val upcomingEvents = filterNot { event ->
        event.dayLabel == AgendaDayLabel.Past || event.status == SportEventStatus.Finished
    }.sortedWith(agendaEventChronologicalComparator)
    val firstEvent = upcomingEvents.firstOrNull() ?: return null
    val firstInstant = firstEvent.eventInstantOrNull()

    // Among events starting at the same time as the first one, prefer one the user attends.
    return upcomingEvents.firstOrNull { event ->
        event.eventInstantOrNull() == firstInstant &&
            event.attendanceStatus == AttendanceStatus.Attending
    } ?: firstEvent
}

/**
 * An event counts as a pending own join request only when both the join-request kind and the
 * Pending status hold.
 */
private fun AgendaSportEvent.isPendingUserEventJoinRequest(): Boolean {
    return pendingKind == StandaloneSportEventPendingKind.JoinRequest &&
        attendanceStatus == AttendanceStatus.Pending
}
