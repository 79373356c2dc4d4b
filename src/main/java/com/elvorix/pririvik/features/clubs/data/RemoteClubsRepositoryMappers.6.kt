package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceSeason
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatch
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerRating
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerRatings
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticCompanionEntry
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticRankingEntry
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticRoundTopVoted
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsPeriod
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsRange
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsTrendDirection
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsView
import com.elvorix.pririvik.features.sports.data.toDomainStatisticsConfiguration
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import kotlin.ranges.coerceIn
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Used when the next match has no time zone id or a blank one.
 */
private const val CLUB_EVENT_TIME_ZONE_ID: String = "Europe/Madrid"

private fun ClubStatisticsPeriodDto.toDomain(): ClubStatisticsPeriod {
    return ClubStatisticsPeriod(
        events = events,
        averageParticipation = averageParticipation,
        activeUsers = activeUsers,
        wins = wins,
        draws = draws,
        losses = losses,
        winPercentage = winPercentage,
    )
}

/**
 * Matching is case-sensitive. Any value other than "up" or "down" is treated as Stable.
 */
private fun String.toTrendDirection(): ClubStatisticsTrendDirection {
    return when (this) {
        "up" -> ClubStatisticsTrendDirection.Improving
        "down" -> ClubStatisticsTrendDirection.Declining
        else -> ClubStatisticsTrendDirection.Stable
    }
}

/**
 * These strings must stay in step with toClubStatisticsRange so a sent value parses back to the
 * same range.
 */
internal fun ClubStatisticsRange.toRequestValue(): String {
    return when (this) {
        ClubStatisticsRange.Last30Days -> "30d"
        ClubStatisticsRange.Last3Months -> "3m"
        ClubStatisticsRange.Last12Months -> "12m"
        ClubStatisticsRange.All -> "all"
    }
}

/**
 * These strings must stay in step with toClubStatisticsView, which matches them case-sensitively.
 */
internal fun ClubStatisticsView.toRequestValue(): String {
    return when (this) {
        ClubStatisticsView.Seasons -> "season"
        ClubStatisticsView.Activities -> "activities"
    }
}

/**
 * Null or unrecognised values fall back to Activities only when an activity summary exists,
 * otherwise to Seasons. Matching is case-sensitive.
 */
private fun String?.toClubStatisticsView(
    hasActivitySummary: Boolean,
): ClubStatisticsView {
    return when (this) {
        "activities" -> ClubStatisticsView.Activities
        "season" -> ClubStatisticsView.Seasons
        else -> if (hasActivitySummary) {
            ClubStatisticsView.Activities
        } else {
            ClubStatisticsView.Seasons
        }
    }
}

/**
 * Matching ignores case. "12m" and any unrecognised value both map to Last12Months.
 */
private fun String.toClubStatisticsRange(): ClubStatisticsRange {
    return when (lowercase()) {
        "30d" -> ClubStatisticsRange.Last30Days
        "3m" -> ClubStatisticsRange.Last3Months
        "all" -> ClubStatisticsRange.All
        else -> ClubStatisticsRange.Last12Months
    }
}

internal fun ClubStatisticRankingEntryDto.toDomain(): ClubStatisticRankingEntry {
    return ClubStatisticRankingEntry(
        playerId = playerId,
        displayName = displayName,
        value = value,
        startedAt = startedAt.toLocalDateOrNull(),
        endedAt = endedAt.toLocalDateOrNull(),
        rounds = rounds,
    )
}

internal fun ClubStatisticRoundTopVotedDto.toDomain(): ClubStatisticRoundTopVoted {
    return ClubStatisticRoundTopVoted(
        round = round,
        date = date.toLocalDateOrNull(),
        winners = winners.map { it.toDomain() },
    )
}

internal fun ClubStatisticCompanionEntryDto.toDomain(): ClubStatisticCompanionEntry {
    return ClubStatisticCompanionEntry(
        playerId = playerId,
        displayName = displayName,
        companionId = companionId,
        companionDisplayName = companionDisplayName,
        value = value,
        startedAt = startedAt.toLocalDateOrNull(),
        endedAt = endedAt.toLocalDateOrNull(),
    )
}

internal fun ClubPlayerRatingsDto.toDomain(): ClubPlayerRatings {
    return ClubPlayerRatings(
        clubId = clubId,
        selectedSeason = selectedSeason,
        notificationsEnabled = notificationsEnabled,
        availableSeasons = availableSeasons
            .map { it.toDomain() }
            .sortedByDescending(ClubAttendanceSeason::id),
        players = players.map { it.toDomain() },
    )
}

internal fun ClubPlayerRatingDto.toDomain(
    timeZone: TimeZone = TimeZone.currentSystemDefault(),
): ClubPlayerRating {
    // The UTC timestamp wins over the plain date and is shifted into timeZone before its date is
    // taken, so a rating near midnight can land on the previous or next day. The date string is
    // used only when ratedAtUtc is missing or fails to parse. Ratings outside 1..5 are clamped (7
    // becomes 5, 0 becomes 1), and a missing rating stays null.
    return ClubPlayerRating(
        playerId = playerId,
        displayName = displayName,
        username = username,
        rating = rating?.coerceIn(1, 5),
        ratedAt = ratedAtUtc
            ?.toInstantOrNull()
            ?.toLocalDateTime(timeZone)
            ?.date
            ?: ratedAt.toLocalDateOrNull(),
        avatarUrl = avatarUrl?.takeIf(String::isNotBlank),
    )
}

/**
 * Returns null when there is no next match. The outer clubId is passed down because the event
 * itself does not carry it.
 */
internal fun ClubNextMatchDto.toDomain(): ClubNextMatch? {
    return nextMatch?.toDomain(clubId)
}

internal fun ClubNextMatchSportEventDto.toDomain(
    clubId: Int,
): ClubNextMatch {
    return ClubNextMatch(
        clubId = clubId,
        season = season,
        round = round,
        date = date.toLocalDateOrNull(),
        time = time?.takeIf(String::isNotBlank),
        timeZoneId = timeZoneId?.takeIf(String::isNotBlank) ?: CLUB_EVENT_TIME_ZONE_ID,
        location = location?.takeIf(String::isNotBlank),
        notes = notes?.takeIf(String::isNotBlank),
        callUpStatus = callUpStatus.toNextMatchCallUpStatus(),
        participantMode = SportEventParticipantMode.fromWireValue(participantMode),
        resultType = SportEventResultType.fromWireValue(resultType),
        statisticsConfiguration = statistics.toDomainStatisticsConfiguration(),
        canConfirmAttendance = canConfirmAttendance,
        canInviteUsers = canInviteUsers,
        canAddUsers = canAddUsers,
        attendanceSuspensionEventsRemaining = attendanceSuspensionEventsRemaining,
        currentUserAttendanceStatus = currentUserAttendanceStatus
            .toNullableNextMatchAttendanceStatus(),
        availablePositions = availablePositions.map { position -> position.toDomain() },
        teams = teams.map { team -> team.toDomain() },
        availableClubPlayers = availableClubPlayers.map { player -> player.toDomain() },
        confirmedPlayers = players
            .map { it.toDomain() }
            .sortedWith(
                compareBy<ClubNextMatchPlayer> { it.attendanceStatus.sortOrder }
                    .thenBy { it.teamSide.sortOrder }
                    .thenBy { it.positionOrder ?: Int.MAX_VALUE }
                    .thenBy { it.displayName.lowercase() },
            ),
        recommendedLineups = recommendedLineups?.toDomain(),
    )
}
