/*
 * Attendance change notifier that accepts every notification and shows nothing.
 */
package com.elvorix.pririvik.core.notifications

object NoOpAttendanceChangeNotifier : AttendanceChangeNotifier {
    override fun showAttendanceChangeNotification(notification: AttendanceChangeNotification) = Unit
}
