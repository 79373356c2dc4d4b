/*
 * Pairs a sport event id with an attendance status, serialized under snake_case JSON keys.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaveAttendanceRequestDto(
    @SerialName("sport_event_id")
    val sportEventId: String,
    @SerialName("attendance_status")
    val attendanceStatus: String
)
