/*
 * Holds one event of a season round, decoded with kotlinx.serialization, with its optional scores,
 * participant mode, result type and nested statistics, position, team and feedback data.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.sports.data.SportEventStatisticsConfigurationDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only season and round must be present in the input. Any other missing key takes its default, so
 * absent scores, date, statistics and feedback decode as null, and absent lists decode as empty.
 */
@Serializable
data class ClubRoundSportEventDto(
    val season: Int,
    val round: Int,
    val date: String? = null,
    @SerialName("home_score")
    val homeScore: Int? = null,
    @SerialName("away_score")
    val awayScore: Int? = null,
    @SerialName("participant_mode")
    val participantMode: String = "teams",
    @SerialName("result_type")
    val resultType: String = "score",
    val statistics: SportEventStatisticsConfigurationDto? = null,
    @SerialName("available_positions")
    val availablePositions: List<ClubNextMatchPositionDto> = emptyList(),
    val teams: List<ClubRoundTeamDto> = emptyList(),
    val feedback: ClubEventFeedbackDto? = null,
)
