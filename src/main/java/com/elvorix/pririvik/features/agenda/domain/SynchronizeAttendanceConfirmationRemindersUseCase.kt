/*
 * Builds attendance-confirmation reminders from an agenda's sport events and hands the whole list
 * to the notification settings manager. invoke keeps club events with an open call-up that still
 * await the user's answer. cancel sends an empty list instead. Each reminder fires 24 hours before
 * the event, or at 20:00 local time on the day before the confirmation deadline, and is never set
 * sooner than five minutes from now.
 */
package com.elvorix.pririvik.features.agenda.domain

import com.elvorix.pririvik.core.notifications.AttendanceConfirmationReminder
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager

import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.minus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

import kotlin.time.Clock
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

class SynchronizeAttendanceConfirmationRemindersUseCase(
    private val notificationSettingsManager: NotificationSettingsManager,
) {
    val attendanceConfirmationReminderEnabled: StateFlow<Boolean>
        get() = notificationSettingsManager.attendanceConfirmationReminderEnabled

    operator fun invoke(agenda: UserAgenda) {
        notificationSettingsManager.synchronizeAttendanceConfirmationReminders(
            reminders = attendanceConfirmationReminders(agenda),
        )
    }

    fun cancel() {
        notificationSettingsManager.synchronizeAttendanceConfirmationReminders(emptyList())
    }

    private fun attendanceConfirmationReminders(
        agenda: UserAgenda,
    ): List<AttendanceConfirmationReminder> {
        // Without a monitor owner no reminders are built, so invoke sends an empty list.
        val ownerUserId = agenda.attendanceMonitorOwnerId ?: return emptyList()
        val now = Clock.System.now()
        val minimumTriggerAt = now + MinimumNotificationDelay
        return agenda.daySections
            .flatMap { section -> section.sportEvents }
            .asSequence()
            // Only club events with an open call-up still awaiting this user's answer.
            .filter { it.clubId != null }
            .filter { it.status == SportEventStatus.CallUpOpen }
            .filter { it.attendanceStatus == AttendanceStatus.Pending }
            .filter { it.pendingKind != StandaloneSportEventPendingKind.JoinRequest }
            .filter { it.isUserCalledUp || it.isUserInvited }
            .mapNotNull { event ->
                val eventInstant = event.eventInstantOrNull() ?: return@mapNotNull null
                // Events starting within the next five minutes, or already past, get no reminder.
                if (eventInstant <= minimumTriggerAt) {
                    return@mapNotNull null
                }
                val timeZone = event.eventTimeZone()
                val today = now.toLocalDateTime(timeZone).date
                val deadline = event.attendanceConfirmationDeadline
                // Example: an event at 18:00 with no deadline yields 18:00 on the previous day,
                // while a deadline on the 10th yields 20:00 on the 9th in the event's time zone.
                val requestedTriggerAt = if (deadline == null) {
                    eventInstant - AlwaysOpenReminderLeadTime
                } else {
                    // With a deadline of today or earlier, the day before it has already passed,
                    // so the event is dropped.
                    if (deadline <= today) {
                        return@mapNotNull null
                    }
                    LocalDateTime(
                        date = deadline.minus(1, DateTimeUnit.DAY),
                        time = ReminderLocalTime,
                    ).toInstant(timeZone)
                }
                // maxOf moves a trigger time that has already passed up to five minutes from now,
                // such as 20:00 yesterday when the deadline is today's date plus one.
                AttendanceConfirmationReminder(
                    ownerUserId = ownerUserId,
                    sportEventId = event.id,
                    triggerAtEpochMillis = maxOf(requestedTriggerAt, minimumTriggerAt).toEpochMilliseconds(),
                    title = event.notificationTitle,
                    dateLabel = event.dateLabel,
                    confirmationDeadline = deadline?.toString(),
                    timeZoneId = event.timeZoneId,
                )
            }
            .toList()
    }

    /**
     * Joins the non-blank sport and club names with a middle dot; distinct collapses them into one
     * name when they are equal, and an empty string results when both are blank.
     */
    private val AgendaSportEvent.notificationTitle: String
        get() = listOfNotNull(
            sportInfo.name.takeIf(String::isNotBlank),
            clubName?.takeIf(String::isNotBlank),
        )
            .distinct()
            .joinToString(separator = " · ")

    /**
     * Rebuilds the event's calendar date and renders it in ISO year-month-day form.
     */
    private val AgendaSportEvent.dateLabel: String
        get() = LocalDate(
            year,
            month,
            dayOfMonth,
        ).toString()

    private companion object {
        val ReminderLocalTime = LocalTime(hour = 20, minute = 0)
        val AlwaysOpenReminderLeadTime = 24.hours
        val MinimumNotificationDelay = 5.minutes
    }
}
