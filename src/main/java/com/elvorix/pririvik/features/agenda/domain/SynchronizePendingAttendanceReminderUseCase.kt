/*
 * Builds one reminder for each attended event that is neither cancelled nor finished and starts
 * more than five minutes from now. Each reminder is timed 24 hours before its event, but never
 * sooner than five minutes from now, and the resulting list replaces the reminders held by the
 * manager. cancel sends an empty list, which clears them, and the flag property passes on the
 * manager's enabled state.
 */
package com.elvorix.pririvik.features.agenda.domain

import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import com.elvorix.pririvik.core.notifications.PendingAttendanceReminder
import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Clock
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

class SynchronizePendingAttendanceReminderUseCase(
    private val notificationSettingsManager: NotificationSettingsManager
) {
    val pendingAttendanceReminderEnabled: StateFlow<Boolean>
        get() = notificationSettingsManager.pendingAttendanceReminderEnabled

    operator fun invoke(agenda: UserAgenda) {
        notificationSettingsManager.synchronizePendingAttendanceReminders(
            reminders = pendingAttendanceReminders(agenda)
        )
    }

    fun cancel() {
        notificationSettingsManager.synchronizePendingAttendanceReminders(emptyList())
    }

    private fun pendingAttendanceReminders(agenda: UserAgenda): List<PendingAttendanceReminder> {
        // Unlike the club-event sync, a missing owner still reaches the manager as an empty list.
        val userId = agenda.attendanceMonitorOwnerId ?: return emptyList()
        val now = Clock.System.now()
        val minimumTriggerAt = now + MinimumNotificationDelay

        return agenda.daySections
            .asSequence()
            .flatMap { section -> section.sportEvents.asSequence() }
            .filter { event -> event.attendanceStatus == AttendanceStatus.Attending }
            .filterNot { event ->
                event.status == SportEventStatus.Cancelled || event.status == SportEventStatus.Finished
            }
            .mapNotNull { event ->
                val eventInstant = event.eventInstantOrNull() ?: return@mapNotNull null
                // An event at most five minutes away is skipped.
                if (eventInstant <= minimumTriggerAt) return@mapNotNull null

                // An event 30 hours away triggers 6 hours from now. An event 10 hours away would
                // fall 14 hours in the past, so it is clamped to now plus five minutes.
                val reminderAt = maxOf(eventInstant - ReminderLeadTime, minimumTriggerAt)
                PendingAttendanceReminder(
                    ownerUserId = userId,
                    sportEventId = event.id,
                    triggerAtEpochMilliseconds = reminderAt.toEpochMilliseconds(),
                    eventDateLabel = event.dateLabel(),
                    eventTimeLabel = event.timeLabel,
                    timeZoneId = event.timeZoneId
                )
            }
            .toList()
    }

    /**
     * Zero-pads each part, so month 3 and day 9 become "03" and "09".
     */
    private fun AgendaSportEvent.dateLabel(): String =
        "${year.toString().padStart(4, '0')}-${month.toString().padStart(2, '0')}-${dayOfMonth.toString().padStart(2, '0')}"

    private companion object {
        val ReminderLeadTime = 24.hours
        val MinimumNotificationDelay = 5.minutes
    }
}
