/*
 * Holds one club's state in a single immutable record: its identity, sport, location and map
 * visibility, membership state, teams and members, fee and scheduling settings, limits,
 * capabilities and permissions, plus pending items such as feedback, fines, credit and lineup
 * votes.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.sports.domain.SportInfo

/**
 * Omitted defaulted parameters give the Europe/Madrid time zone, an unarchived club shown on the
 * map, no seasons, zero pending ratings and credit, empty pending lists and unlocks, and a 12-hour
 * lineup voting deadline. Nullable parameters such as location must still be passed explicitly. As
 * a data class, equality compares every property, lists included, so updates go through copy.
 */
data class Club(
    val id: Int,
    val name: String,
    val sportInfo: SportInfo,
    val timeZoneId: String = "Europe/Madrid",
    val isArchived: Boolean = false,
    val location: String?,
    val locationPoint: GeoPoint?,
    val showOnMap: Boolean = true,
    val membershipStatus: ClubMembershipStatus,
    val membershipPendingKind: ClubMembershipPendingKind? = null,
    val teams: List<ClubTeamConfiguration>,
    val members: List<ClubMember>,
    val availablePositions: List<ClubNextMatchPosition>,
    val monthlyFee: Money,
    val sportEventPrice: Money,
    val paymentDueDay: Int,
    val voteBestPlayerDays: Int,
    val attendanceConfirmationDays: Int,
    val eventPublicationPolicy: ClubEventPublicationPolicy,
    val sportEventPlayerLimit: Int?,
    val closedLineupPlayerLimit: Int?,
    val maxMembers: Int?,
    val seasonSettings: ClubSeasonSettings?,
    val capabilities: ClubCapabilities,
    val permissions: ClubUserPermissions,
    val hasSeasons: Boolean = false,
    val pendingPlayerRatingsCount: Int = 0,
    val pendingEventFeedback: List<ClubPendingEventFeedback> = emptyList(),
    val pendingGuestFeedback: List<ClubPendingGuestFeedback> = emptyList(),
    val pendingGuestReviewModeration: List<ClubPendingGuestReviewModeration> = emptyList(),
    val pendingFines: ClubPendingFinesSummary = ClubPendingFinesSummary(),
    val clubCreditBalance: Int = 0,
    val clubCreditUnlocks: Set<ClubCreditFeature> = emptySet(),
    val lineupVotingDeadlineHours: Int = 12,
    val pendingRecommendedLineupVote: ClubPendingRecommendedLineupVote? = null
)
