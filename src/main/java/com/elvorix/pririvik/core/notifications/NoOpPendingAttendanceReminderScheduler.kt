/*
 * Pending attendance reminder scheduler whose synchronize and cancel calls both return without
 * doing anything.
 */
package com.elvorix.pririvik.core.notifications

object NoOpPendingAttendanceReminderScheduler : PendingAttendanceReminderScheduler {
    override fun synchronizePendingAttendanceReminders(reminders: List<PendingAttendanceReminder>) = Unit
    override fun cancelPendingAttendanceReminders() = Unit
}
