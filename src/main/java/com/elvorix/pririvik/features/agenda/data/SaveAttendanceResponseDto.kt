/*
 * Mirrors the attendance request field for field, mapping both strings to the same snake_case JSON
 * keys.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaveAttendanceResponseDto(
    @SerialName("sport_event_id")
    val sportEventId: String,
    @SerialName("attendance_status")
    val attendanceStatus: String
)
