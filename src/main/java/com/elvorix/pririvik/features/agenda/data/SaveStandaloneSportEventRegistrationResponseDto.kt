/*
 * Decodes a JSON reply whose snake_case keys map onto these Kotlin properties through
 * kotlinx.serialization.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both attendance fields default to null, so replies without them still decode, but missing
 * sport_event_id or is_registered fails decoding.
 */
@Serializable
data class SaveStandaloneSportEventRegistrationResponseDto(
    @SerialName("sport_event_id")
    val sportEventId: String,
    @SerialName("is_registered")
    val isRegistered: Boolean,
    @SerialName("attendance_status")
    val attendanceStatus: String? = null,
    @SerialName("attendance_attending_count")
    val attendanceAttendingCount: Int? = null
)
