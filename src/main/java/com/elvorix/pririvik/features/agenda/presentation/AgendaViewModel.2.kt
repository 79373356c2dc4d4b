package com.elvorix.pririvik.features.agenda.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.core.navigation.AppLaunchTarget
import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AgendaDaySection
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaResult
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceChangeNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceConfirmationRemindersUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeNewClubEventNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizePendingAttendanceReminderUseCase
import com.elvorix.pririvik.features.agenda.domain.relabelAgendaSections
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Clock

class AgendaViewModel(
    private val getUserAgendaUseCase: GetUserAgendaUseCase,
    private val synchronizePendingAttendanceReminderUseCase: SynchronizePendingAttendanceReminderUseCase,
    private val synchronizeAttendanceConfirmationRemindersUseCase: SynchronizeAttendanceConfirmationRemindersUseCase,
    private val synchronizeAttendanceChangeNotificationsUseCase: SynchronizeAttendanceChangeNotificationsUseCase,
    private val synchronizeNewClubEventNotificationsUseCase: SynchronizeNewClubEventNotificationsUseCase,
    private val _uiState: MutableStateFlow<AgendaUiState>,
) : ViewModel() {

    private var attendanceChangeLaunchTarget: AppLaunchTarget.AttendanceChange? = null
    private var dayLabelRefreshJob: Job? = null
    private var upcomingEventLaunchTarget: AppLaunchTarget.UpcomingEvent? = null
    private var nextAgendaSections: List<AgendaDaySection> = emptyList()

    fun loadAgenda(showLoading: Boolean = true) {
        if (showLoading) {
            _uiState.update {
                it.copy(
                    isLoading = true,
                    error = null,
                )
            }
        }
        // The filter is read before launching, so the results are applied against the date that
        // was requested, even if the filter changes while the requests run.
        val loadedFromDate = _uiState.value.filterStartDate
        val expectedDateFilter = _uiState.value.isDateFilterExplicit

        viewModelScope.launch {
            // Always unfiltered. It feeds the next-upcoming-event lookup and is the dashboard
            // fallback, whatever the active filter is.
            val viewedDateAgendaResult = getUserAgendaUseCase(
                fromDate = null,
            )
            // This is the only request that asks for dashboard data and attendance monitor
            // previews. Reminders, notifications and the statistics come from it.
            val notificationAgendaResult = getUserAgendaUseCase(
                fromDate = null,
                includeDashboard = true,
                includeAttendanceMonitorPreviews = true,
            )
            // A third request is made only when the date filter is explicit. Otherwise the
            // unfiltered result is reused, so only two calls are made.
            val previewAgendaResult = if (expectedDateFilter) {
                getUserAgendaUseCase(
                    fromDate = loadedFromDate,
                )
            } else {
                viewedDateAgendaResult
            }

            // Only this result decides error versus success. If either of the other two requests
            // fails, the code falls back instead of showing an error.
            when (previewAgendaResult) {
                GetUserAgendaResult.NetworkError -> {
                    // A silent reload (showLoading = false) ignores failures and keeps the
                    // sections already on screen.
                    if (!showLoading) return@launch
                    clearPendingAttendanceLaunchTarget()
                    upcomingEventLaunchTarget = null
                    attendanceChangeLaunchTarget = null
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = AgendaLoadError.Network,
                            daySections = emptyList(),
                        )
                    }
                }

                GetUserAgendaResult.NoActiveSession -> {
                    if (!showLoading) return@launch
                    // Unlike a network error, a lost session also cancels the label refresh job
                    // and both reminder schedules.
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
                            error = AgendaLoadError.Session,
                            daySections = emptyList(),
                        )
                    }
                }

                is GetUserAgendaResult.Success -> {
                    val previewAgenda = previewAgendaResult.agenda.withoutPendingUserEventJoinRequests()
                    // If the unfiltered request failed, this is null, so nextAgendaSections ends
                    // up empty and there is no next upcoming event.
                    val viewedDateAgenda = (viewedDateAgendaResult as? GetUserAgendaResult.Success)
                        ?.agenda
                        ?.withoutPendingUserEventJoinRequests()
                    // The fallback is the filtered preview with pending join requests already
                    // removed.
                    val notificationAgenda =
                        (notificationAgendaResult as? GetUserAgendaResult.Success)?.agenda
                            ?: previewAgenda
                    // Reminders and notifications are synchronized before the UI state is updated.
                    synchronizePendingAttendanceReminderUseCase(notificationAgenda)
                    synchronizeAttendanceConfirmationRemindersUseCase(notificationAgenda)
                    synchronizeAttendanceChangeNotificationsUseCase(notificationAgenda)
                    synchronizeNewClubEventNotificationsUseCase(notificationAgenda)
                    // Reclasifica las fechas al cargar.
                    val labelTime = Clock.System.now()
                    // The one labelTime is shared by all three relabel calls, so every list agrees
                    // on which days are Past.
                    nextAgendaSections =
                        relabelAgendaSections(viewedDateAgenda?.daySections.orEmpty(), labelTime)

                    _uiState.update { currentState ->
                        val nextUpcomingEvent = nextAgendaSections
                            .flatMap { section -> section.sportEvents }
                            .firstOrNull { sportEvent -> sportEvent.dayLabel != AgendaDayLabel.Past }
                        // Falls back to the unfiltered sections, then to an empty list.
                        val dashboardSections =
                            (notificationAgendaResult as? GetUserAgendaResult.Success)?.agenda?.daySections
                                ?: viewedDateAgenda?.daySections
                                ?: emptyList()
                        currentState.copy(
                            isLoading = false,
                            error = null,
                            nextUpcomingEvent = nextUpcomingEvent,
                            dashboardDaySections = relabelAgendaSections(
                                dashboardSections,
                                labelTime,
                            ),
                            attendanceMonitorOwnerId = notificationAgenda.attendanceMonitorOwnerId,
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
                    scheduleDayLabelRefresh()
                    // Launch targets are matched against the filtered preview and the date
                    // captured when the load started.
                    resolvePendingAttendanceLaunchTarget(previewAgenda, loadedFromDate)
                    resolveUpcomingEventLaunchTarget(previewAgenda, loadedFromDate)
                    resolveAttendanceChangeLaunchTarget(previewAgenda, loadedFromDate)
                }
            }
        }
    }
}
