/*
 * Pairs a sport event id with the origin of an attendance confirmation that is still pending.
 */
package com.elvorix.pririvik.features.clubs.presentation

data class PendingAttendanceConfirmation(
    val sportEventId: String,
    val origin: AttendanceConfirmationOrigin,
)
