/*
 * Pairs one attendee's user id with their player name.
 */
package com.elvorix.pririvik.core.notifications

data class AttendanceMonitorAttendee(
    val userId: Int,
    val playerName: String
)
