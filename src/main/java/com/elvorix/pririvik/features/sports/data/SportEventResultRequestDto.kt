/*
 * Serializable request body for an event result: a result type string, optional home and away
 * scores, and per-participant result and statistics lists.
 */
package com.elvorix.pririvik.features.sports.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * On decoding, missing score keys become null and missing list keys become empty lists.
 */
@Serializable
data class SportEventResultRequestDto(
    @SerialName("result_type")
    val resultType: String,
    @SerialName("home_score")
    val homeScore: Int? = null,
    @SerialName("away_score")
    val awayScore: Int? = null,
    @SerialName("participant_results")
    val participantResults: List<SportEventParticipantResultDto> = emptyList(),
    @SerialName("participant_statistics")
    val participantStatistics: List<SportEventParticipantStatisticsDto> = emptyList(),
)
