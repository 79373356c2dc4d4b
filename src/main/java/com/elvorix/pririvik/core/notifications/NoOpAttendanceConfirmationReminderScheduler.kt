/*
 * Reminder scheduler that does nothing, so no confirmation reminders are ever scheduled or
 * cancelled.
 */
package com.elvorix.pririvik.core.notifications

object NoOpAttendanceConfirmationReminderScheduler : AttendanceConfirmationReminderScheduler {
    /**
     * The reminder list is ignored entirely, whatever its contents.
     */
    override fun synchronizeAttendanceConfirmationReminders(reminders: List<AttendanceConfirmationReminder>) = Unit
    override fun cancelAttendanceConfirmationReminders() = Unit
}
