package com.elvorix.pririvik.core.notifications

/**
 * The attendees of one sport event as last seen in the agenda; compared with the next snapshot to
 * find who joined or left.
 */
data class AttendanceMonitorSnapshot(
    val sportEventId: String,
    val sportEventTitle: String,
    val eventDateLabel: String,
    val timeZoneId: String,
    val attendees: List<AttendanceMonitorAttendee>
)
