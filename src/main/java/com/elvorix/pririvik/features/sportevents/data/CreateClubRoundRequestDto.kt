/*
 * Serializable request body whose clubId, participantMode, resultType and locationPoint are
 * written under the JSON keys club, participant_mode, result_type and location_point, while date
 * and time travel as plain strings.
 */
package com.elvorix.pririvik.features.sportevents.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateClubRoundRequestDto(
    @SerialName("club") val clubId: Int,
    val date: String,
    val time: String,
    val modality: Int,
    @SerialName("participant_mode") val participantMode: String,
    @SerialName("result_type") val resultType: String,
    val location: String,
    @SerialName("location_point") val locationPoint: SportEventEntryLocationPointDto? = null,
    val notes: String,
)
