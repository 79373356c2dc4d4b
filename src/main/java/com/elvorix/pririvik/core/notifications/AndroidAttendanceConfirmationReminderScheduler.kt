/*
 * Turns the current list of unanswered attendance confirmations into alarms, one per sport event,
 * and stores the event ids that have alarms in a SharedPreferences set. Each synchronization first
 * prunes the delivery and dismissal records to the current signatures. It then skips reminders
 * already delivered or swiped away, cancels alarms for ids no longer pending, sets the rest, and
 * saves the new id set. Each alarm's PendingIntent is keyed by the event id's hash as request code
 * and a per-event data URI, so the same PendingIntent can be rebuilt later to replace or cancel
 * it.
 */
package com.elvorix.pririvik.core.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Keeps one alarm per sport event whose call-up is still unanswered, in the same way as
 * AndroidPendingAttendanceReminderScheduler. AttendanceConfirmationReminderReceiver posts the
 * reminder when the alarm fires.
 */
class AndroidAttendanceConfirmationReminderScheduler(
    context: Context
) : AttendanceConfirmationReminderScheduler {
    private val applicationContext = context.applicationContext
    /**
     * The !! makes construction throw if no AlarmManager is returned.
     */
    private val alarmManager = applicationContext.getSystemService(AlarmManager::class.java)!!
    private val preferences = applicationContext.getSharedPreferences(
        PreferencesName,
        Context.MODE_PRIVATE
    )

    override fun synchronizeAttendanceConfirmationReminders(reminders: List<AttendanceConfirmationReminder>) {
        // A signature combines owner, event, date label and deadline. It is computed once per
        // reminder and reused for the pruning and the checks below.
        val signatures = reminders.associateWith { reminder -> reminder.signature() }
        // Records whose signatures are not in the current list are dropped, so the stores do not
        // grow with past reminders.
        AndroidReminderDeliveryStore.retainAttendanceConfirmations(applicationContext, signatures.values.toSet())
        AndroidNotificationDismissalStore.retainCategory(
            context = applicationContext,
            category = DismissalCategory,
            keys = signatures.values.map { signature ->
                AndroidNotificationDismissalStore.key(DismissalCategory, signature)
            }.toSet()
        )
        // A changed deadline or date gives a new signature, so that reminder is scheduled again.
        val pendingReminders = reminders.filterNot { reminder ->
            val signature = signatures.getValue(reminder)
            // A reminder is left out when it was already delivered or when its notification was
            // dismissed.
            AndroidReminderDeliveryStore.wasAttendanceConfirmationDelivered(applicationContext, signature) ||
                AndroidNotificationDismissalStore.isDismissed(
                    context = applicationContext,
                    key = AndroidNotificationDismissalStore.key(DismissalCategory, signature)
                )
        }
        // Only still-pending reminders keep their ids. An event whose reminder was delivered or
        // dismissed drops out here, so its old alarm is cancelled below.
        val currentEventIds = pendingReminders.map { reminder -> reminder.sportEventId }.toSet()
        savedEventIds()
            .filterNot { eventId -> eventId in currentEventIds }
            .forEach(::cancelReminder)
        // Scheduling again for an id that is still listed replaces its alarm. The rebuilt
        // PendingIntent matches the old one, FLAG_UPDATE_CURRENT refreshes its extras, and
        // AlarmManager.set replaces an alarm that has an equal PendingIntent.
        pendingReminders.forEach(::scheduleReminder)
        // The set is saved after scheduling, so the next call knows which alarms to cancel.
        saveEventIds(currentEventIds)
    }

    override fun cancelAttendanceConfirmationReminders() {
        // Only ids in the saved set are cancelled.
        savedEventIds().forEach(::cancelReminder)
        saveEventIds(emptySet())
    }

    private fun scheduleReminder(reminder: AttendanceConfirmationReminder) {
        val intent = reminderIntent(reminder.sportEventId)
            .putExtra(ExtraEventTitle, reminder.title)
            .putExtra(ExtraEventDateLabel, reminder.dateLabel)
            .putExtra(ExtraConfirmationDeadline, reminder.confirmationDeadline)
            .putExtra(ExtraTimeZoneId, reminder.timeZoneId)
            .putExtra(ExtraOwnerUserId, reminder.ownerUserId)
        // RTC_WAKEUP counts wall-clock time and wakes the device. A trigger time already in the
        // past fires at once.
        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            reminder.triggerAtEpochMillis,
            PendingIntent.getBroadcast(
                applicationContext,
                reminder.sportEventId.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    /**
     * Extras play no part in PendingIntent matching, so the bare intent finds the alarm.
     */
    private fun cancelReminder(sportEventId: String) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so an id without an
        // alarm is skipped.
        PendingIntent.getBroadcast(
            applicationContext,
            sportEventId.hashCode(),
            reminderIntent(sportEventId),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )?.let(alarmManager::cancel)
    }

    private fun reminderIntent(sportEventId: String): Intent {
        // The per-event data URI takes part in intent matching, so two events whose hashCode
        // request codes collide still get separate alarms.
        return Intent(applicationContext, AttendanceConfirmationReminderReceiver::class.java)
            .setAction(ActionAttendanceConfirmationReminder)
            .setData(Uri.parse("pririvik://attendance-confirmation/${Uri.encode(sportEventId)}"))
            .putExtra(ExtraSportEventId, sportEventId)
    }

    private fun savedEventIds(): Set<String> {
        // orEmpty turns a null from getStringSet into an empty set.
        return preferences.getStringSet(KeyScheduledEventIds, emptySet()).orEmpty()
    }

    private fun saveEventIds(eventIds: Set<String>) {
        // A new set is written each time rather than changing the set that getStringSet returned,
        // which must not be modified.
        preferences.edit()
            .putStringSet(KeyScheduledEventIds, eventIds)
            .apply()
    }

    private fun AttendanceConfirmationReminder.signature(): String {
        return AndroidReminderDeliveryStore.attendanceConfirmationSignature(
            ownerUserId = ownerUserId,
            sportEventId = sportEventId,
            eventDateLabel = dateLabel,
            deadlineLabel = confirmationDeadline
        )
    }

    companion object {
        const val ActionAttendanceConfirmationReminder =
            "com.elvorix.pririvik.action.ATTENDANCE_CONFIRMATION_REMINDER"
        const val ExtraSportEventId = "sport_event_id"
        const val ExtraEventTitle = "event_title"
        const val ExtraEventDateLabel = "event_date_label"
        const val ExtraConfirmationDeadline = "confirmation_deadline"
        const val ExtraTimeZoneId = "time_zone_id"
        const val ExtraOwnerUserId = "owner_user_id"
        /**
         * Prefixes the dismissal keys of these reminders, which retainCategory prunes by this
         * category.
         */
        internal const val DismissalCategory = "attendance_confirmation"

        private const val PreferencesName = "pririvik_notification_alarms"
        private const val KeyScheduledEventIds = "attendance_confirmation_event_ids"
    }
}
