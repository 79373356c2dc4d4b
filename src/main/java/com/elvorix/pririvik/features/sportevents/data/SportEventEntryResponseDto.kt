/*
 * Holds one sport event entry in a kotlinx.serialization form, with nested sport info and location
 * point objects.
 */
package com.elvorix.pririvik.features.sportevents.data

import com.elvorix.pririvik.features.sports.data.SportInfoDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails unless club, temporada, jornada, date, time and modality are present, while every
 * nullable field falls back to null when its key is absent; each SerialName gives the serialized
 * key, not the property name.
 */
@Serializable
data class SportEventEntryResponseDto(
    val club: Int,
    @SerialName("temporada") val season: Int,
    @SerialName("jornada") val round: Int,
    val date: String,
    val time: String,
    @SerialName("time_zone") val timeZoneId: String? = null,
    val modality: Int,
    @SerialName("custom_sport_name") val customSportName: String? = null,
    @SerialName("jornada_status") val status: String? = null,
    @SerialName("participant_mode") val participantMode: String? = null,
    @SerialName("result_type") val resultType: String? = null,
    @SerialName("sport_info") val sportInfo: SportInfoDto? = null,
    val location: String? = null,
    @SerialName("location_point") val locationPoint: SportEventEntryLocationPointDto? = null,
    val notes: String? = null,
)
