package com.elvorix.pririvik.core.notifications

/**
 * One reminder to answer a call-up. dateLabel and confirmationDeadline are ISO dates; a null
 * deadline means the call-up stays open until the event.
 */
data class AttendanceConfirmationReminder(
    val ownerUserId: Int,
    val sportEventId: String,
    val triggerAtEpochMillis: Long,
    val title: String,
    val dateLabel: String,
    val confirmationDeadline: String?,
    val timeZoneId: String
)
