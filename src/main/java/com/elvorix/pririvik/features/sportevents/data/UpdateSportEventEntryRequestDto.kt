/*
 * Holds the fields of an update to a sport event entry as a kotlinx.serialization model, with
 * several properties stored under differently named keys.
 */
package com.elvorix.pririvik.features.sportevents.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only timeZoneId, customSportName and locationPoint have defaults, so only they may be missing
 * when decoding; season and round use the keys temporada and jornada.
 */
@Serializable
data class UpdateSportEventEntryRequestDto(
    val club: Int,
    @SerialName("temporada") val season: Int,
    @SerialName("jornada") val round: Int,
    val date: String,
    val time: String,
    @SerialName("time_zone") val timeZoneId: String? = null,
    val modality: Int,
    @SerialName("custom_sport_name") val customSportName: String? = null,
    @SerialName("participant_mode") val participantMode: String,
    @SerialName("result_type") val resultType: String,
    val location: String,
    @SerialName("location_point") val locationPoint: SportEventEntryLocationPointDto? = null,
    val notes: String
)
