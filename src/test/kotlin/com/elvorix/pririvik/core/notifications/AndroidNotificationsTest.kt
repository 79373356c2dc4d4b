/*
 * Exercises the notification pieces wired the way the app wires them. A
 * NotificationSettingsManager is built over the Android preference store, the two reminder
 * schedulers and the two notifiers, all running on Robolectric's alarm and notification shadows.
 * Scheduled alarms are fired by hand, and the main looper is idled so the queued work that posts
 * the notification runs before the asserts. Each posted notification goes through assertOpens,
 * which checks its target activity, action and event extras. Snapshot syncs are called in order
 * because the first one sets a baseline and later ones post only what changed.
 */
package com.elvorix.pririvik.core.notifications

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AndroidNotificationsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    // Joined as the app joins it: the manager with every Android piece.
    private val manager by lazy {
        NotificationSettingsManager(
            AndroidAppNotificationPreferenceStore(context),
            AndroidPendingAttendanceReminderScheduler(context),
            AndroidAttendanceConfirmationReminderScheduler(context),
            AndroidAttendanceChangeNotifier(context),
            AndroidNewClubEventNotifier(context)
        )
    }

    @Before
    fun grantNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission from API 33, and these tests run on SDK 35,
        // so it is granted before each test to allow posting.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @Test
    fun pendingReminderAlarmPostsOneNotificationThatOpensTheUpcomingEvent() {
        // One hour ahead, so the alarm lies in the future and single() finds exactly it with this
        // trigger time.
        val triggerAt = System.currentTimeMillis() + 3_600_000
        val reminders = listOf(PendingAttendanceReminder(7, "e9", triggerAt, "2030-03-09", "18:00", "Europe/Madrid"))
        manager.synchronizePendingAttendanceReminders(reminders)

        val alarm = alarms.scheduledAlarms.single()
        assertEquals(triggerAt, alarm.triggerAtTime)
        alarms.fireAlarm(alarm)
        // fireAlarm only sends the alarm's PendingIntent. Idling the main looper runs the work
        // that posts the notification.
        shadowOf(Looper.getMainLooper()).idle()

        assertOpens(notifications.allNotifications.single(), "OPEN_UPCOMING_EVENT", "e9", "2030-03-09")
        // Delivered once: the next sync keeps no alarm for it.
        manager.synchronizePendingAttendanceReminders(reminders)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun confirmationReminderAlarmPostsNotificationThatOpensTheCallUpWithItsDeadline() {
        // A trigger time of 1,000 ms after the epoch is long past, yet exactly one alarm is still
        // expected to be scheduled and fired.
        manager.synchronizeAttendanceConfirmationReminders(
            listOf(AttendanceConfirmationReminder(7, "e3", 1_000L, "Football · Club", "2030-03-09", "2030-03-05", "Europe/Madrid"))
        )
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        shadowOf(Looper.getMainLooper()).idle()

        val posted = notifications.allNotifications.single()
        assertOpens(posted, "OPEN_ATTENDANCE_CONFIRMATION", "e3", "2030-03-09")
        // No language saved: the device's (English here) as on the screens.
        assertEquals("Confirm your attendance", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        val body = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        // The body must carry the event label and have its {deadline} placeholder replaced. The
        // body text doubles as the failure message.
        assertTrue(body, "Football · Club" in body && "{deadline}" !in body)
    }

    @Test
    fun attendanceChangeIsPostedOnlyWhileTheSettingIsEnabled() {
        val ana = AttendanceMonitorAttendee(1, "Ana")
        fun snapshot(vararg attendees: AttendanceMonitorAttendee) =
            listOf(AttendanceMonitorSnapshot("e1", "Match", "2030-03-09", "Europe/Madrid", attendees.toList()))
        // The first sync records Ana alone as the baseline and posts nothing. The single() after
        // the second sync, which adds Bea, proves this.
        manager.synchronizeAttendanceMonitorSnapshots(7, snapshot(ana))
        manager.synchronizeAttendanceMonitorSnapshots(7, snapshot(ana, AttendanceMonitorAttendee(2, "Bea")))
        val posted = notifications.allNotifications.single()
        assertOpens(posted, "OPEN_ATTENDANCE_CHANGE", "e1", "2030-03-09")
        assertEquals("Attendance change", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        manager.setAttendanceChangeNotificationsEnabled(false)
        // With the setting off, Bea leaving is also a change, yet the count stays at the one
        // notification posted earlier.
        manager.synchronizeAttendanceMonitorSnapshots(7, snapshot(ana))
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun dismissedNotificationIsNotPostedAgain() {
        val change = AttendanceChangeNotification("e1:2:Joined", "e1", "Bea", "Match", "2030-03-09", AttendanceChangeType.Joined, "Europe/Madrid")
        val notifier = AndroidAttendanceChangeNotifier(context)
        notifier.showAttendanceChangeNotification(change)
        // Sending the delete intent is what dismissing the notification triggers. Idling the
        // looper lets its handler run before the shade is cleared.
        notifications.allNotifications.single().deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // cancelAll empties the shadow's list. An empty list after the second show therefore means
        // the notifier skipped it, not that the first one lingered.
        context.getSystemService(NotificationManager::class.java)!!.cancelAll()

        notifier.showAttendanceChangeNotification(change)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun newClubEventIsAnnouncedOnceAfterTheBaseline() {
        fun event(id: String) = NewClubEventSnapshot(id, "Club", "Football", "2030-03-09", "18:00", "Europe/Madrid")
        // There are three syncs. The first is the baseline, so e1 is never announced. The second
        // adds e2 and posts it. The third repeats the list and posts nothing, which leaves exactly
        // one notification.
        manager.synchronizeNewClubEventSnapshots(7, listOf(event("e1")))
        manager.synchronizeNewClubEventSnapshots(7, listOf(event("e1"), event("e2")))
        manager.synchronizeNewClubEventSnapshots(7, listOf(event("e1"), event("e2")))

        assertOpens(notifications.allNotifications.single(), "OPEN_UPCOMING_EVENT", "e2", "2030-03-09")
    }

    private fun assertOpens(notification: Notification, action: String, sportEventId: String, eventDateLabel: String) {
        // The content intent is a PendingIntent. Robolectric's shadow keeps the Intent it wraps,
        // so its component, action and extras can be read back.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals("com.elvorix.pririvik.MainActivity", intent.component?.className)
        assertEquals("com.elvorix.pririvik.action.$action", intent.action)
        assertEquals(sportEventId, intent.getStringExtra("sport_event_id"))
        assertEquals(eventDateLabel, intent.getStringExtra("event_date_label"))
    }
}
