package com.elvorix.pririvik.features.agenda

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.core.notifications.AndroidAppNotificationPreferenceStore
import com.elvorix.pririvik.core.notifications.AndroidAttendanceChangeNotifier
import com.elvorix.pririvik.core.notifications.AndroidPendingAttendanceReminderScheduler
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import com.elvorix.pririvik.features.agenda.data.HttpAgendaRemoteDataSource
import com.elvorix.pririvik.features.agenda.data.RemoteAgendaRepository
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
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
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceChangeNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizePendingAttendanceReminderUseCase
import com.elvorix.pririvik.features.login.AuthTestGraph
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.runBlocking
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

/** The agenda jobs through the agenda use cases joined as core/di joins them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AgendaJobsTest {
    private val backend = BackendStandIn.start(port = 0)

    /** One signed-in app: the agenda repository and use cases over [username]'s session. */
    private inner class App(username: String) {
        private val auth = AuthTestGraph(backend.serviceUrl)
        val userId = runBlocking { auth.registerUser(username) }.let { synchronized(backend.store) { backend.store.userByIdentifier(username)!!.id } }
        private val repository = RemoteAgendaRepository(
            auth.authRepository,
            HttpAgendaRemoteDataSource(BackendServiceConfig(backend.serviceUrl), createApiHttpClient()),
            auth.sessionExpirationManager,
        )
        val agenda = GetUserAgendaUseCase(repository)
        val attendance = SaveSportEventAttendanceUseCase(repository)
        val publication = SaveSportEventPublicationUseCase(repository)
        val registration = SaveStandaloneSportEventRegistrationUseCase(repository)
        val participants = GetStandaloneSportEventParticipantsUseCase(repository)
        val manage = ManageStandaloneSportEventParticipantsUseCase(repository)

        fun load(includeActions: Boolean = false) =
            (runBlocking { agenda(fromDate = null, includePendingEventActions = includeActions) } as GetUserAgendaResult.Success).agenda
    }

    private fun standaloneEvent(organizer: App, inDays: Long, hour: Int = 18, capacity: Int? = null, vararg others: App): String =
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

    @After
    fun stop() = backend.stop()

    @Test
    fun myAgendaListsTheEventsIOrganizeOrAmCalledTo() { // J31
        val ana = App("ana")
        val bob = App("bob")
        val id = standaloneEvent(ana, inDays = 3, others = arrayOf(bob))
        standaloneEvent(ana, inDays = 4)

        val events = bob.load().daySections.flatMap { it.sportEvents }

        assertEquals(listOf(id), events.map { it.id })
        assertEquals(AttendanceStatus.Pending, events.single().attendanceStatus)
        assertEquals(2, ana.load().daySections.sumOf { it.sportEvents.size })
    }

    @Test
    fun attendanceIsSavedUnlessItOverlapsOrTheEventIsFull() = runBlocking { // J32
        val ana = App("ana")
        val bob = App("bob")
        val cleo = App("cleo")
        val first = standaloneEvent(ana, inDays = 2, hour = 18, others = arrayOf(bob))
        val sameTime = standaloneEvent(cleo, inDays = 2, hour = 18, others = arrayOf(bob))
        val full = standaloneEvent(cleo, inDays = 5, capacity = 1, others = arrayOf(bob))

        assertTrue(bob.attendance(first, AttendanceStatus.Attending) is SaveAttendanceResult.Success)
        assertEquals(SaveAttendanceResult.Overlap, bob.attendance(sameTime, AttendanceStatus.Attending))
        assertEquals(SaveAttendanceResult.CapacityReached, bob.attendance(full, AttendanceStatus.Attending))
        assertEquals(AttendanceStatus.Attending, bob.load().daySections.flatMap { it.sportEvents }.first { it.id == first }.attendanceStatus)
    }

    @Test
    fun onlyTheOrganizerHidesAnEvent() = runBlocking { // J33
        val ana = App("ana")
        val bob = App("bob")
        val id = standaloneEvent(ana, inDays = 1, others = arrayOf(bob))

        assertEquals(SaveSportEventPublicationResult.NetworkError, bob.publication(id, SportEventPublicationMode.Unpublished))
        assertEquals(
            SaveSportEventPublicationResult.Success(SportEventPublicationMode.Unpublished, isPublished = false),
            ana.publication(id, SportEventPublicationMode.Unpublished),
        )
    }

    @Test
    fun joiningAndLeavingAStandaloneEvent() = runBlocking { // J34
        val ana = App("ana")
        val bob = App("bob")
        val id = standaloneEvent(ana, inDays = 1)

        val joined = bob.registration(id, true) as SaveStandaloneSportEventRegistrationResult.Success
        val left = bob.registration(id, false) as SaveStandaloneSportEventRegistrationResult.Success

        assertEquals(listOf(true, false), listOf(joined.isRegistered, left.isRegistered))
        assertEquals(2, joined.attendanceAttendingCount)
        assertTrue(bob.load().daySections.isEmpty())
    }

    @Test
    fun theOrganizerManagesParticipantsUpToTheResult() = runBlocking { // J35
        val ana = App("ana")
        val bob = App("bob")
        val id = standaloneEvent(ana, inDays = 1)

        val found = ana.manage.searchUsers(id, "bo") as SearchStandaloneSportEventUsersResult.Success
        val bobId = found.users.single().id
        ana.manage.inviteUser(id, bobId)
        ana.manage.updateUserTeam(id, bobId, StandaloneSportEventTeamSide.Away)
        assertEquals(ManageStandaloneSportEventParticipantsResult.Forbidden, bob.manage.closeCallUp(id))
        ana.manage.closeCallUp(id)
        val finished = ana.manage.finishEvent(id, SportEventResultSubmission.Score(3, 1))
            as ManageStandaloneSportEventParticipantsResult.Success

        assertTrue(finished.participants.isFinalized)
        assertEquals(StandaloneSportEventTeamSide.Away, finished.participants.players.first { it.id == bobId }.teamSide)
        assertEquals(3 to 1, ana.load().daySections.flatMap { it.sportEvents }.single().let { it.homeScore to it.awayScore })
    }

    @Test
    fun anotherPlayersAttendanceChangeIsNotifiedAndMyEventGetsItsReminder() = runBlocking { // J37
        val context = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = NotificationSettingsManager(
            notificationPreferenceStore = AndroidAppNotificationPreferenceStore(context),
            pendingAttendanceReminderScheduler = AndroidPendingAttendanceReminderScheduler(context),
            attendanceChangeNotifier = AndroidAttendanceChangeNotifier(context),
        )
        val syncChanges = SynchronizeAttendanceChangeNotificationsUseCase(notifications)
        val ana = App("ana")
        val bob = App("bob")
        val id = standaloneEvent(ana, inDays = 3, others = arrayOf(bob))

        syncChanges(ana.load(includeActions = true))
        bob.attendance(id, AttendanceStatus.Attending)
        val agenda = ana.load(includeActions = true)
        syncChanges(agenda)
        SynchronizePendingAttendanceReminderUseCase(notifications)(agenda)

        assertEquals(1, shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.size)
        assertEquals(1, shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
    }
}
