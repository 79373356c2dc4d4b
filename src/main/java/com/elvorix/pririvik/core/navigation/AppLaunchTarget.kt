/*
 * A closed set of launch destinations: the plain agenda, or three event targets that each carry an
 * event id and an optional date label.
 */
package com.elvorix.pririvik.core.navigation

sealed interface AppLaunchTarget {
    data object Agenda : AppLaunchTarget

    data class UpcomingEvent(
        val sportEventId: String,
        val eventDateLabel: String?
    ) : AppLaunchTarget

    data class AttendanceChange(
        val sportEventId: String,
        val eventDateLabel: String?
    ) : AppLaunchTarget

    data class PendingAttendance(
        val sportEventId: String,
        val eventDateLabel: String?
    ) : AppLaunchTarget
}
