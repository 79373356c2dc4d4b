package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubCreditBonusTier
import com.elvorix.pririvik.features.clubs.domain.ClubCreditDuration
import com.elvorix.pririvik.features.clubs.domain.ClubCreditFeature
import com.elvorix.pririvik.features.clubs.domain.ClubCreditMovement
import com.elvorix.pririvik.features.clubs.domain.ClubCreditMovementEvent
import com.elvorix.pririvik.features.clubs.domain.ClubCreditOverview
import com.elvorix.pririvik.features.clubs.domain.ClubCreditPlan
import com.elvorix.pririvik.features.clubs.domain.ClubCreditUnlock
import com.elvorix.pririvik.features.clubs.domain.ClubPendingEventFeedback
import com.elvorix.pririvik.features.clubs.domain.ClubPendingFineBalance
import com.elvorix.pririvik.features.clubs.domain.ClubPendingFinesSummary
import com.elvorix.pririvik.features.clubs.domain.ClubPendingGuestFeedback
import com.elvorix.pririvik.features.clubs.domain.ClubPendingGuestReviewModeration
import com.elvorix.pririvik.features.clubs.domain.ClubPendingRecommendedLineupVote
import com.elvorix.pririvik.features.clubs.domain.Money
import com.elvorix.pririvik.features.sports.data.toDomainSportInfo
import java.util.Locale

/**
 * Maps the server club payload to the domain model. It normalises blanks, clamps counts and turns
 * the archivedAt timestamp into a flag that is true whenever it is present.
 */
fun ClubDto.toDomain(): Club {
    // A missing or blank time zone from the server falls back to this zone, so Club.timeZoneId is
    // never null or blank.
    val defaultTimeZoneId = "Europe/Madrid"
    // Counts are clamped to 0 or more. lineupVotingDeadlineHours is clamped to 0..720, so 1000
    // becomes 720. Fine amounts arrive as strings, and an unparseable one becomes 0.0. Members are
    // sorted by lowercased name using Locale.ROOT, so the order does not depend on the device
    // locale.
    return Club(
        id = id,
        name = name,
        sportInfo = sportInfo.toDomainSportInfo(sport),
        timeZoneId = timeZoneId?.takeIf(String::isNotBlank) ?: defaultTimeZoneId,
        archivedAt = archivedAt != null,
        location = location?.takeIf(String::isNotBlank),
        locationPoint = locationPoint?.toDomain(),
        showOnMap = showOnMap,
        status = membershipStatus.toClubMembershipStatus(),
        membershipPendingKind = membershipPendingKind.toClubMembershipPendingKind(),
        teams = teams.map { it.toDomain() },
        members = members.map { it.toDomain() }.sortedBy { member -> member.name.lowercase(Locale.ROOT) },
        availablePositions = availablePositions.map { it.toDomain() },
        monthlyFee = Money(monthlyFee),
        sportEventPrice = Money(sportEventPrice),
        paymentDueDay = paymentDueDay,
        voteBestPlayerDaysAfterEvent = voteBestPlayerDays,
        attendanceConfirmationDaysBeforeEvent = attendanceConfirmationDays,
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
                eventDateLabel = feedback.eventDate,
                deadlineLabel = feedback.deadline
            )
        },
        pendingGuestFeedback = pendingGuestFeedback.map { feedback ->
            ClubPendingGuestFeedback(
                season = feedback.season,
                round = feedback.round,
                eventDateLabel = feedback.eventDate,
                deadlineLabel = feedback.deadline,
                pendingGuestCount = feedback.pendingCount.coerceAtLeast(0)
            )
        },
        pendingGuestReviewModeration = pendingGuestReviewModeration.map { moderation ->
            ClubPendingGuestReviewModeration(
                season = moderation.season,
                round = moderation.round,
                eventDateLabel = moderation.eventDate,
                pendingReviewCount = moderation.pendingCount.coerceAtLeast(0)
            )
        },
        pendingFines = ClubPendingFinesSummary(
            current = ClubPendingFineBalance(
                count = currentPendingFinesCount.coerceAtLeast(0),
                amount = Money(currentPendingFinesAmount.toDoubleOrNull() ?: 0.0),
                season = currentPendingFinesSeason
            ),
            historical = ClubPendingFineBalance(
                count = historicalPendingFinesCount.coerceAtLeast(0),
                amount = Money(historicalPendingFinesAmount.toDoubleOrNull() ?: 0.0),
                season = historicalPendingFinesSeason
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
                startsAtUtc = unlock.startsAt,
                endsAtUtc = unlock.endsAtUtc ?: unlock.endsAt,
                season = unlock.season,
                isPermanent = unlock.permanent
            )
        },
        plans = plans.map { plan ->
            val feature = plan.feature.toClubCreditFeature()
            // The plan kind depends on the resolved feature as well as on the kind string.
            // endsAtUtc is preferred over endsAt.
            ClubCreditPlan(
                operationTypeId = plan.operationTypeId,
                feature = feature,
                kind = plan.kind.toClubCreditPlanKind(feature),
                duration = plan.duration.toClubCreditDuration(),
                durationMonths = plan.durationMonths,
                cost = plan.cost.coerceAtLeast(0),
                endsAtUtc = plan.endsAtUtc ?: plan.endsAt,
                season = plan.season,
                purchaseToken = plan.purchaseToken
            )
        },
        movements = movements.map { movement ->
            val feature = movement.feature.orEmpty().toClubCreditFeature()
            // A null duration or feature goes through the same lookup as an empty wire value.
            val duration = movement.duration.orEmpty().toClubCreditDuration()
            // kind is resolved with the same feature lookup as the feature field, so the two
            // always agree.
            val kind = movement.kind.toClubCreditPlanKind(
                movement.feature.orEmpty().toClubCreditFeature()
            )
            // amount and balanceAfter are passed through unclamped, unlike the overview balance.
            // createdAtUtc is preferred, and createdAt is used only when it is null.
            ClubCreditMovement(
                id = movement.id,
                operation = movement.operation,
                amount = movement.amount,
                balanceAfter = movement.balanceAfter,
                reference = movement.reference,
                createdAtUtc = movement.createdAtUtc ?: movement.createdAt,
                feature = feature,
                duration = duration,
                kind = kind,
                activityEvent = movement.event?.toDomain()
            )
        }
    )

/**
 * A blank time zone becomes null here. Unlike Club, no default zone is applied.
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
 * Matches wireValue exactly and case-sensitively, taking the first entry that matches. Anything
 * unmatched becomes Unknown.
 */
private fun String.toClubCreditFeature(): ClubCreditFeature =
    ClubCreditFeature.entries.firstOrNull { it.wireValue == this } ?: ClubCreditFeature.Unknown

// Unrecognised wire values map to null instead of Unknown.
private fun String.toClubCreditFeatureOrNull(): ClubCreditFeature? =
    toClubCreditFeature().takeIf { it != ClubCreditFeature.Unknown }

/**
 * Uses the same exact first-match lookup as the feature mapping, with Unknown for unmatched
 * values.
 */
private fun String.toClubCreditDuration(): ClubCreditDuration =
    ClubCreditDuration.entries.firstOrNull { it.wireValue == this } ?: ClubCreditDuration.Unknown
