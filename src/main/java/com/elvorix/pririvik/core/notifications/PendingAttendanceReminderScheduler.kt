package com.elvorix.pririvik.core.notifications

interface PendingAttendanceReminderScheduler {
    /**
     * The list is the whole current set: reminders missing from it are cancelled.
     */
    fun synchronizePendingAttendanceReminders(reminders: List<PendingAttendanceReminder>)

    fun cancelPendingAttendanceReminders()
}
