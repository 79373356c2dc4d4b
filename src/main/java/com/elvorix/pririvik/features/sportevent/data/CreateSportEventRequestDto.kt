/*
 * Holds the fields for creating a sport event as one serializable value that kotlinx.serialization
 * can encode or decode.
 */
package com.elvorix.pririvik.features.sportevent.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties marked with SerialName use snake_case keys, and the rest keep their own names, so
 * timeZoneId maps to time_zone. Only customSportName, locationPoint, organizingClubId and
 * timeZoneId have defaults, all null, so a caller can leave them out.
 */
@Serializable
data class CreateSportEventRequestDto(
    val date: String,
    val time: String,
    val modality: Int,
    @SerialName("custom_sport_name")
    val customSportName: String? = null,
    @SerialName("participant_mode")
    val participantMode: String,
    @SerialName("result_type")
    val resultType: String,
    val location: String,
    @SerialName("location_point")
    val locationPoint: SportEventLocationPointDto? = null,
    val notes: String,
    @SerialName("organizing_club_id")
    val organizingClubId: Int? = null,
    @SerialName("time_zone")
    val timeZoneId: String? = null,
)
