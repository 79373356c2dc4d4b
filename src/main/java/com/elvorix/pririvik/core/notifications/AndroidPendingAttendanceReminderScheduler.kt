/*
 * Schedules one wake-up alarm per pending attendance reminder as a broadcast to
 * PendingAttendanceReminderReceiver, and keeps the scheduled event ids in private preferences so
 * that stale alarms can be cancelled on a later pass. A sync first prunes the delivery and
 * dismissal records down to the current reminder signatures. It then drops reminders already
 * delivered or dismissed, cancels saved alarms whose event is no longer pending, schedules the
 * rest and saves the new id set. Alarm identity depends only on action, data URI and request code,
 * all derived from the event id, so a cancel needs no extras.
 */
package com.elvorix.pririvik.core.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

class AndroidPendingAttendanceReminderScheduler(
    context: Context
) : PendingAttendanceReminderScheduler {
    private val applicationContext = context.applicationContext
    /**
     * The !! throws at construction if the AlarmManager service cannot be obtained.
     */
    private val alarmManager = applicationContext.getSystemService(AlarmManager::class.java)!!
    private val preferences = applicationContext.getSharedPreferences(
        PreferencesName,
        Context.MODE_PRIVATE
    )

    override fun synchronizePendingAttendanceReminders(reminders: List<PendingAttendanceReminder>) {
        // Signatures look like "7|e1|Sat 3" for owner 7, event "e1" and date label "Sat 3", so the
        // same event on a new date is a new signature.
        val current = reminders.map { reminder ->
            AndroidReminderDeliveryStore.upcomingSignature(
                ownerUserId = reminder.ownerUserId,
                sportEventId = reminder.sportEventId,
                eventDateLabel = reminder.eventDateLabel
            )
        }.toSet()
        // Forgets delivery records for reminders no longer listed, so a signature that returns
        // later counts as undelivered again.
        AndroidReminderDeliveryStore.retainUpcoming(applicationContext, current)
        // The keys are built exactly as the isDismissed lookup below builds them, so both calls
        // agree on the category and key format.
        AndroidNotificationDismissalStore.retainCategory(
            context = applicationContext,
            category = "upcoming_event",
            keys = current.map { signature ->
                AndroidNotificationDismissalStore.key("upcoming_event", signature)
            }.toSet()
        )
        // Skip reminders that were already delivered or dismissed by the user.
        val pendingReminders = reminders.filterNot { reminder ->
            val signature = AndroidReminderDeliveryStore.upcomingSignature(
                ownerUserId = reminder.ownerUserId,
                sportEventId = reminder.sportEventId,
                eventDateLabel = reminder.eventDateLabel
            )
            AndroidReminderDeliveryStore.wasUpcomingDelivered(applicationContext, signature) ||
                AndroidNotificationDismissalStore.isDismissed(
                    context = applicationContext,
                    key = AndroidNotificationDismissalStore.key("upcoming_event", signature)
                )
        }
        // Only still-pending reminders contribute ids, so a previously saved event whose reminder
        // has since been delivered or dismissed gets its alarm cancelled below. Duplicate event
        // ids collapse to one id and one alarm.
        val currentEventIds = pendingReminders.map { reminder -> reminder.sportEventId }.toSet()
        savedEventIds()
            .filterNot { eventId -> eventId in currentEventIds }
            .forEach(::cancelReminder)
        // Reminders sharing an event id share one PendingIntent. FLAG_UPDATE_CURRENT plus set()
        // replaces the earlier alarm, so the last such reminder wins.
        pendingReminders.forEach(::scheduleReminder)
        saveEventIds(currentEventIds)
        // Also removes any alarm registered under the fixed request code with no data URI, which
        // the per-event intents never match.
        cancelLegacyReminder()
    }

    /**
     * Delivery and dismissal records are left untouched; only alarms and the saved id set are
     * cleared.
     */
    override fun cancelPendingAttendanceReminders() {
        savedEventIds().forEach(::cancelReminder)
        saveEventIds(emptySet())
        cancelLegacyReminder()
    }

    private fun scheduleReminder(reminder: PendingAttendanceReminder) {
        val operation = reminderPendingIntent(
            flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            sportEventId = reminder.sportEventId,
            eventDateLabel = reminder.eventDateLabel,
            eventTimeLabel = reminder.eventTimeLabel,
            timeZoneId = reminder.timeZoneId,
            ownerUserId = reminder.ownerUserId
        ) ?: return
        // RTC_WAKEUP uses wall-clock time and wakes the device; set() lets the system defer
        // delivery, and a trigger time already past fires promptly.
        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            reminder.triggerAtEpochMilliseconds,
            operation
        )
    }

    private fun cancelReminder(sportEventId: String) {
        // With FLAG_NO_CREATE, null means no matching alarm intent exists, so there is nothing to
        // cancel.
        reminderPendingIntent(
            flags = PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE,
            sportEventId = sportEventId,
            eventDateLabel = null,
            eventTimeLabel = null,
            timeZoneId = null,
            ownerUserId = null
        )?.let(alarmManager::cancel)
    }

    private fun reminderPendingIntent(
        flags: Int,
        sportEventId: String?,
        eventDateLabel: String?,
        eventTimeLabel: String?,
        timeZoneId: String?,
        ownerUserId: Int?
    ): PendingIntent? {
        // The data URI carries the encoded event id, so intents for different events stay distinct
        // even when their request-code hashes collide; a null id yields an empty path.
        val intent = Intent(applicationContext, PendingAttendanceReminderReceiver::class.java)
            .setAction(ActionPendingAttendanceReminder)
            .setData(Uri.parse("pririvik://upcoming-event/${Uri.encode(sportEventId.orEmpty())}"))
            .apply {
                sportEventId?.let { eventId ->
                    putExtra(ExtraSportEventId, eventId)
                }
                eventDateLabel?.let { label ->
                    putExtra(ExtraEventDateLabel, label)
                }
                eventTimeLabel?.let { label ->
                    putExtra(ExtraEventTimeLabel, label)
                }
                timeZoneId?.let { zoneId ->
                    putExtra(ExtraTimeZoneId, zoneId)
                }
                ownerUserId?.let { ownerId ->
                    putExtra(ExtraOwnerUserId, ownerId)
                }
            }

        // The request code is the event id's hash; a null id maps to "" and hash 0.
        return PendingIntent.getBroadcast(
            applicationContext,
            sportEventId.orEmpty().hashCode(),
            intent,
            flags
        )
    }

    private fun savedEventIds(): Set<String> {
        return preferences.getStringSet(KeyScheduledEventIds, emptySet()).orEmpty()
    }

    private fun saveEventIds(eventIds: Set<String>) {
        preferences.edit()
            .putStringSet(KeyScheduledEventIds, eventIds)
            .apply()
    }

    private fun cancelLegacyReminder() {
        PendingIntent.getBroadcast(
            applicationContext,
            LegacyPendingAttendanceReminderRequestCode,
            Intent(
                applicationContext,
                PendingAttendanceReminderReceiver::class.java
            ).setAction(ActionPendingAttendanceReminder),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )?.let(alarmManager::cancel)
    }

    /**
     * The action and extra names form the contract of the broadcast intent built in
     * reminderPendingIntent.
     */
    companion object {
        const val ActionPendingAttendanceReminder =
            "com.elvorix.pririvik.action.PENDING_ATTENDANCE_REMINDER"
        const val ActionOpenUpcomingEvent = "com.elvorix.pririvik.action.OPEN_UPCOMING_EVENT"
        const val ExtraSportEventId = "sport_event_id"
        const val ExtraEventDateLabel = "event_date_label"
        const val ExtraEventTimeLabel = "event_time_label"
        const val ExtraTimeZoneId = "time_zone_id"
        const val ExtraOwnerUserId = "owner_user_id"

        private const val PreferencesName = "pririvik_notification_alarms"
        private const val KeyScheduledEventIds = "upcoming_event_ids"
        private const val LegacyPendingAttendanceReminderRequestCode = 4301
    }
}
