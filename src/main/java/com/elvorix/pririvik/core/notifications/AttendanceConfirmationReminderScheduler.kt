package com.elvorix.pririvik.core.notifications

interface AttendanceConfirmationReminderScheduler {
    /**
     * The list is the whole current set: reminders missing from it are cancelled.
     */
    fun synchronizeAttendanceConfirmationReminders(reminders: List<AttendanceConfirmationReminder>)

    fun cancelAttendanceConfirmationReminders()
}
