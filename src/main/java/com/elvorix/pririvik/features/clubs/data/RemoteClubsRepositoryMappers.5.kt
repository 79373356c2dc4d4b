package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubActivityParticipantStatistics
import com.elvorix.pririvik.features.clubs.domain.ClubActivityStatisticsSummary
import com.elvorix.pririvik.features.clubs.domain.ClubAdvancedStatistics
import com.elvorix.pririvik.features.clubs.domain.ClubIndividualPerformance
import com.elvorix.pririvik.features.clubs.domain.ClubIndividualProgression
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipEvolution
import com.elvorix.pririvik.features.clubs.domain.ClubMonthlyActivityStatistics
import com.elvorix.pririvik.features.clubs.domain.ClubParticipantTrend
import com.elvorix.pririvik.features.clubs.domain.ClubParticipationDistribution
import com.elvorix.pririvik.features.clubs.domain.ClubSeasonComparison
import com.elvorix.pririvik.features.clubs.domain.ClubStatistics
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsComparison
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsEvolutionPoint
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsTrend
import com.elvorix.pririvik.features.sports.data.toDomainStatisticsConfiguration
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType

// Maps a ClubStatisticsDto into the domain ClubStatistics, with its rankings, lists and advanced
// statistics. Missing optional ranking lists become empty lists.
fun ClubStatisticsDto.toDomain(): ClubStatistics =
    ClubStatistics(
        clubId = clubId,
        extendedUnlocked = extendedUnlocked,
        selectedSeason = selectedSeason,
        seasonIsOpen = seasonIsOpen,
        availableSeasons = availableSeasons
            .map(ClubAttendanceSeasonDto::toDomain)
            .sortedByDescending { it.id },
        scope = scope.toClubStatisticsView(hasActivitySummary = activitySummary != null),
        hasSeasonStatistics = hasSeasonStatistics ?: availableSeasons.isNotEmpty(),
        hasActivityStatistics = hasActivityStatistics ?: (activitySummary != null),
        consecutiveWins = consecutiveWins.map(ClubStatisticRankingEntryDto::toDomain),
        consecutiveLosses = consecutiveLosses.map(ClubStatisticRankingEntryDto::toDomain),
        frequentCompanions = frequentCompanions.map(ClubStatisticCompanionEntryDto::toDomain),
        bestPlayerVotes = bestPlayerVotes.map(ClubStatisticRankingEntryDto::toDomain),
        roundTopVoted = roundTopVoted.map(ClubStatisticRoundTopVotedDto::toDomain),
        longestUnbeatenPeriod = longestUnbeatenPeriod.orEmpty().map(ClubStatisticRankingEntryDto::toDomain),
        longestWinlessPeriod = longestWinlessPeriod.orEmpty().map(ClubStatisticRankingEntryDto::toDomain),
        longestWithoutPlaying = longestWithoutPlaying.orEmpty().map(ClubStatisticRankingEntryDto::toDomain),
        currentUnbeaten = currentUnbeaten.orEmpty().map(ClubStatisticRankingEntryDto::toDomain),
        currentWinless = currentWinless.orEmpty().map(ClubStatisticRankingEntryDto::toDomain),
        participantMode = SportEventParticipantMode.fromWireValue(participantMode),
        resultType = SportEventResultType.fromWireValue(resultType),
        individualPerformances = individualPerformances.map { performance ->
            ClubIndividualPerformance(
                playerId = performance.playerId,
                displayName = performance.displayName,
                participations = performance.participations,
                bestResult = performance.bestResult,
                averageResult = performance.averageResult,
            )
        },
        individualStatisticsConfiguration = individualStatisticsConfiguration.toDomainStatisticsConfiguration(),
        individualScoring = individualScoring.map(ClubStatisticRankingEntryDto::toDomain),
        assists = assists.map(ClubStatisticRankingEntryDto::toDomain),
        selectedRange = selectedRange.toClubStatisticsRange(),
        activitySummary = activitySummary?.let { dto ->
            ClubActivityStatisticsSummary(
                activities = dto.activities,
                participations = dto.participations,
                participants = dto.participants,
                averageAttendance = dto.averageAttendance,
                maximumAttendance = dto.maximumAttendance,
            )
        },
        activityParticipants = activityParticipants.map { dto ->
            ClubActivityParticipantStatistics(
                playerId = dto.playerId,
                displayName = dto.displayName,
                participations = dto.participations,
                attendancePercentage = dto.attendancePercentage,
                currentStreak = dto.currentStreak,
                bestStreak = dto.bestStreak,
                monthlyFrequency = dto.monthlyFrequency,
                lastParticipation = dto.lastParticipation.toLocalDateOrNull(),
                daysWithoutParticipating = dto.daysWithoutParticipating,
            )
        },
        monthlyActivity = monthlyActivity.map { dto ->
            ClubMonthlyActivityStatistics(
                month = dto.month,
                activities = dto.activities,
                participations = dto.participations,
                participants = dto.participants,
            )
        },
        advancedStatistics = ClubAdvancedStatistics(
            periodComparison = advancedStatistics.periodComparison?.let { dto ->
                ClubStatisticsComparison(
                    current = dto.current.toDomain(),
                    previous = dto.previous?.toDomain(),
                )
            },
            monthlyEvolution = advancedStatistics.monthlyEvolution.map { dto ->
                ClubStatisticsEvolutionPoint(
                    period = dto.period,
                    events = dto.events,
                    averageParticipation = dto.averageParticipation,
                    activeUsers = dto.activeUsers,
                    winPercentage = dto.winPercentage,
                )
            },
            recentTrend = advancedStatistics.recentTrend?.let { dto ->
                ClubStatisticsTrend(
                    direction = dto.direction.toTrendDirection(),
                    currentValue = dto.currentValue,
                    previousValue = dto.previousValue,
                    change = dto.change,
                )
            },
            participantTrends = advancedStatistics.participantTrends.map { dto ->
                ClubParticipantTrend(
                    playerId = dto.playerId,
                    displayName = dto.displayName,
                    currentValue = dto.currentValue,
                    previousValue = dto.previousValue,
                    change = dto.change,
                    direction = dto.direction.toTrendDirection(),
                )
            },
            participationByWeekday = advancedStatistics.participationByWeekday.map { dto ->
                ClubParticipationDistribution(
                    key = dto.key,
                    events = dto.events,
                    averageParticipation = dto.averageParticipation,
                )
            },
            participationByHour = advancedStatistics.participationByHour.map { dto ->
                ClubParticipationDistribution(
                    key = dto.key,
                    events = dto.events,
                    averageParticipation = dto.averageParticipation,
                )
            },
            seasonComparison = advancedStatistics.seasonComparison.map { dto ->
                ClubSeasonComparison(
                    season = dto.season,
                    name = dto.name,
                    events = dto.events,
                    averageParticipation = dto.averageParticipation,
                    activeUsers = dto.activeUsers,
                    winPercentage = dto.winPercentage,
                )
            },
            membershipEvolution = advancedStatistics.membershipEvolution?.let { dto ->
                ClubMembershipEvolution(
                    joins = dto.joins,
                    leaves = dto.leaves,
                    recurringParticipants = dto.recurringParticipants,
                )
            },
            individualProgression = advancedStatistics.individualProgression.map { dto ->
                ClubIndividualProgression(
                    playerId = dto.playerId,
                    displayName = dto.displayName,
                    bestResult = dto.bestResult,
                    currentAverage = dto.currentAverage,
                    previousAverage = dto.previousAverage,
                    regularity = dto.regularity,
                    trendDirection = dto.direction.toTrendDirection(),
                )
            },
        ),
    )
