package com.elvorix.pririvik.features.agenda

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.navigation.AppLaunchTarget
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.core.notifications.AndroidAppNotificationPreferenceStore
import com.elvorix.pririvik.core.notifications.AndroidAttendanceChangeNotifier
import com.elvorix.pririvik.core.notifications.AndroidNewClubEventNotifier
import com.elvorix.pririvik.core.notifications.AndroidPendingAttendanceReminderScheduler
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import com.elvorix.pririvik.features.agenda.data.HttpAgendaRemoteDataSource
import com.elvorix.pririvik.features.agenda.data.RemoteAgendaRepository
import com.elvorix.pririvik.features.agenda.domain.AgendaRepository
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaResult
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaUseCase
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsResult
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationResult
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveStandaloneSportEventRegistrationUseCase
import com.elvorix.pririvik.features.agenda.domain.SearchStandaloneSportEventUsersResult
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceChangeNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceConfirmationRemindersUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeNewClubEventNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizePendingAttendanceReminderUseCase
import com.elvorix.pririvik.features.agenda.presentation.AgendaUiEvent
import com.elvorix.pririvik.features.agenda.presentation.AgendaUiState
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.credits.data.HttpCreditsRemoteDataSource
import com.elvorix.pririvik.features.credits.data.RemoteCreditsRepository
import com.elvorix.pririvik.features.credits.domain.GetCreditOverviewUseCase
import com.elvorix.pririvik.features.sportevents.data.HttpSportEventEditorRemoteDataSource
import com.elvorix.pririvik.features.sportevents.data.RemoteSportEventEditorRepository
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import com.elvorix.pririvik.features.login.AuthTestGraph
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.toKotlinLocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.StandInParticipant
import pririvik.stubs.backend.StandInSportEvent
import pririvik.stubs.backend.StoredClub
import pririvik.stubs.backend.StoredClubMember

/** One signed-in app: the agenda repository and use cases over [username]'s session. */
internal class AgendaTestApp(backend: BackendStandIn, username: String) {
    /**
     * The auth repository and session expiration manager of this graph are shared by every
     * repository built below, so all of their calls run on this user's session.
     */
    private val auth = AuthTestGraph(backend.serviceUrl)
    /**
     * registerUser's result is dropped, and the id is read from the store by username under its
     * lock. The !! fails setup if the user is missing.
     */
    val userId = runBlocking { auth.registerUser(username) }.let { synchronized(backend.store) { backend.store.userByIdentifier(username)!!.id } }
    private val config = BackendServiceConfig(backend.serviceUrl)
    val repository = RemoteAgendaRepository(
        auth.authRepository,
        HttpAgendaRemoteDataSource(config, createApiHttpClient()),
        auth.sessionExpirationManager,
    )
    val agenda = GetUserAgendaUseCase(repository)
    val attendance = SaveSportEventAttendanceUseCase(repository)
    val publication = SaveSportEventPublicationUseCase(repository)
    val registration = SaveStandaloneSportEventRegistrationUseCase(repository)
    val participants = GetStandaloneSportEventParticipantsUseCase(repository)
    val manage = ManageStandaloneSportEventParticipantsUseCase(repository)

    /** The agenda screen's ViewModel, built with the arguments core/di's AgendaViewModelCreator gets. */
    fun viewModel(notifications: NotificationSettingsManager = NotificationSettingsManager(), agenda: GetUserAgendaUseCase = this.agenda): AgendaViewModel {
        // A fresh editor repository for each ViewModel, used only by the join request and delete
        // use cases.
        val editor = RemoteSportEventEditorRepository(
            auth.authRepository,
            HttpSportEventEditorRemoteDataSource(config, createApiHttpClient()),
            auth.sessionExpirationManager,
        )
        // Most tests get the no-argument NotificationSettingsManager. The last test passes one
        // built on Android services, and the agenda parameter lets a test swap in a slowed
        // repository.
        return AgendaViewModel(
            agenda, participants, manage, attendance, publication, registration,
            SaveSportEventJoinRequestUseCase(editor), DeleteEditableSportEventUseCase(editor),
            SynchronizePendingAttendanceReminderUseCase(notifications),
            SynchronizeAttendanceConfirmationRemindersUseCase(notifications),
            SynchronizeAttendanceChangeNotificationsUseCase(notifications),
            SynchronizeNewClubEventNotificationsUseCase(notifications),
            SportEventChangeNotifier(),
            GetCreditOverviewUseCase(
                RemoteCreditsRepository(auth.authRepository, HttpCreditsRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager),
            ),
        )
    }

    /**
     * A blocking load through the use case. Any result other than Success fails with a
     * ClassCastException.
     */
    fun load(includeActions: Boolean = false) =
        (runBlocking { agenda(fromDate = null, includePendingEventActions = includeActions) } as GetUserAgendaResult.Success).agenda
}

/** The agenda jobs through the agenda use cases joined as core/di joins them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AgendaJobsTest {
    private val backend = BackendStandIn.start(port = 0)

    /**
     * Club 0 and season 0 make a standalone event, with its round taken from the store's next
     * round for that pair. The others are added as participants, which puts the event into their
     * agendas. Because this vararg comes after defaulted parameters, callers pass it by name as an
     * array.
     */
    private fun standaloneEvent(organizer: AgendaTestApp, inDays: Long, hour: Int = 18, capacity: Int? = null, vararg others: AgendaTestApp): String =
        synchronized(backend.store) {
            val events = backend.store.sportEvents
            val event = StandInSportEvent(
                clubId = 0, season = 0, round = events.nextRound(0, 0), sportId = 4, name = "Basket",
                date = LocalDate.now().plusDays(inDays), time = LocalTime.of(hour, 0), timeZone = "Europe/Madrid",
                location = "Court", capacity = capacity, organizerUserId = organizer.userId,
            )
            others.forEach { event.participants += StandInParticipant(it.userId) }
            events.add(event).id
        }

    /** Club 9, "Lions", with [players] as its active members. */
    private fun club(vararg players: AgendaTestApp) = synchronized(backend.store) {
        // Overwrites any club stored under 9. first() throws when no player is given, and the
        // first player's id is the fourth constructor argument.
        backend.store.clubs.clubs[9] = StoredClub(9, "Lions", 7, players.first().userId, backend.store.now(), 0).apply {
            players.forEach { members[it.userId] = StoredClubMember(it.userId, "active") }
        }
    }

    /** An event of club 9: a round of season 1, or an activity (season 0, a negative round as created). */
    private fun clubEvent(organizer: AgendaTestApp, season: Int, vararg called: AgendaTestApp): String = synchronized(backend.store) {
        // nextRound is asked with club 0 when season is 0 and with club 9 otherwise. The called
        // users become participants.
        val events = backend.store.sportEvents
        val event = StandInSportEvent(
            clubId = 9, season = season, round = events.nextRound(if (season == 0) 0 else 9, season), sportId = 7, name = "Walk",
            date = LocalDate.now().plusDays(2), time = LocalTime.of(10, 0), timeZone = "Europe/Madrid",
            location = "Hill", organizerUserId = organizer.userId,
        )
        called.forEach { event.participants += StandInParticipant(it.userId) }
        events.add(event).id
    }

    /** Runs the main looper until the ViewModel's state meets [condition]. */
    private fun AgendaViewModel.awaitState(condition: (AgendaUiState) -> Boolean): AgendaUiState {
        // Polls for up to 10 seconds. Each pass idles the main looper so ViewModel work posted
        // there runs, then sleeps 10 ms to let the network threads answer. On timeout, check
        // throws with the last state in its message.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition(uiState.value)) {
            check(System.currentTimeMillis() < deadline) { "Agenda state never matched: ${uiState.value}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return uiState.value
    }

    private fun AgendaViewModel.loaded() = awaitState { !it.isLoading }

    /**
     * single() fails if the event is missing or appears twice across the day sections.
     */
    private fun AgendaUiState.event(id: String) = daySections.flatMap { it.sportEvents }.single { it.id == id }

    @After
    fun stop() = backend.stop()

    @Test
    fun myAgendaListsTheEventsIOrganizeOrAmCalledTo() {
        val ana = AgendaTestApp(backend, "ana")
        val bob = AgendaTestApp(backend, "bob")
        // Ana organizes both events but calls Bob only to the first, so Bob's agenda lists one
        // event and Ana's lists two.
        val id = standaloneEvent(ana, inDays = 3, others = arrayOf(bob))
        standaloneEvent(ana, inDays = 4)

        val events = bob.viewModel().loaded().daySections.flatMap { it.sportEvents }

        assertEquals(listOf(id), events.map { it.id })
        assertEquals(AttendanceStatus.Pending, events.single().attendanceStatus)
        assertEquals(2, ana.viewModel().loaded().daySections.sumOf { it.sportEvents.size })
    }

    @Test
    fun attendanceIsSavedUnlessItOverlapsOrTheEventIsFull() = runBlocking<Unit> {
        val ana = AgendaTestApp(backend, "ana")
        val bob = AgendaTestApp(backend, "bob")
        val cleo = AgendaTestApp(backend, "cleo")
        val first = standaloneEvent(ana, inDays = 2, hour = 18, others = arrayOf(bob))
        val sameTime = standaloneEvent(cleo, inDays = 2, hour = 18, others = arrayOf(bob))
        // Bob is called to three events. first and sameTime share the same day and the 18:00 slot,
        // and full has capacity 1.
        val full = standaloneEvent(cleo, inDays = 5, capacity = 1, others = arrayOf(bob))

        val agenda = bob.viewModel().also { it.loaded() }
        val shown = mutableListOf<AgendaUiEvent>()
        // Collected on Unconfined so each UI event is appended as it is emitted, ready for
        // awaitState to count.
        CoroutineScope(Dispatchers.Unconfined).launch { agenda.events.collect { shown += it } }

        agenda.onAttendanceChanged(first, AttendanceStatus.Attending)
        agenda.awaitState { it.event(first).attendanceStatus == AttendanceStatus.Attending }
        // Once Bob attends first, attending sameTime overlaps it and attending full hits the
        // capacity. The two UI events may arrive in either order, hence the set comparison.
        agenda.onAttendanceChanged(sameTime, AttendanceStatus.Attending)
        agenda.onAttendanceChanged(full, AttendanceStatus.Attending)
        agenda.awaitState { shown.size == 2 }

        assertEquals(setOf(AgendaUiEvent.AttendanceOverlap, AgendaUiEvent.AttendanceCapacityReached), shown.toSet())
    }

    @Test
    fun onlyTheOrganizerHidesAnEvent() = runBlocking<Unit> {
        val ana = AgendaTestApp(backend, "ana")
        val bob = AgendaTestApp(backend, "bob")
        val id = standaloneEvent(ana, inDays = 1, others = arrayOf(bob))

        // Bob is not the organizer, and his refusal comes back from the use case as NetworkError.
        assertEquals(SaveSportEventPublicationResult.NetworkError, bob.publication(id, SportEventPublicationMode.Unpublished))
        val agenda = ana.viewModel().also { it.loaded() }
        agenda.onSportEventPublicationChanged(id, SportEventPublicationMode.Unpublished)
        agenda.awaitState { !it.event(id).isPublished }
        Unit
    }

    @Test
    fun joiningAndLeavingAStandaloneEvent() {
        val ana = AgendaTestApp(backend, "ana")
        val bob = AgendaTestApp(backend, "bob")
        val id = standaloneEvent(ana, inDays = 1)

        val agenda = bob.viewModel().also { it.loaded() }

        // Bob is not called to this event. Registering adds it to his agenda, and leaving drops it
        // again, so the day sections end up empty.
        agenda.onStandaloneSportEventRegistrationChanged(id, true)
        assertEquals(2, agenda.awaitState { it.daySections.isNotEmpty() }.event(id).attendanceAttendingCount)
        agenda.onStandaloneSportEventRegistrationChanged(id, false)
        agenda.awaitState { it.daySections.isEmpty() }
    }

    @Test
    fun anOpenActivityOfMyClubIsListedAndJoined() {
        val ana = AgendaTestApp(backend, "ana")
        val bob = AgendaTestApp(backend, "bob")
        club(ana, bob)
        // Season 0 makes an open club activity. Bob is a club member who is not called to it, yet
        // it is listed and he can join it.
        val id = clubEvent(ana, season = 0)

        val agenda = bob.viewModel().also { it.loaded() }
        agenda.onStandaloneSportEventRegistrationChanged(id, true)

        assertEquals(AttendanceStatus.Attending, agenda.awaitState { it.event(id).attendanceStatus != AttendanceStatus.Pending }.event(id).attendanceStatus)
        // The store is read under its lock to confirm that the join was saved as attending, not
        // only shown.
        assertEquals("attending", synchronized(backend.store) { backend.store.sportEvents[id]!!.participant(bob.userId)?.attendanceStatus })
    }

    @Test
    fun theOrganizerManagesParticipantsUpToTheResult() = runBlocking<Unit> {
        val ana = AgendaTestApp(backend, "ana")
        val bob = AgendaTestApp(backend, "bob")
        val id = standaloneEvent(ana, inDays = 1)

        // Only Bob matches "bo", so single() also checks the search result.
        val found = ana.manage.searchUsers(id, "bo") as SearchStandaloneSportEventUsersResult.Success
        val bobId = found.users.single().id
        ana.manage.inviteUser(id, bobId)
        ana.manage.updateUserTeam(id, bobId, StandaloneSportEventTeamSide.Away)
        // Bob is a participant, not the organizer, so he is refused when closing the call-up.
        assertEquals(ManageStandaloneSportEventParticipantsResult.Forbidden, bob.manage.closeCallUp(id))
        ana.manage.closeCallUp(id)
        val agenda = ana.viewModel().also { it.loaded() }
        agenda.onStandaloneSportEventFinished(id, SportEventResultSubmission.Score(3, 1))
        // Finishing with a 3–1 score finalizes the participant list. The scores reach the agenda
        // event in a later state, so the two are awaited separately.
        val finished = agenda.awaitState { it.standaloneParticipants[id]?.participants?.isFinalized == true }

        assertEquals(StandaloneSportEventTeamSide.Away, finished.standaloneParticipants.getValue(id).participants!!.players.first { it.id == bobId }.teamSide)
        assertEquals(3 to 1, agenda.awaitState { it.event(id).homeScore != null }.event(id).let { it.homeScore to it.awayScore })
    }

    @Test
    fun aLoadForAnOlderFilterDateThatFinishesLastDoesNotReplaceTheNewerDate() {
        val ana = AgendaTestApp(backend, "ana")
        standaloneEvent(ana, inDays = 3)
        val later = standaloneEvent(ana, inDays = 6)
        val today = LocalDate.now().toKotlinLocalDate()
        val todayAnswers = CompletableDeferred<Unit>()
        // Today's filtered request waits, so the load for today finishes after the newer one.
        val slowToday = object : AgendaRepository by ana.repository {
            override suspend fun getUserAgenda(fromDate: kotlinx.datetime.LocalDate?, includePendingEventActions: Boolean, includePlayedSportEventsDistribution: Boolean): GetUserAgendaResult {
                if (fromDate == today) todayAnswers.await()
                return ana.repository.getUserAgenda(fromDate, includePendingEventActions, includePlayedSportEventsDistribution)
            }
        }
        val agenda = ana.viewModel(agenda = GetUserAgendaUseCase(slowToday)).also { it.loaded() }

        // The today load blocks. The load from today + 5 days finishes first and lists only the
        // event at +6. Today's answer, released afterwards, would list +3 and +6, and it must not
        // replace that state.
        agenda.onFilterStartDateChanged(today)
        agenda.onFilterStartDateChanged(LocalDate.now().plusDays(5).toKotlinLocalDate())
        agenda.loaded()
        todayAnswers.complete(Unit)
        // About a second of idling gives the late today load time to reach the state, if it were
        // ever applied.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

        assertEquals(listOf(later), agenda.uiState.value.daySections.flatMap { it.sportEvents }.map { it.id })
    }

    @Test
    fun aNotificationLaunchTargetFocusesItsEvent() {
        val ana = AgendaTestApp(backend, "ana")
        val id = standaloneEvent(ana, inDays = 6)
        val agenda = ana.viewModel().also { it.loaded() }

        // The target carries the event id and its date as an ISO string, six days ahead like the
        // event.
        agenda.onUpcomingEventLaunchTarget(AppLaunchTarget.UpcomingEvent(id, LocalDate.now().plusDays(6).toString()))

        assertEquals(id, agenda.awaitState { it.focusedSportEventId != null }.focusedSportEventId)
    }

    @Test
    fun anotherPlayersAttendanceChangeIsNotifiedAndMyEventGetsItsReminder() = runBlocking<Unit> {
        val context = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Only four pieces are passed. The attendance confirmation reminder scheduler is left to
        // the constructor's default.
        val notifications = NotificationSettingsManager(
            notificationPreferenceStore = AndroidAppNotificationPreferenceStore(context),
            pendingAttendanceReminderScheduler = AndroidPendingAttendanceReminderScheduler(context),
            attendanceChangeNotifier = AndroidAttendanceChangeNotifier(context),
            newClubEventNotifier = AndroidNewClubEventNotifier(context),
        )
        val ana = AgendaTestApp(backend, "ana")
        val bob = AgendaTestApp(backend, "bob")
        club(ana, bob)
        val id = standaloneEvent(ana, inDays = 3, others = arrayOf(bob))
        // A club event Bob organizes, which Ana manages through her club permission without taking part.
        val managed = synchronized(backend.store) {
            // A second club owned by Bob in which Ana holds manage_current_sport_event. Its event
            // lists only Bob as a participant.
            val club = StoredClub(backend.store.clubs.newClubId(), "Jueves FC", 1, bob.userId, Instant.now(), 0)
            club.members[ana.userId] = StoredClubMember(ana.userId, "active", actions = linkedSetOf("manage_current_sport_event"))
            backend.store.clubs.clubs[club.id] = club
            backend.store.sportEvents.add(
                StandInSportEvent(
                    clubId = club.id, season = 0, round = -1, sportId = 1, name = "Jueves FC", date = LocalDate.now().plusDays(4),
                    time = LocalTime.of(19, 0), timeZone = "Europe/Madrid", location = "Court", organizerUserId = bob.userId,
                    participants = mutableListOf(StandInParticipant(bob.userId)),
                ),
            ).id
        }
        // Loading before the changes gives the notification syncs their baseline, so only what
        // follows is notified.
        val agenda = ana.viewModel(notifications).also { it.loaded() }

        // Three changes follow the baseline. Bob attends Ana's standalone event, Bob attends the
        // managed club event, and a Lions season round organized by Bob calls Ana.
        bob.attendance(id, AttendanceStatus.Attending)
        bob.attendance(managed, AttendanceStatus.Attending)
        clubEvent(bob, season = 1, ana)
        agenda.loadAgenda()
        // Waits until the reload reflects Bob's attendance in Ana's event.
        agenda.awaitState { !it.isLoading && it.event(id).attendanceAttendingCount == 2 }

        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // Three notifications are expected for the three changes. The new Lions round is found by
        // the club name in a title, and exactly one alarm is expected.
        assertEquals(3, posted.size)
        assertTrue(posted.any { "Lions" in it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() })
        assertEquals(1, shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
    }
}
