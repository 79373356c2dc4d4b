package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubActivityParticipantStatistics
import com.elvorix.pririvik.features.clubs.domain.ClubActivityStatisticsSummary
import com.elvorix.pririvik.features.clubs.domain.ClubAdvancedStatistics
import com.elvorix.pririvik.features.clubs.domain.ClubAttendance
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceEvent
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceEventPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubAttendancePlayer
import com.elvorix.pririvik.features.clubs.domain.ClubAttendancePlayerRound
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceRound
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceSeason
import com.elvorix.pririvik.features.clubs.domain.ClubCapabilities
import com.elvorix.pririvik.features.clubs.domain.ClubCreditBonusTier
import com.elvorix.pririvik.features.clubs.domain.ClubCreditDuration
import com.elvorix.pririvik.features.clubs.domain.ClubCreditFeature
import com.elvorix.pririvik.features.clubs.domain.ClubCreditMovement
import com.elvorix.pririvik.features.clubs.domain.ClubCreditMovementEvent
import com.elvorix.pririvik.features.clubs.domain.ClubCreditOverview
import com.elvorix.pririvik.features.clubs.domain.ClubCreditPlan
import com.elvorix.pririvik.features.clubs.domain.ClubCreditPlanKind
import com.elvorix.pririvik.features.clubs.domain.ClubCreditUnlock
import com.elvorix.pririvik.features.clubs.domain.ClubEventPublicationPolicy
import com.elvorix.pririvik.features.clubs.domain.ClubEventPublicationPolicyMaxDaysBefore
import com.elvorix.pririvik.features.clubs.domain.ClubFine
import com.elvorix.pririvik.features.clubs.domain.ClubFineRound
import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubFineType
import com.elvorix.pririvik.features.clubs.domain.ClubFineUser
import com.elvorix.pririvik.features.clubs.domain.ClubFines
import com.elvorix.pririvik.features.clubs.domain.ClubFinesResult
import com.elvorix.pririvik.features.clubs.domain.ClubFinesSummary
import com.elvorix.pririvik.features.clubs.domain.ClubIndividualPerformance
import com.elvorix.pririvik.features.clubs.domain.ClubIndividualProgression
import com.elvorix.pririvik.features.clubs.domain.ClubLineupProposal
import com.elvorix.pririvik.features.clubs.domain.ClubLineupProposalPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubMapMarker
import com.elvorix.pririvik.features.clubs.domain.ClubMember
import com.elvorix.pririvik.features.clubs.domain.ClubMemberPermissions
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipEvolution
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipOption
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipPendingKind
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubMonthlyActivityStatistics
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatch
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchAttendanceStatus
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchCallUpStatus
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPendingKind
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPosition
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserOption
import com.elvorix.pririvik.features.clubs.domain.ClubParticipantTrend
import com.elvorix.pririvik.features.clubs.domain.ClubParticipationDistribution
import com.elvorix.pririvik.features.clubs.domain.ClubPayment
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMember
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentMonth
import com.elvorix.pririvik.features.clubs.domain.ClubPayments
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult
import com.elvorix.pririvik.features.clubs.domain.ClubPendingEventFeedback
import com.elvorix.pririvik.features.clubs.domain.ClubPendingFineBalance
import com.elvorix.pririvik.features.clubs.domain.ClubPendingFinesSummary
import com.elvorix.pririvik.features.clubs.domain.ClubPendingGuestFeedback
import com.elvorix.pririvik.features.clubs.domain.ClubPendingGuestReviewModeration
import com.elvorix.pririvik.features.clubs.domain.ClubPendingRecommendedLineupVote
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionAction
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionDefinition
import com.elvorix.pririvik.features.clubs.domain.ClubPermissions
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerOfMonth
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerOfMonthEntry
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerRating
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerRatings
import com.elvorix.pririvik.features.clubs.domain.ClubRecommendedLineups
import com.elvorix.pririvik.features.clubs.domain.ClubSeasonComparison
import com.elvorix.pririvik.features.clubs.domain.ClubSeasonSettings
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticCompanionEntry
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticRankingEntry
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticRoundTopVoted
import com.elvorix.pririvik.features.clubs.domain.ClubStatistics
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsComparison
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsEvolutionPoint
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsPeriod
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsRange
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsTrend
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsTrendDirection
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsView
import com.elvorix.pririvik.features.clubs.domain.ClubTeamConfiguration
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.ClubUserPermissions
import com.elvorix.pririvik.features.clubs.domain.ClubsResult
import com.elvorix.pririvik.features.clubs.domain.Money
import com.elvorix.pririvik.features.clubs.domain.SavePlayerRatingResult
import com.elvorix.pririvik.features.clubs.domain.clubAttendanceNewestFirstComparator
import com.elvorix.pririvik.features.sports.data.toDomainSportInfo
import com.elvorix.pririvik.features.sports.data.toDomainStatisticsConfiguration
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportEventUserRelationship
import com.elvorix.pririvik.features.sports.domain.SportInfo
import java.io.IOException
import java.util.Locale
import kotlin.ranges.coerceIn
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Builds a handler that maps ClubsUnavailableException and IOException to the given networkError
 * value and rethrows every other throwable, so unexpected errors are not reported as network
 * failures. Each match returns the same value instance.
 */
fun <R> networkErrorMapper(
    networkError: R
): (Throwable) -> R = mapper@{ throwable ->
    when (throwable) {
        is ClubsUnavailableException,
        is IOException -> networkError
        else -> throw throwable
    }
}

/**
 * Works like networkErrorMapper, but checks ClubNotFoundException first and returns notFound for
 * it. The when tests branches from top to bottom, so a throwable matching more than one type takes
 * the earliest branch.
 */
fun <R> clubNotFoundMapper(
    notFound: R,
    networkError: R
): (Throwable) -> R = mapper@{ throwable ->
    when (throwable) {
        is ClubNotFoundException -> notFound
        is ClubsUnavailableException,
        is IOException -> networkError
        else -> throw throwable
    }
}

/**
 * Handles ClubForbiddenException in addition to the not-found and network cases. Any other
 * throwable, InvalidClubDataException included, is rethrown instead of mapped.
 */
fun <R> clubNotFoundAndForbiddenMapper(
    notFound: R,
    forbidden: R,
    networkError: R
): (Throwable) -> R = mapper@{ throwable ->
    when (throwable) {
        is ClubNotFoundException -> notFound
        is ClubForbiddenException -> forbidden
        is ClubsUnavailableException,
        is IOException -> networkError
        else -> throw throwable
    }
}

/**
 * Payments mapper: forbidden, not-found, invalid-data and network failures each get their own
 * ClubPaymentsResult case, and unmatched throwables propagate to the caller.
 */
fun paymentsExceptionMapper(): (Throwable) -> ClubPaymentsResult = mapper@{ throwable ->
    when (throwable) {
        is ClubForbiddenException -> ClubPaymentsResult.Forbidden
        is ClubNotFoundException -> ClubPaymentsResult.ClubNotFound
        is InvalidClubDataException -> ClubPaymentsResult.InvalidData
        is ClubsUnavailableException,
        is IOException -> ClubPaymentsResult.NetworkError

        else -> throw throwable
    }
}

/**
 * Same mapping as the payments mapper, plus ClubFinesConflictException, which is tested first and
 * becomes ClubFinesResult.Conflict.
 */
fun finesExceptionMapper(): (Throwable) -> ClubFinesResult = mapper@{ throwable ->
    when (throwable) {
        is ClubFinesConflictException -> ClubFinesResult.Conflict
        is ClubForbiddenException -> ClubFinesResult.Forbidden
        is ClubNotFoundException -> ClubFinesResult.ClubNotFound
        is InvalidClubDataException -> ClubFinesResult.InvalidData
        is ClubsUnavailableException,
        is IOException -> ClubFinesResult.NetworkError

        else -> throw throwable
    }
}

/**
 * Maps only not-found, invalid rating data and network failures. A ClubForbiddenException has no
 * branch here and is rethrown.
 */
fun playerRatingExceptionMapper(): (Throwable) -> SavePlayerRatingResult = mapper@{ throwable ->
    when (throwable) {
        is ClubNotFoundException -> SavePlayerRatingResult.ClubNotFound
        is InvalidPlayerRatingException -> SavePlayerRatingResult.InvalidData
        is ClubsUnavailableException,
        is IOException -> SavePlayerRatingResult.NetworkError

        else -> throw throwable
    }
}

/**
 * Always produces Success, because this conversion has no failure branch. defaultClubId is passed
 * through unchanged.
 */
fun ClubsResponseDto.toResult(): ClubsResult =
    ClubsResult.Success(
        clubs = clubs.map { it.toDomain() },
        defaultClubId = defaultClubId
    )

/**
 * mapNotNull drops each search result whose conversion returns null, so the marker list can be
 * shorter than clubs.
 */
fun ClubMapSearchResponseDto.toDomain(): List<ClubMapMarker> =
    clubs.mapNotNull { club -> club.toDomain() }

// Clubs without a usable location point cannot be shown on the map.
private fun ClubMapSearchResultDto.toDomain(): ClubMapMarker? {
    // Returns null when the DTO has no locationPoint or its conversion yields null, so no marker
    // is ever built without a point.
    val markerLocation = locationPoint?.toDomain() ?: return null
    // Blank location text becomes null. The status strings go through the same parsers used for
    // full clubs, so an unknown status shows as Active and an unknown pending kind as null.
    return ClubMapMarker(
        id = id,
        name = name,
        sportInfo = sportInfo.toDomainSportInfo(sport),
        location = location?.takeIf { it.isNotBlank() },
        locationPoint = markerLocation,
        membershipStatus = toClubMembershipStatus(membershipStatus),
        membershipPendingKind = toClubMembershipPendingKind(membershipPendingKind)
    )
}

/**
 * Unlike the map search, this keeps every option, including those with no location.
 */
fun ClubMembershipSearchResponseDto.toDomain(): List<ClubMembershipOption> =
    clubs.map { club -> club.toDomain() }

/**
 * Copies only id, name, sport info and location, and turns a blank location into null.
 */
private fun ClubMembershipOptionDto.toDomain(): ClubMembershipOption =
    ClubMembershipOption(
        id = id,
        name = name,
        sportInfo = sportInfo.toDomainSportInfo(sport),
        location = location?.takeIf { it.isNotBlank() }
    )

// Unknown status values are treated as an active membership.
private fun toClubMembershipStatus(value: String): ClubMembershipStatus =
    when (value.lowercase()) {
        "pending" -> ClubMembershipStatus.Pending
        "inactive" -> ClubMembershipStatus.Inactive
        "historical" -> ClubMembershipStatus.Historical
        else -> ClubMembershipStatus.Active
    }

/**
 * Matching ignores case, so "JOIN_REQUEST" and "join_request" both give JoinRequest; null or any
 * other text gives null. The next-match parser further down expects "request" instead.
 */
private fun toClubMembershipPendingKind(value: String?): ClubMembershipPendingKind? =
    when (value?.lowercase()) {
        "join_request" -> ClubMembershipPendingKind.JoinRequest
        "invitation" -> ClubMembershipPendingKind.Invitation
        else -> null
    }

/**
 * Builds the full Club model. Besides copying fields, it fills in a default time zone, sets
 * isArchived when archivedAt is present, clamps counters and limits, parses fine amounts from text
 * and sorts members by name. Season settings receive the club's own sport info as a fallback for
 * seasons that do not name a sport.
 */
fun ClubDto.toDomain(): Club {
    // Used when the club sends a null or blank time zone, so the domain timeZoneId is never null
    // or blank.
    val defaultTimeZoneId = "Europe/Madrid"
    // Members are sorted by their name lowercased with Locale.ROOT, so the order does not depend
    // on device language. Pending counts and the credit balance are raised to 0 when negative.
    // Fine amounts that do not parse as a number, such as "n/a", become 0.0. Credit unlocks with
    // unknown feature codes are dropped, and repeats collapse in the set.
    // lineupVotingDeadlineHours is clamped to 0..720, so 1000 becomes 720 and -5 becomes 0.
    return Club(
        id = id,
        name = name,
        sportInfo = sportInfo.toDomainSportInfo(sport),
        timeZoneId = timeZoneId?.takeIf(String::isNotBlank) ?: defaultTimeZoneId,
        isArchived = archivedAt != null,
        location = location?.takeIf(String::isNotBlank),
        locationPoint = locationPoint?.toDomain(),
        showOnMap = showOnMap,
        membershipStatus = toClubMembershipStatus(membershipStatus),
        membershipPendingKind = toClubMembershipPendingKind(membershipPendingKind),
        teams = teams.map { it.toDomain() },
        members = members.map { it.toDomain() }.sortedBy { member -> member.name.lowercase(Locale.ROOT) },
        availablePositions = availablePositions.map { it.toDomain() },
        monthlyFee = Money(monthlyFee),
        sportEventPrice = Money(sportEventPrice),
        paymentDueDay = paymentDueDay,
        voteBestPlayerDays = voteBestPlayerDays,
        attendanceConfirmationDays = attendanceConfirmationDays,
        eventPublicationPolicy = eventPublicationDays.toClubEventPublicationPolicy(),
        sportEventPlayerLimit = sportEventPlayerLimit,
        closedLineupPlayerLimit = closedLineupPlayerLimit,
        maxMembers = maxMembers,
        seasonSettings = seasonSettings?.toDomain(sportInfo.toDomainSportInfo(sport)),
        capabilities = capabilities.toDomain(),
        permissions = permissions.toDomain(),
        hasSeasons = hasSeasons,
        pendingPlayerRatingsCount = pendingPlayerRatingsCount.coerceAtLeast(0),
        pendingEventFeedback = pendingEventFeedback.map { feedback ->
            ClubPendingEventFeedback(
                season = feedback.season,
                round = feedback.round,
                eventDate = feedback.eventDate,
                deadline = feedback.deadline
            )
        },
        pendingGuestFeedback = pendingGuestFeedback.map { feedback ->
            ClubPendingGuestFeedback(
                season = feedback.season,
                round = feedback.round,
                eventDate = feedback.eventDate,
                deadline = feedback.deadline,
                pendingCount = feedback.pendingCount.coerceAtLeast(0)
            )
        },
        pendingGuestReviewModeration = pendingGuestReviewModeration.map { moderation ->
            ClubPendingGuestReviewModeration(
                season = moderation.season,
                round = moderation.round,
                eventDate = moderation.eventDate,
                pendingCount = moderation.pendingCount.coerceAtLeast(0)
            )
        },
        pendingFines = ClubPendingFinesSummary(
            current = ClubPendingFineBalance(
                count = currentPendingFinesCount.coerceAtLeast(0),
                amount = Money(currentPendingFinesAmount.toDoubleOrNull() ?: 0.0),
                latestSeason = currentPendingFinesSeason
            ),
            historical = ClubPendingFineBalance(
                count = historicalPendingFinesCount.coerceAtLeast(0),
                amount = Money(historicalPendingFinesAmount.toDoubleOrNull() ?: 0.0),
                latestSeason = historicalPendingFinesSeason
            )
        ),
        clubCreditBalance = clubCreditBalance.coerceAtLeast(0),
        clubCreditUnlocks = clubCreditUnlocks.mapNotNull(String::toClubCreditFeatureOrNull).toSet(),
        lineupVotingDeadlineHours = lineupVotingDeadlineHours.coerceIn(0, 720),
        pendingRecommendedLineupVote = pendingRecommendedLineupVote?.let { vote ->
            ClubPendingRecommendedLineupVote(
                season = vote.season,
                round = vote.round
            )
        }
    )
}

/**
 * Balance, rewards and costs are floored at 0, and dailyRewardLimit at 1, so 0 becomes 1. Bonus
 * tier percentages are clamped to 0..100, so 150 becomes 100. Where both a UTC and a plain
 * timestamp exist, the UTC field wins, for unlock end, plan end and movement creation alike.
 * Unknown feature and duration codes become their Unknown entries and are kept, unlike the club's
 * unlock set.
 */
fun ClubCreditOverviewDto.toDomain(): ClubCreditOverview =
    ClubCreditOverview(
        balance = balance.coerceAtLeast(0),
        dailyRewardLimit = dailyRewardLimit.coerceAtLeast(1),
        baseEventReward = baseEventReward.coerceAtLeast(0),
        baseActivityReward = baseActivityReward.coerceAtLeast(0),
        responseBonusTiers = responseBonusTiers.map { tier ->
            ClubCreditBonusTier(
                minimumPercentage = tier.minimumPercentage.coerceIn(0, 100),
                reward = tier.reward.coerceAtLeast(0)
            )
        },
        feedbackBonusTiers = feedbackBonusTiers.map { tier ->
            ClubCreditBonusTier(
                minimumPercentage = tier.minimumPercentage.coerceIn(0, 100),
                reward = tier.reward.coerceAtLeast(0)
            )
        },
        unlocks = unlocks.map { unlock ->
            ClubCreditUnlock(
                feature = unlock.feature.toClubCreditFeature(),
                startsAt = unlock.startsAt,
                endsAt = unlock.endsAtUtc ?: unlock.endsAt,
                season = unlock.season,
                permanent = unlock.permanent
            )
        },
        plans = plans.map { plan ->
            val feature = plan.feature.toClubCreditFeature()
            // The kind is resolved using the already parsed feature, so a plan whose kind string
            // matches no entry still gets a kind derived from its feature.
            ClubCreditPlan(
                operationTypeId = plan.operationTypeId,
                feature = feature,
                kind = plan.kind.toClubCreditPlanKind(feature),
                duration = plan.duration.toClubCreditDuration(),
                durationMonths = plan.durationMonths,
                cost = plan.cost.coerceAtLeast(0),
                endsAt = plan.endsAtUtc ?: plan.endsAt,
                season = plan.season,
                purchaseToken = plan.purchaseToken
            )
        },
        movements = movements.map { movement ->
            val feature = movement.feature.orEmpty().toClubCreditFeature()
            // A missing duration goes through the same wire lookup as a present one, so the result
            // is always a ClubCreditDuration entry, never null.
            val duration = movement.duration.orEmpty().toClubCreditDuration()
            // When the kind string matches no entry, the movement's feature supplies the fallback
            // kind, exactly as for plans.
            val kind = movement.kind.toClubCreditPlanKind(
                movement.feature.orEmpty().toClubCreditFeature()
            )
            // amount and balanceAfter are copied as sent, without the clamping applied to the
            // overview balance. event is converted only when present.
            ClubCreditMovement(
                id = movement.id,
                operation = movement.operation,
                amount = movement.amount,
                balanceAfter = movement.balanceAfter,
                reference = movement.reference,
                createdAt = movement.createdAtUtc ?: movement.createdAt,
                feature = feature,
                duration = duration,
                kind = kind,
                event = movement.event?.toDomain()
            )
        }
    )

/**
 * A blank time zone becomes null here, and no default zone is filled in, unlike next-match and
 * attendance events.
 */
fun ClubCreditMovementEventDto.toDomain(): ClubCreditMovementEvent =
    ClubCreditMovementEvent(
        season = season,
        round = round,
        date = date,
        time = time,
        timeZoneId = timeZoneId?.takeIf(String::isNotBlank)
    )

/**
 * Searches the ClubCreditFeature entries for an exact, case-sensitive wireValue match. No match
 * gives Unknown, never null.
 */
private fun String.toClubCreditFeature(): ClubCreditFeature =
    ClubCreditFeature.entries.firstOrNull { it.wireValue == this } ?: ClubCreditFeature.Unknown

// Unrecognised wire values map to null instead of Unknown.
private fun String.toClubCreditFeatureOrNull(): ClubCreditFeature? =
    toClubCreditFeature().takeIf { it != ClubCreditFeature.Unknown }

/**
 * Uses the same exact, case-sensitive wireValue match as the feature parser, with Unknown as the
 * fallback.
 */
private fun String.toClubCreditDuration(): ClubCreditDuration =
    ClubCreditDuration.entries.firstOrNull { it.wireValue == this } ?: ClubCreditDuration.Unknown

// Converts club DTOs, permissions, season settings and attendance into domain models.
private fun String?.toClubCreditPlanKind(
    feature: ClubCreditFeature,
): ClubCreditPlanKind =
    ClubCreditPlanKind.entries.firstOrNull { it.wireValue == this }
        ?: when (feature) {
            // Reached only when the kind string matches no entry: the kind is then inferred from
            // the feature, and BasicStatistics gives Basic.
            ClubCreditFeature.BasicStatistics -> ClubCreditPlanKind.Basic
            // ExtendedStatistics gives Complete, and every other feature, Unknown included, gives
            // Standard.
            ClubCreditFeature.ExtendedStatistics -> ClubCreditPlanKind.Complete
            else -> ClubCreditPlanKind.Standard
        }

// Values up to 0 are fixed policies; 1..127 is the number of days before the event.
internal fun Int.toClubEventPublicationPolicy(): ClubEventPublicationPolicy = when (this) {
    -3 -> ClubEventPublicationPolicy.WhenCallUpCloses
    -2 -> ClubEventPublicationPolicy.ManualUnpublished
    -1 -> ClubEventPublicationPolicy.PublishOnCreate
    // A value n in 1..ClubEventPublicationPolicyMaxDaysBefore gives DaysBefore(n). Values below
    // -3, and values above that maximum, reach the else branch and become PublishOnCreate; for
    // example -9 does.
    0 -> ClubEventPublicationPolicy.EventDay
    in 1..ClubEventPublicationPolicyMaxDaysBefore -> ClubEventPublicationPolicy.DaysBefore(this)
    else -> ClubEventPublicationPolicy.PublishOnCreate
}

/**
 * Inverse of toClubEventPublicationPolicy, so a policy decoded from the wire encodes back to the
 * same integer. DaysBefore values are clamped to 1..ClubEventPublicationPolicyMaxDaysBefore, so
 * DaysBefore(0) is sent as 1.
 */
internal fun ClubEventPublicationPolicy.toDto(): Int = when (this) {
    ClubEventPublicationPolicy.ManualUnpublished -> -2
    ClubEventPublicationPolicy.EventDay -> 0
    // PublishOnCreate always encodes as -1, so a value such as -9 that decoded to it is sent back
    // as -1.
    ClubEventPublicationPolicy.PublishOnCreate -> -1
    ClubEventPublicationPolicy.WhenCallUpCloses -> -3
    is ClubEventPublicationPolicy.DaysBefore -> days.coerceIn(1, ClubEventPublicationPolicyMaxDaysBefore)
}

/**
 * Blank position strings become null, join and leave dates keep only their date part, and
 * lastActivityAt is turned into epoch seconds by the parser below. isInactive uses the server's
 * flag when present; otherwise any leftAt value makes the member inactive, even one that fails to
 * parse as a date.
 */
internal fun ClubMemberDto.toDomain(): ClubMember =
    ClubMember(
        id = id,
        username = username,
        name = name,
        email = email,
        phone = phone,
        joinedAt = joinedAt.toLocalDateOrNull(),
        leftAt = leftAt.toLocalDateOrNull(),
        position = position?.takeIf(String::isNotBlank),
        positionName = positionName?.takeIf(String::isNotBlank),
        positionTranslationKey = positionTranslationKey?.takeIf(String::isNotBlank),
        positionColorHex = positionColorHex,
        alternativePosition = alternativePosition?.takeIf(String::isNotBlank),
        alternativePositionName = alternativePositionName?.takeIf(String::isNotBlank),
        alternativePositionTranslationKey = alternativePositionTranslationKey?.takeIf(String::isNotBlank),
        alternativePositionColorHex = alternativePositionColorHex,
        shirtNumber = shirtNumber,
        lastActivityAtEpochSeconds = lastActivityAt.toEpochSecondsOrNull(),
        isInjured = isInjured,
        isPendingValidation = isPendingValidation,
        pendingMembershipKind = toClubMembershipPendingKind(pendingMembershipKind),
        credits = credits,
        isInactive = isInactive ?: (leftAt != null),
    )

/**
 * effectiveFrom is never null, because a missing or unparsable start falls back to LocalDate(1970,
 * 1, 1); a missing effectiveTo stays null. side goes through toClubTeamSide, so every value other
 * than 1 is Home.
 */
internal fun ClubTeamConfigurationDto.toDomain(): ClubTeamConfiguration =
    ClubTeamConfiguration(
        side = side.toClubTeamSide(),
        name = name,
        colorHex = colorHex,
        effectiveFrom = effectiveFrom.toLocalDateOrNull() ?: LocalDate(1970, 1, 1),
        effectiveTo = effectiveTo.toLocalDateOrNull(),
    )

/**
 * A missing or blank season name is replaced with the season id as text.
 */
internal fun ClubSeasonSettingsDto.toDomain(fallbackSportInfo: SportInfo): ClubSeasonSettings =
    ClubSeasonSettings(
        id = id,
        name = name?.takeIf(String::isNotBlank) ?: id.toString(),
        startDate = startDate.toLocalDateOrNull(),
        canEditStartDate = canEditStartDate,
        sportInfo = if (sportInfo != null || sport != null) {
            // Runs when either the season's sportInfo or its sport id is present. A missing sport
            // id is taken from the club's fallback sport info.
            sportInfo.toDomainSportInfo(sport ?: fallbackSportInfo.id)
        } else {
            // Neither is present, so the club-level SportInfo object is reused unchanged.
            fallbackSportInfo
        },
        pointsPerWin = pointsPerWin,
        pointsPerDraw = pointsPerDraw,
        pointsPerLoss = pointsPerLoss,
        individualGoalsEnabled = individualGoalsEnabled,
        assistsEnabled = assistsEnabled,
        isOpen = isOpen,
        firstVoteValue = firstVoteValue,
        secondVoteValue = secondVoteValue,
        thirdVoteValue = thirdVoteValue,
    )

/**
 * Copies each capability flag as sent, with no defaults applied.
 */
internal fun ClubCapabilitiesDto.toDomain(): ClubCapabilities =
    ClubCapabilities(
        recommendedLineup = recommendedLineup,
        reserveGoalkeepers = reserveGoalkeepers,
        weatherForecast = weatherForecast,
        guestAccess = guestAccess,
        nextMatchMenu = nextMatchMenu,
        votingMenu = votingMenu,
        paymentsMenu = paymentsMenu,
        incomeExpensesMenu = incomeExpensesMenu,
        finesMenu = finesMenu,
        photosMenu = photosMenu,
    )

/**
 * Action codes are turned into ClubPermissionAction values. Codes for which fromCode returns null
 * are dropped, and repeats collapse into one entry.
 */
internal fun ClubUserPermissionsDto.toDomain(): ClubUserPermissions =
    ClubUserPermissions(
        actions = actions.mapNotNull { ClubPermissionAction.fromCode(it) }.toSet(),
    )

internal fun ClubPermissionsDto.toDomain(): ClubPermissions =
    ClubPermissions(
        clubId = clubId,
        availableActions = availableActions.map { action ->
            ClubPermissionDefinition(
                id = action.id,
                code = action.code,
                name = action.name,
            )
        },
        members = members.map(ClubMemberPermissionsDto::toDomain),
    )

/**
 * Unlike ClubUserPermissions, action codes stay as raw strings here, so codes with no matching
 * ClubPermissionAction still reach the domain; only duplicates are removed.
 */
internal fun ClubMemberPermissionsDto.toDomain(): ClubMemberPermissions =
    ClubMemberPermissions(
        member = member.toDomain(),
        actionCodes = actions.toSet(),
    )

/**
 * Sorts every list for display. Seasons go by descending id, rounds by ascending number, players
 * by lowercased display name, and independent events by clubAttendanceNewestFirstComparator.
 */
internal fun ClubAttendanceDto.toDomain(): ClubAttendance =
    ClubAttendance(
        clubId = clubId,
        selectedSeason = selectedSeason,
        availableSeasons = availableSeasons.map(ClubAttendanceSeasonDto::toDomain)
            .sortedByDescending { it.id },
        rounds = rounds.map(ClubAttendanceRoundDto::toDomain).sortedBy(ClubAttendanceRound::number),
        players = players.map(ClubAttendancePlayerDto::toDomain).sortedBy { it.displayName.lowercase() },
        independentEvents = independentEvents
            .map(ClubAttendanceEventDto::toDomain)
            .sortedWith(clubAttendanceNewestFirstComparator),
    )

/**
 * Keeps the season list in server order, unlike attendance, statistics and ratings, which sort
 * seasons by descending id.
 */
fun ClubPaymentsDto.toDomain(): ClubPayments =
    ClubPayments(
        clubId = clubId,
        selectedSeason = selectedSeason,
        availableSeasons = availableSeasons.map(ClubAttendanceSeasonDto::toDomain),
        defaultAmount = defaultAmount,
        canManage = canManage,
        months = months.map {
            // Months are copied in server order. isFuture comes from the server, not from the
            // current date.
            ClubPaymentMonth(
                year = it.year,
                month = it.month,
                isFuture = it.isFuture,
            )
        },
        members = members.map { member ->
            ClubPaymentMember(
                userId = member.userId,
                displayName = member.displayName,
                applicableMonths = member.applicableMonths.toSet(),
                payments = member.payments
                    .map {
                        // associateBy indexes payments by ClubPayment.key. When two payments share
                        // a key, the later one in the list replaces the earlier.
                        ClubPayment(
                            year = it.year,
                            month = it.month,
                            amount = it.amount,
                            date = it.date,
                        )
                    }
                    .associateBy { it.key },
            )
        },
    )

/**
 * status needs an exact wireValue match, so unknown values and values in a different case fall
 * back to All. The season list keeps server order.
 */
fun ClubFinesDto.toDomain(): ClubFines =
    ClubFines(
        clubId = clubId,
        selectedSeason = selectedSeason,
        availableSeasons = availableSeasons.map(ClubAttendanceSeasonDto::toDomain),
        status = ClubFineStatus.entries.firstOrNull { it.wireValue == status } ?: ClubFineStatus.All,
        canManage = canManage,
        summary = ClubFinesSummary(
            pendingCount = summary.pendingCount,
            paidCount = summary.paidCount,
            pendingAmount = summary.pendingAmount,
            paidAmount = summary.paidAmount,
        ),
        rounds = rounds.map { ClubFineRound(it.round, it.date, it.time) },
        users = users.map {
            // eligibleRounds becomes a set, so repeated rounds count once.
            ClubFineUser(
                userId = it.userId,
                displayName = it.displayName,
                eligibleRounds = it.eligibleRounds.toSet(),
            )
        },
        types = types.map {
            // Fine types are copied field for field. canDelete and inUse come from the server and
            // are not computed here.
            ClubFineType(
                id = it.id,
                concept = it.concept,
                amount = it.amount,
                penalty = it.penalty,
                inUse = it.inUse,
                usedForNoConfirmation = it.usedForNoConfirmation,
                canDelete = it.canDelete,
            )
        },
        fines = fines.map {
            // Fines keep server order, and amounts are copied as sent.
            ClubFine(
                season = it.season,
                round = it.round,
                date = it.date,
                userId = it.userId,
                displayName = it.displayName,
                concept = it.concept,
                amount = it.amount,
                paymentDate = it.paymentDate,
                penalty = it.penalty,
            )
        },
    )

fun ClubAttendanceEventDto.toDomain(): ClubAttendanceEvent =
    ClubAttendanceEvent(
        round = round,
        date = date.toLocalDateOrNull(),
        time = time?.takeIf { it.isNotBlank() },
        // Missing or blank time zones fall back to the default zone.
        timeZoneId = timeZoneId?.takeIf { it.isNotBlank() } ?: "Europe/Madrid",
        name = name?.takeIf { it.isNotBlank() },
        sportInfo = sportInfo.toDomainSportInfo(sportInfo?.id ?: 1),
        resultType = SportEventResultType.fromWireValue(resultType),
        canEdit = canEdit,
        statistics = statistics.toDomainStatisticsConfiguration(),
        attendees = attendees
            .map {
                // A blank avatar URL becomes null, so the model holds either null or non-blank
                // text.
                ClubAttendanceEventPlayer(
                    id = it.id,
                    displayName = it.displayName,
                    resultValue = it.resultValue,
                    scoring = it.scoring,
                    assists = it.assists,
                    avatarUrl = it.avatarUrl?.takeIf { avatarUrl -> avatarUrl.isNotBlank() },
                )
            }
            .sortedBy { it.displayName.lowercase() },
    )

/**
 * A blank season name becomes null; unlike season settings, no id-based name is substituted.
 */
fun ClubAttendanceSeasonDto.toDomain(): ClubAttendanceSeason =
    ClubAttendanceSeason(
        id = id,
        name = name?.takeIf { seasonName -> seasonName.isNotBlank() },
        isOpen = isOpen,
    )

/**
 * Passes attendees through unchanged.
 */
fun ClubAttendanceRoundDto.toDomain(): ClubAttendanceRound =
    ClubAttendanceRound(number = number, attendees = attendees)

/**
 * Sorts attended rounds by round number, whatever order the server used.
 */
fun ClubAttendancePlayerDto.toDomain(): ClubAttendancePlayer =
    ClubAttendancePlayer(
        id = id,
        displayName = displayName,
        attendedRounds = attendedRounds.map(ClubAttendancePlayerRoundDto::toDomain).sortedBy { it.round },
        avatarUrl = avatarUrl?.takeIf { it.isNotBlank() },
    )

/**
 * Copies teamColorHex as sent; blank values are not cleared here.
 */
fun ClubAttendancePlayerRoundDto.toDomain(): ClubAttendancePlayerRound =
    ClubAttendancePlayerRound(round = round, teamColorHex = teamColorHex)

/**
 * availableMonths keeps only values in 1..12 and removes repeats while keeping first-seen order,
 * so [3, 3, 13, 1] becomes [3, 1]. Entries sort by points descending, then by played ascending, so
 * with equal points a player with 8 played ranks above one with 10 played.
 */
fun ClubPlayerOfMonthDto.toDomain(): ClubPlayerOfMonth =
    ClubPlayerOfMonth(
        clubId = clubId,
        selectedSeason = selectedSeason,
        selectedMonth = selectedMonth,
        availableSeasons = availableSeasons
            .map(ClubAttendanceSeasonDto::toDomain)
            .sortedByDescending { it.id },
        availableMonths = availableMonths
            .filter { monthValue -> monthValue in 1..12 }
            .distinct(),
        entries = entries
            .map(ClubPlayerOfMonthEntryDto::toDomain)
            .sortedWith(
                compareByDescending<ClubPlayerOfMonthEntry> { it.points }
                    .thenBy { it.played },
            ),
    )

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
        view = scope.toClubStatisticsView(hasActivitySummary = activitySummary != null),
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
        advanced = ClubAdvancedStatistics(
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
                    direction = dto.direction.toTrendDirection(),
                )
            },
        ),
    )

/**
 * Default zone for next-match events whose time zone is missing or blank. The club and
 * attendance-event mappers repeat the same value as separate literals, so changing this constant
 * does not change them.
 */
private const val CLUB_EVENT_TIME_ZONE_ID: String = "Europe/Madrid"

/**
 * Field-for-field copy of a period's totals, used for both the current period and the optional
 * previous one.
 */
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
 * Matching is exact and case-sensitive: "up" gives Improving, "down" gives Declining, and anything
 * else, including "UP", gives Stable.
 */
private fun String.toTrendDirection(): ClubStatisticsTrendDirection {
    return when (this) {
        "up" -> ClubStatisticsTrendDirection.Improving
        "down" -> ClubStatisticsTrendDirection.Declining
        else -> ClubStatisticsTrendDirection.Stable
    }
}

/**
 * Builds the request value for a statistics range. toClubStatisticsRange reads these strings back,
 * and "12m" returns to Last12Months through its else branch.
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
 * Builds the request value for a statistics view. "season" and "activities" are the two strings
 * toClubStatisticsView recognises.
 */
internal fun ClubStatisticsView.toRequestValue(): String {
    return when (this) {
        ClubStatisticsView.Seasons -> "season"
        ClubStatisticsView.Activities -> "activities"
    }
}

/**
 * A known scope string wins; otherwise the view is inferred from whether the response has an
 * activity summary. Matching is case-sensitive, so "Season" falls through to the inference.
 */
private fun String?.toClubStatisticsView(
    hasActivitySummary: Boolean,
): ClubStatisticsView {
    return when (this) {
        "activities" -> ClubStatisticsView.Activities
        "season" -> ClubStatisticsView.Seasons
        else -> if (hasActivitySummary) {
            // An activity summary is present, so the activities view is chosen.
            ClubStatisticsView.Activities
        } else {
            // No known scope and no activity summary, so the seasons view is used.
            ClubStatisticsView.Seasons
        }
    }
}

/**
 * Matching ignores case, so "3M" works. Any other text, including "12m", gives Last12Months.
 */
private fun String.toClubStatisticsRange(): ClubStatisticsRange {
    return when (lowercase()) {
        "30d" -> ClubStatisticsRange.Last30Days
        "3m" -> ClubStatisticsRange.Last3Months
        "all" -> ClubStatisticsRange.All
        else -> ClubStatisticsRange.Last12Months
    }
}

/**
 * Start and end dates use the lenient date parser, so a timestamp keeps only its date part and bad
 * text becomes null.
 */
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

/**
 * Each winner is a ranking entry converted by the function above.
 */
internal fun ClubStatisticRoundTopVotedDto.toDomain(): ClubStatisticRoundTopVoted {
    return ClubStatisticRoundTopVoted(
        round = round,
        date = date.toLocalDateOrNull(),
        winners = winners.map { it.toDomain() },
    )
}

/**
 * Pairs a player with a companion, parsing the dates the same way as ranking entries.
 */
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

/**
 * Sorts seasons by descending id. Players keep server order, and their rating dates use the system
 * default time zone.
 */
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

/**
 * rating is clamped to 1..5, so 0 becomes 1, 9 becomes 5 and null stays null. ratedAt prefers
 * ratedAtUtc: when it parses as an instant, it becomes a calendar date in timeZone, so the day
 * shown depends on that zone. A missing or unparsable ratedAtUtc falls back to the date part of
 * ratedAt.
 */
internal fun ClubPlayerRatingDto.toDomain(
    timeZone: TimeZone = TimeZone.currentSystemDefault(),
): ClubPlayerRating {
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
 * Returns null when the response has no next match. Otherwise the outer clubId is passed down,
 * because the event mapper needs it.
 */
internal fun ClubNextMatchDto.toDomain(): ClubNextMatch? {
    return nextMatch?.toDomain(clubId)
}

/**
 * Builds the next match. Blank text fields become null, a missing time zone uses
 * CLUB_EVENT_TIME_ZONE_ID, and an unknown call-up status counts as Open. The current user's status
 * uses the nullable parser, so an unknown value stays null and is not guessed.
 */
internal fun ClubNextMatchSportEventDto.toDomain(
    clubId: Int,
): ClubNextMatch {
    // Players sort by attendance group (attending, then not attending or injured, then pending),
    // then by team side (none, home, away), then by position order with missing orders last
    // through Int.MAX_VALUE, then by lowercased name. For example, an attending away player comes
    // before a pending home player, because attendance is compared first.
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
        statistics = statistics.toDomainStatisticsConfiguration(),
        canConfirmAttendance = canConfirmAttendance,
        canInviteUsers = canInviteUsers,
        canAddUsers = canAddUsers,
        attendanceSuspensionEventsRemaining = attendanceSuspensionEventsRemaining,
        currentUserAttendanceStatus = currentUserAttendanceStatus
            .toNullableNextMatchAttendanceStatus(),
        availablePositions = availablePositions.map { position -> position.toDomain() },
        teams = teams.map { team -> team.toDomain() },
        availableClubPlayers = availableClubPlayers.map { player -> player.toDomain() },
        players = players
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

/**
 * Copies the voting state and proposals. Each player's team side is parsed only when present, and
 * blank avatar and inviter texts become null.
 */
private fun ClubRecommendedLineupsDto.toDomain(): ClubRecommendedLineups =
    ClubRecommendedLineups(
        deadline = deadline,
        votingOpen = votingOpen,
        canVote = canVote,
        canManage = canManage,
        hasVotes = hasVotes,
        myVoteProposalId = myVoteProposalId,
        proposals = proposals.map { proposal ->
            ClubLineupProposal(
                id = proposal.id,
                option = proposal.option,
                balancePenalty = proposal.balancePenalty,
                socialPenalty = proposal.socialPenalty,
                selected = proposal.selected,
                voteCount = proposal.voteCount,
                players = proposal.players.map { player ->
                    ClubLineupProposalPlayer(
                        id = player.id,
                        guestOrdinal = player.guestOrdinal,
                        displayName = player.displayName,
                        teamSide = player.teamSide?.toClubTeamSide(),
                        position = player.position,
                        avatarUrl = player.avatarUrl?.takeIf { it.isNotBlank() },
                        hasPublicProfile = player.hasPublicProfile,
                        isCurrentClubMember = player.isCurrentClubMember,
                        invitedByDisplayName = player.invitedByDisplayName?.takeIf { it.isNotBlank() },
                        votedForProposal = player.votedForProposal,
                    )
                },
            )
        },
    )

/**
 * Copies a position as sent; blank values are not cleared.
 */
fun ClubNextMatchPositionDto.toDomain(): ClubNextMatchPosition = ClubNextMatchPosition(
    value = value,
    translationKey = translationKey,
    name = name,
    category = category,
    categoryAbbreviation = categoryAbbreviation,
    order = order,
    colorHex = colorHex,
)

/**
 * relationship goes through SportEventUserRelationship.fromWireValue, and a blank avatar URL
 * becomes null.
 */
fun ClubNextMatchUserOptionDto.toDomain(): ClubNextMatchUserOption = ClubNextMatchUserOption(
    id = id,
    displayName = displayName,
    relationship = SportEventUserRelationship.fromWireValue(relationship),
    avatarUrl = avatarUrl?.takeIf { it.isNotBlank() },
    hasPublicProfile = hasPublicProfile,
)

/**
 * Only the exact string "closed" gives Closed; null or any other text, including "CLOSED", counts
 * as Open.
 */
fun String?.toNextMatchCallUpStatus(): ClubNextMatchCallUpStatus =
    when (this) {
        "closed" -> ClubNextMatchCallUpStatus.Closed
        else -> ClubNextMatchCallUpStatus.Open
    }

/**
 * Converts one player. The attendance status is resolved first, and isAttending is derived from it
 * rather than copied.
 */
fun ClubNextMatchPlayerDto.toDomain(): ClubNextMatchPlayer {
    // The status string wins over the DTO's isAttending flag; the flag is used only when the
    // string is null or unknown.
    val attendanceStatus = attendanceStatus.toNextMatchAttendanceStatus(isAttending)
    // isAttending is true only for Attending, so a player sent as "injured" with isAttending true
    // ends up with isAttending false. confirmationDate uses confirmationDateUtc whenever it is
    // non-null.
    return ClubNextMatchPlayer(
        id = id,
        displayName = displayName,
        isAttending = attendanceStatus == ClubNextMatchAttendanceStatus.Attending,
        attendanceStatus = attendanceStatus,
        pendingKind = pendingKind.toNextMatchPendingKind(),
        guestOrdinal = guestOrdinal,
        invitedByDisplayName = invitedByDisplayName?.takeIf { it.isNotBlank() },
        canRemove = canRemove,
        teamSide = teamSide?.toClubTeamSide(),
        teamName = teamName?.takeIf { it.isNotBlank() },
        teamColorHex = teamColorHex,
        position = position,
        positionName = positionName,
        positionCategory = positionCategory,
        positionCategoryAbbreviation = positionCategoryAbbreviation,
        positionOrder = positionOrder,
        positionColorHex = positionColorHex,
        positionTranslationKey = positionTranslationKey,
        confirmationDate = (confirmationDateUtc ?: confirmationDate)?.takeIf { it.isNotBlank() },
        isInjured = isInjured,
        avatarUrl = avatarUrl?.takeIf { it.isNotBlank() },
        scoring = scoring,
        assists = assists,
        isCurrentClubMember = isCurrentClubMember,
        hasPublicProfile = hasPublicProfile,
    )
}

/**
 * Sort key for next-match players. NotAttending and Injured share rank 1, so they are mixed
 * together and then ordered by the later keys.
 */
val ClubNextMatchAttendanceStatus.sortOrder: Int
    get() = when (this) {
        ClubNextMatchAttendanceStatus.Attending -> 0
        ClubNextMatchAttendanceStatus.NotAttending -> 1
        ClubNextMatchAttendanceStatus.Injured -> 1
        ClubNextMatchAttendanceStatus.Pending -> 2
    }

/**
 * A null side ranks 0, so players not yet on a team sort before home (1) and away (2).
 */
val ClubTeamSide?.sortOrder: Int
    get() = when (this) {
        ClubTeamSide.Home -> 1
        ClubTeamSide.Away -> 2
        null -> 0
    }

/**
 * Matching is exact: "request" gives JoinRequest and "invitation" gives Invitation, and anything
 * else, null included, gives null. The club membership parser expects "join_request" instead.
 */
fun String?.toNextMatchPendingKind(): ClubNextMatchPendingKind? =
    when (this) {
        "request" -> ClubNextMatchPendingKind.JoinRequest
        "invitation" -> ClubNextMatchPendingKind.Invitation
        else -> null
    }

/**
 * Maps the four known status strings. For null or unknown text, the boolean chooses between
 * Attending and NotAttending, so the fallback never yields Pending or Injured.
 */
fun String?.toNextMatchAttendanceStatus(isAttending: Boolean): ClubNextMatchAttendanceStatus =
    when (this) {
        "attending" -> ClubNextMatchAttendanceStatus.Attending
        "not_attending" -> ClubNextMatchAttendanceStatus.NotAttending
        "injured" -> ClubNextMatchAttendanceStatus.Injured
        "pending" -> ClubNextMatchAttendanceStatus.Pending
        else -> if (isAttending) {
            ClubNextMatchAttendanceStatus.Attending
        } else {
            ClubNextMatchAttendanceStatus.NotAttending
        }
    }

/**
 * Recognises the same four strings as toNextMatchAttendanceStatus but has no fallback flag, so
 * unknown text gives null.
 */
fun String?.toNullableNextMatchAttendanceStatus(): ClubNextMatchAttendanceStatus? =
    when (this) {
        "attending" -> ClubNextMatchAttendanceStatus.Attending
        "not_attending" -> ClubNextMatchAttendanceStatus.NotAttending
        "injured" -> ClubNextMatchAttendanceStatus.Injured
        "pending" -> ClubNextMatchAttendanceStatus.Pending
        else -> null
    }

/**
 * Only 1 is Away; 0, 2, -1 and every other value map to Home. For 0 and 1 this is the inverse of
 * toDtoSide.
 */
fun Int.toClubTeamSide(): ClubTeamSide = if (this == 1) ClubTeamSide.Away else ClubTeamSide.Home

/**
 * Returns null for a null side; otherwise encodes it as toDtoSide does.
 */
fun ClubTeamSide?.toDtoSideOrNull(): Int? = this?.toDtoSide()

/**
 * Home is sent as 0 and Away as 1, matching toClubTeamSide.
 */
fun ClubTeamSide.toDtoSide(): Int = when (this) {
    ClubTeamSide.Home -> 0
    ClubTeamSide.Away -> 1
}

/**
 * Keeps the first 10 characters, the length of a yyyy-MM-dd date, so a full timestamp yields its
 * date part. Text whose first characters are not an ISO date, including shorter strings, returns
 * null instead of throwing, and null input gives null.
 */
fun String?.toLocalDateOrNull(): LocalDate? = this
    ?.take(10)
    ?.let { date ->
        try {
            LocalDate.parse(date)
        } catch (_: IllegalArgumentException) {
            // LocalDate.parse reports bad input as an IllegalArgumentException, which is caught
            // here and turned into null.
            null
        }
    }

// Accepts an ISO instant, a local date-time (read as UTC) or a plain date (start of day in UTC).
fun String?.toEpochSecondsOrNull(): Long? {
    // Trims surrounding whitespace first. Null, empty or blank input returns null before any
    // parsing.
    val raw = this?.trim()?.takeIf(String::isNotBlank) ?: return null
    // First attempt: a full instant with an offset or Z, converted directly.
    raw.toInstantOrNull()?.let { instant -> return instant.epochSeconds }
    // Second attempt: a date-time without an offset, read as UTC. A space separator is accepted,
    // so "…10:00:00" with a space gives the same seconds as the T form ending in Z.
    raw.toLocalDateTimeOrNull()?.let { dateTime ->
        return dateTime.toInstant(TimeZone.UTC).epochSeconds
    }
    // Last attempt: the first ten characters as a date at midnight UTC. Anything else yields null.
    return raw.toLocalDateOrNull()?.atStartOfDayIn(TimeZone.UTC)?.epochSeconds
}

/**
 * Returns null instead of throwing when the text is not an instant.
 */
private fun String.toInstantOrNull(): Instant? = try {
    Instant.parse(this)
} catch (_: IllegalArgumentException) {
    null
}

private fun String.toLocalDateTimeOrNull(): LocalDateTime? = try {
    // Every space becomes 'T', so both the space-separated and the T-separated forms parse. A
    // string with any other space fails and returns null.
    LocalDateTime.parse(replace(' ', 'T'))
} catch (_: IllegalArgumentException) {
    null
}

/**
 * Only the exact string "historical" gives Historical; anything else, including a different case,
 * gives Season.
 */
fun String.toStandingsMode(): ClubStandingsMode =
    when (this) {
        "historical" -> ClubStandingsMode.Historical
        else -> ClubStandingsMode.Season
    }

/**
 * Only the exact string "active_at_cutoff" gives ActiveAtCutoff; any other value gives
 * Participants.
 */
fun String.toPlayerScope(): ClubStandingsPlayerScope =
    when (this) {
        "active_at_cutoff" -> ClubStandingsPlayerScope.ActiveAtCutoff
        else -> ClubStandingsPlayerScope.Participants
    }
