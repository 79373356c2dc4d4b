package com.elvorix.pririvik.features.agenda.presentation

import androidx.lifecycle.ViewModel
import com.elvorix.pririvik.core.navigation.AppLaunchTarget
import com.elvorix.pririvik.features.agenda.domain.AgendaDaySection
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaUseCase
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveStandaloneSportEventRegistrationUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceChangeNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceConfirmationRemindersUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeNewClubEventNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizePendingAttendanceReminderUseCase
import com.elvorix.pririvik.features.credits.domain.GetCreditOverviewUseCase
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import kotlin.time.Clock
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class AgendaViewModel(
    private val getUserAgendaUseCase: GetUserAgendaUseCase,
    private val getStandaloneSportEventParticipantsUseCase: GetStandaloneSportEventParticipantsUseCase,
    private val manageStandaloneSportEventParticipantsUseCase: ManageStandaloneSportEventParticipantsUseCase,
    private val saveSportEventAttendanceUseCase: SaveSportEventAttendanceUseCase,
    private val saveSportEventPublicationUseCase: SaveSportEventPublicationUseCase,
    private val saveStandaloneSportEventRegistrationUseCase: SaveStandaloneSportEventRegistrationUseCase,
    private val saveSportEventJoinRequestUseCase: SaveSportEventJoinRequestUseCase,
    private val deleteEditableSportEventUseCase: DeleteEditableSportEventUseCase,
    private val synchronizePendingAttendanceReminderUseCase: SynchronizePendingAttendanceReminderUseCase,
    private val synchronizeAttendanceConfirmationRemindersUseCase: SynchronizeAttendanceConfirmationRemindersUseCase,
    private val synchronizeAttendanceChangeNotificationsUseCase: SynchronizeAttendanceChangeNotificationsUseCase,
    private val synchronizeNewClubEventNotificationsUseCase: SynchronizeNewClubEventNotificationsUseCase,
    private val sportEventChangeNotifier: SportEventChangeNotifier,
    private val getCreditOverviewUseCase: GetCreditOverviewUseCase
) : ViewModel() {
    /**
     * The first selected date is fixed when the view model is created and does not move forward on
     * its own past midnight.
     */
    private val _uiState = MutableStateFlow(AgendaUiState(selectedDate = today()))
    val uiState: StateFlow<AgendaUiState> = _uiState.asStateFlow()
    /**
     * With no replay and no buffer, an event emitted while nothing is collecting is lost, and emit
     * suspends until every current collector has taken it.
     */
    private val _events = MutableSharedFlow<AgendaUiEvent>()
    val events: SharedFlow<AgendaUiEvent> = _events.asSharedFlow()

    private val standaloneParticipantSearchJobs = mutableMapOf<String, Job>()
    private var dayLabelRefreshJob: Job? = null
    private var nextAgendaSections: List<AgendaDaySection> = emptyList()

    private var attendanceChangeLaunchTarget: AppLaunchTarget.AttendanceChange? = null
    private var pendingAttendanceLaunchTarget: AppLaunchTarget.PendingAttendance? = null
    private var upcomingEventLaunchTarget: AppLaunchTarget.UpcomingEvent? = null

    /**
     * Kotlin runs property initializers and init blocks in the order written, so this block must
     * stay below the fields so that all of them are set before these calls run.
     */
    init {
        loadAgenda()
        observePendingAttendanceReminderPreference()
    }

    private companion object {
        private const val MinimumStandaloneUserSearchLength = 2
        private const val UserSearchDebounceMillis = 300L

        /**
         * Uses the device's current time zone, so the date can differ from the UTC date. At 23:30
         * UTC, a device at UTC+2 gets the next day.
         */
        fun today(): LocalDate = Clock.System.now()
            .toLocalDateTime(TimeZone.currentSystemDefault())
            .date
    }
}
