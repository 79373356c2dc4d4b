/*
 * Declares the single call that shows a notification for an attendance change.
 */
package com.elvorix.pririvik.core.notifications

interface AttendanceChangeNotifier {
    fun showAttendanceChangeNotification(notification: AttendanceChangeNotification)
}
