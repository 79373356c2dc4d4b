/*
 * Bundles one club's statistics into an immutable value: the selected season and whether it is
 * open, which view is shown, ranking lists for streaks, votes, companions and playing gaps,
 * per-player performance figures shaped by the sport's participant mode and result type, and
 * activity figures for a chosen range. There is no logic beyond parameter defaults, so changing
 * any figure means building a new instance.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportEventStatisticsConfiguration

/**
 * hasSeasonStatistics is computed from availableSeasons only at construction, so an empty list
 * gives false and a non-empty one gives true. copy() does not recompute it: copying with new
 * seasons keeps the old flag unless it is passed too. The ranking lists without defaults must
 * always be supplied.
 */
data class ClubStatistics(
    val clubId: Int,
    val extendedUnlocked: Boolean = false,
    val selectedSeason: Int,
    val seasonIsOpen: Boolean,
    val availableSeasons: List<ClubAttendanceSeason>,
    val view: ClubStatisticsView = ClubStatisticsView.Seasons,
    val hasSeasonStatistics: Boolean = availableSeasons.isNotEmpty(),
    val hasActivityStatistics: Boolean = false,
    val consecutiveWins: List<ClubStatisticRankingEntry>,
    val consecutiveLosses: List<ClubStatisticRankingEntry>,
    val frequentCompanions: List<ClubStatisticCompanionEntry>,
    val bestPlayerVotes: List<ClubStatisticRankingEntry>,
    val roundTopVoted: List<ClubStatisticRoundTopVoted>,
    val longestUnbeatenPeriod: List<ClubStatisticRankingEntry>,
    val longestWinlessPeriod: List<ClubStatisticRankingEntry>,
    val longestWithoutPlaying: List<ClubStatisticRankingEntry>,
    val currentUnbeaten: List<ClubStatisticRankingEntry>,
    val currentWinless: List<ClubStatisticRankingEntry>,
    val participantMode: SportEventParticipantMode = SportEventParticipantMode.Teams,
    val resultType: SportEventResultType = SportEventResultType.Score,
    val individualPerformances: List<ClubIndividualPerformance> = emptyList(),
    val individualStatisticsConfiguration: SportEventStatisticsConfiguration = SportEventStatisticsConfiguration(),
    val individualScoring: List<ClubStatisticRankingEntry> = emptyList(),
    val assists: List<ClubStatisticRankingEntry> = emptyList(),
    val selectedRange: ClubStatisticsRange = ClubStatisticsRange.Last12Months,
    val activitySummary: ClubActivityStatisticsSummary? = null,
    val activityParticipants: List<ClubActivityParticipantStatistics> = emptyList(),
    val monthlyActivity: List<ClubMonthlyActivityStatistics> = emptyList(),
    val advanced: ClubAdvancedStatistics = ClubAdvancedStatistics(),
)
