/*
 * Carries one participant action for a sport event, serialized with snake_case JSON keys.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubAttendanceParticipantActionDto(
    @SerialName("sport_event_id") val sportEventId: String,
    val action: String,
    @SerialName("user_id") val userId: Int? = null,
    val query: String? = null
)
