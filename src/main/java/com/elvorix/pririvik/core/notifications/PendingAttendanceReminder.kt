package com.elvorix.pririvik.core.notifications

/**
 * One reminder of an event the user attends, fired at triggerAtEpochMilliseconds. The date label is
 * an ISO date (yyyy-MM-dd) and the time label is shown as it comes.
 */
data class PendingAttendanceReminder(
    val ownerUserId: Int,
    val sportEventId: String,
    val triggerAtEpochMilliseconds: Long,
    val eventDateLabel: String,
    val eventTimeLabel: String,
    val timeZoneId: String
)
