/*
 * Persistence contract for notification toggles and monitor state, where a null read means nothing
 * has been saved and the caller picks the default. Only the attendance-change and pending-reminder
 * toggles must be implemented. The other members default to saves that do nothing and reads that
 * return null.
 */
package com.elvorix.pririvik.core.notifications

interface AppNotificationPreferenceStore {
    fun saveAttendanceChangeNotificationsEnabled(enabled: Boolean)

    fun savedAttendanceChangeNotificationsEnabled(): Boolean?

    fun savePendingAttendanceReminderEnabled(enabled: Boolean)

    fun savedPendingAttendanceReminderEnabled(): Boolean?

    fun saveAttendanceConfirmationReminderEnabled(enabled: Boolean) = Unit

    /**
     * Implementations that keep this default always report "not saved", whatever was passed to the
     * matching save.
     */
    fun savedAttendanceConfirmationReminderEnabled(): Boolean? = null

    fun saveNewClubEventNotificationsEnabled(enabled: Boolean) = Unit

    fun savedNewClubEventNotificationsEnabled(): Boolean? = null

    fun saveAttendanceMonitorState(state: AttendanceMonitorState) = Unit

    fun savedAttendanceMonitorState(): AttendanceMonitorState? = null

    fun saveNewClubEventMonitorState(state: NewClubEventMonitorState) = Unit

    fun savedNewClubEventMonitorState(): NewClubEventMonitorState? = null
}
