package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One played round in a season list. A missing participant_mode or result_type is read by the
 * mapper as team scoring.
 */
@Serializable
data class ClubRoundSummaryDto(
    val number: Int,
    val date: String? = null,
    @SerialName("home_score") val homeScore: Int? = null,
    @SerialName("away_score") val awayScore: Int? = null,
    @SerialName("player_count") val playerCount: Int = 0,
    @SerialName("participant_mode") val participantMode: String? = null,
    @SerialName("result_type") val resultType: String? = null,
    @SerialName("time_zone") val timeZoneId: String? = null,
)
