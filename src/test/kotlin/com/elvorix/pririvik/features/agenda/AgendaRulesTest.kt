/*
 * Checks two agenda rules end to end: real use cases and RemoteAgendaRepository talk over HTTP to
 * an EventsTestServer, whose lambda answers each request with a status code and a JSON body. The
 * first test sends three attendance saves and checks how the error reply maps onto
 * SaveAttendanceResult. The second test loads an agenda and syncs its reminders. It then reads the
 * alarms that were scheduled from Robolectric's shadow AlarmManager and compares their trigger
 * times as instants.
 */
package com.elvorix.pririvik.features.agenda

import android.app.AlarmManager
import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.core.notifications.AndroidAttendanceConfirmationReminderScheduler
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import com.elvorix.pririvik.features.agenda.data.HttpAgendaRemoteDataSource
import com.elvorix.pririvik.features.agenda.data.RemoteAgendaRepository
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaResult
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveAttendanceResult
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceConfirmationRemindersUseCase
import com.elvorix.pririvik.features.sportevents.EventsTestServer
import com.elvorix.pririvik.features.sportevents.sessionExpirationManager
import com.elvorix.pririvik.features.sportevents.signedInAuthRepository
import kotlin.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgendaRulesTest {
    /**
     * Builds a fresh repository for each server: a signed-in auth repository, an HTTP data source
     * aimed at server.config, and a session expiration manager.
     */
    private fun repository(server: EventsTestServer) = RemoteAgendaRepository(
        signedInAuthRepository(),
        HttpAgendaRemoteDataSource(server.config, createApiHttpClient()),
        sessionExpirationManager(),
    )

    /**
     * The handler picks its reply by looking for the event id in the request body, so each id
     * below gets its own refusal.
     */
    @Test
    fun overlapAndCapacityRefusalsAreToldApartFromOtherErrors() = EventsTestServer { call ->
        when {
            "overlap" in call.body -> 400 to """{"error":"sport_event_overlap"}"""
            "full" in call.body -> 409 to """{"error":"sport_event_capacity_reached"}"""
            else -> 409 to """{"error":"something_else"}"""
        }
    }.use { server ->
        val saveAttendance = SaveSportEventAttendanceUseCase(repository(server))

        // The ids map to replies: "overlap" gets 400 sport_event_overlap, "full" gets 409
        // sport_event_capacity_reached, and "other" gets 409 something_else. Two replies share
        // status 409, so the error code, not the status, decides between CapacityReached and
        // NetworkError.
        val results = listOf("overlap", "full", "other").map { id ->
            runBlocking { saveAttendance(id, AttendanceStatus.Attending) }
        }

        assertEquals(
            listOf(SaveAttendanceResult.Overlap, SaveAttendanceResult.CapacityReached, SaveAttendanceResult.NetworkError),
            results,
        )
    }

    @Test
    fun unansweredCallUpsAreRemindedADayBeforeOrAt20TheDayBeforeTheDeadline() = EventsTestServer {
        // Both events are at 2030-05-10 18:00 in Europe/Madrid, which is 16:00Z because Madrid is
        // at UTC+2 in May. Both are call_up_open, and the user is called up in each.
        val event = """"date":"2030-05-10","time":"18:00","time_zone":"Europe/Madrid","club_id":3,"season":1,
            "round":2,"modality":4,"status":"call_up_open","user_role":"player","is_user_called_up":true"""
        // "open" has no confirmation deadline. "deadline" has 2030-05-08, so its reminder falls at
        // 20:00 Madrid on 2030-05-07, which is 18:00Z. The one for "open" falls a day before
        // kickoff, at 2030-05-09T16:00Z.
        200 to """{"attendance_monitor_owner_id":7,"sport_events":[{"id":"open",$event},
            {"id":"deadline",$event,"attendance_confirmation_deadline":"2030-05-08"}]}"""
    }.use { server ->
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Reminders go through the Android scheduler on the Robolectric application context, so
        // they land in the shadow AlarmManager read below.
        val reminders = SynchronizeAttendanceConfirmationRemindersUseCase(
            NotificationSettingsManager(attendanceConfirmationReminderScheduler = AndroidAttendanceConfirmationReminderScheduler(context)),
        )

        // The cast fails the test with a ClassCastException if the agenda load does not return
        // Success.
        val agenda = runBlocking { GetUserAgendaUseCase(repository(server))(fromDate = null) } as GetUserAgendaResult.Success
        reminders(agenda.agenda)

        // triggerAtTime is in epoch milliseconds. The comparison uses a set, so alarm order does
        // not matter and duplicate alarms would collapse into one.
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(
            setOf(Instant.parse("2030-05-09T16:00:00Z"), Instant.parse("2030-05-07T18:00:00Z")),
            alarms.map { Instant.fromEpochMilliseconds(it.triggerAtTime) }.toSet(),
        )
    }
}
