/*
 * Holds one club's statistics response as decoded from JSON, covering season and activity
 * selections, ranking lists, companion and vote entries, activity breakdowns and advanced figures,
 * each nested in its own serializable type.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.sports.data.SportEventStatisticsConfigurationDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property is read from the snake_case JSON key named in its SerialName. Only clubId and
 * selectedSeason lack defaults, so a payload missing club_id or selected_season fails to decode.
 * Every other absent key falls back to its default; for example, a body without participant_mode
 * yields "teams". The five streak and period lists are nullable yet default to an empty list, so
 * an absent key gives an empty list while an explicit JSON null is kept as null, and readers must
 * handle both. advancedStatistics is never null: when absent, it is built by calling
 * ClubAdvancedStatisticsDto with no arguments.
 */
@Serializable
data class ClubStatisticsDto(
    @SerialName("club_id") val clubId: Int,
    @SerialName("extended_unlocked") val extendedUnlocked: Boolean = false,
    @SerialName("scope") val scope: String? = null,
    @SerialName("has_season_statistics") val hasSeasonStatistics: Boolean? = null,
    @SerialName("has_activity_statistics") val hasActivityStatistics: Boolean? = null,
    @SerialName("selected_season") val selectedSeason: Int,
    @SerialName("season_is_open") val seasonIsOpen: Boolean = false,
    @SerialName("available_seasons") val availableSeasons: List<ClubAttendanceSeasonDto> = emptyList(),
    @SerialName("participant_mode") val participantMode: String = "teams",
    @SerialName("result_type") val resultType: String = "score",
    @SerialName("individual_performances") val individualPerformances: List<ClubIndividualPerformanceDto> = emptyList(),
    @SerialName("individual_statistics_configuration") val individualStatisticsConfiguration: SportEventStatisticsConfigurationDto? = null,
    @SerialName("individual_scoring") val individualScoring: List<ClubStatisticRankingEntryDto> = emptyList(),
    @SerialName("assists") val assists: List<ClubStatisticRankingEntryDto> = emptyList(),
    @SerialName("consecutive_wins") val consecutiveWins: List<ClubStatisticRankingEntryDto> = emptyList(),
    @SerialName("consecutive_losses") val consecutiveLosses: List<ClubStatisticRankingEntryDto> = emptyList(),
    @SerialName("frequent_companions") val frequentCompanions: List<ClubStatisticCompanionEntryDto> = emptyList(),
    @SerialName("best_player_votes") val bestPlayerVotes: List<ClubStatisticRankingEntryDto> = emptyList(),
    @SerialName("round_top_voted") val roundTopVoted: List<ClubStatisticRoundTopVotedDto> = emptyList(),
    @SerialName("longest_unbeaten_period") val longestUnbeatenPeriod: List<ClubStatisticRankingEntryDto>? = emptyList(),
    @SerialName("longest_winless_period") val longestWinlessPeriod: List<ClubStatisticRankingEntryDto>? = emptyList(),
    @SerialName("longest_without_playing") val longestWithoutPlaying: List<ClubStatisticRankingEntryDto>? = emptyList(),
    @SerialName("current_unbeaten") val currentUnbeaten: List<ClubStatisticRankingEntryDto>? = emptyList(),
    @SerialName("current_winless") val currentWinless: List<ClubStatisticRankingEntryDto>? = emptyList(),
    @SerialName("selected_range") val selectedRange: String = "12m",
    @SerialName("activity_summary") val activitySummary: ClubActivityStatisticsSummaryDto? = null,
    @SerialName("activity_participants") val activityParticipants: List<ClubActivityParticipantStatisticsDto> = emptyList(),
    @SerialName("monthly_activity") val monthlyActivity: List<ClubMonthlyActivityStatisticsDto> = emptyList(),
    @SerialName("advanced_statistics") val advancedStatistics: ClubAdvancedStatisticsDto = ClubAdvancedStatisticsDto()
)
