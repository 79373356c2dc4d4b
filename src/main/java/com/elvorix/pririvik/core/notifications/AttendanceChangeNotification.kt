/*
 * Immutable payload for one attendance-change notification, where the event id and date label may
 * be absent.
 */
package com.elvorix.pririvik.core.notifications

data class AttendanceChangeNotification(
    val id: String,
    val sportEventId: String?,
    val playerName: String,
    val sportEventTitle: String,
    val eventDateLabel: String?,
    val changeType: AttendanceChangeType,
    val timeZoneId: String
)
