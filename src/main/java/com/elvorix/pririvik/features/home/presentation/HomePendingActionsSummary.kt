/*
 * Builds the home screen's pending-action summary from the user's clubs, dashboard sport events,
 * per-event standalone participant state and a support summary. buildHomePendingActionsSummary
 * filters and maps each source into its own list, removes duplicates by id or composite key, and
 * sorts feedback items by deadline. It then packs the lists into HomePendingActionsSummary, whose
 * totalCount adds them together. Extension predicates on AgendaSportEvent decide which category an
 * event belongs to, and the finish check compares against one clock instant read per build.
 */
package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEventJoinRequest
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventUserRole
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventPendingKind
import com.elvorix.pririvik.features.agenda.domain.eventInstantOrNull
import com.elvorix.pririvik.features.agenda.presentation.AgendaStandaloneParticipantsUiState
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubMember
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipPendingKind
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionAction
import com.elvorix.pririvik.features.clubs.domain.requiresPositionForMember
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary

import kotlin.time.Clock
import kotlin.time.DurationUnit
import kotlin.time.Instant
import kotlin.time.toDuration

/**
 * Each list holds one category of pending work. The builder fills the constructor by position, so
 * the field order must match the argument order there.
 */
data class HomePendingActionsSummary(
    val managedJoinRequests: List<HomeMemberPendingAction>,
    val managedSentInvitations: List<HomeMemberPendingAction>,
    val ownSentRequests: List<HomeClubPendingAction>,
    val ownClubInvitations: List<HomeClubPendingAction>,
    val ownSportEventJoinRequests: List<AgendaSportEvent>,
    val managedSportEventJoinRequests: List<HomeSportEventJoinRequestAction>,
    val sportEventInvitations: List<AgendaSportEvent>,
    val pendingClubAttendanceConfirmations: List<AgendaSportEvent>,
    val pendingRecommendedLineupVotes: List<HomeClubRecommendedLineupVoteAction>,
    val pendingSportEventFinishes: List<AgendaSportEvent>,
    val pendingPlayerRatings: List<HomeClubPlayerRatingsPendingAction>,
    val pendingEventFeedback: List<HomeClubEventFeedbackPendingAction>,
    val pendingGuestFeedback: List<HomeClubGuestFeedbackPendingAction>,
    val pendingGuestReviewModeration: List<HomeClubGuestReviewModerationAction>,
    val pendingMemberPositions: List<HomeMemberPositionPendingAction>,
    val currentPendingFines: List<HomeClubPendingFinesAction>,
    val historicalPendingFines: List<HomeClubPendingFinesAction>,
    val pendingSupport: PendingSupportSummary,
) {
    // Historical fine balances are not counted as pending actions.
    val totalCount: Int
        get() =
            managedJoinRequests.size +
                managedSentInvitations.size +
                ownSentRequests.size +
                ownClubInvitations.size +
                ownSportEventJoinRequests.size +
                managedSportEventJoinRequests.size +
                sportEventInvitations.size +
                pendingClubAttendanceConfirmations.size +
                pendingRecommendedLineupVotes.size +
                pendingSportEventFinishes.size +
                pendingPlayerRatings.size +
                pendingEventFeedback.size +
                pendingGuestFeedback.size +
                pendingGuestReviewModeration.size +
                pendingMemberPositions.size +
                currentPendingFines.size +
                pendingSupport.total

    /**
     * Also true when only pendingSupport.total is positive and every list is empty.
     */
    val hasActions: Boolean
        get() = totalCount > 0

    /**
     * Reported separately so the UI can show old fine balances even when hasActions is false.
     */
    val hasHistoricalFineBalances: Boolean
        get() = historicalPendingFines.isNotEmpty()
}

/**
 * Each call reads the system clock, so results depend on when it runs. pendingSupport defaults to
 * PendingSupportSummary(0, 0) when the caller passes nothing.
 */
internal fun buildHomePendingActionsSummary(
    clubs: List<Club>,
    currentUserId: Int?,
    dashboardSportEvents: List<AgendaSportEvent>,
    standaloneParticipants: Map<String, AgendaStandaloneParticipantsUiState>,
    pendingSupport: PendingSupportSummary = PendingSupportSummary(0, 0),
): HomePendingActionsSummary {
    // Read once so every isPendingSportEventFinish check in this build compares against the same
    // instant.
    val now = Clock.System.now()
    // Clubs where the user is an active member of a non-archived club. This set limits which
    // events count as attendance confirmations.
    val activeClubIds = clubs
        .filter { it.membershipStatus == ClubMembershipStatus.Active && !it.isArchived }
        .map { it.id }
        .toSet()
    // Join requests the user can act on come from two places: the event's own pendingJoinRequests
    // and, for standalone events, the participant list.
    val sportEventJoinRequests = dashboardSportEvents
        .flatMap { sportEvent ->
            val summaryRequests = sportEvent.pendingJoinRequests.map { request ->
                HomeSportEventJoinRequestAction(sportEvent = sportEvent, request = request)
            }
            // A missing map entry, or participants the user cannot manage, collapses to an empty
            // list through orEmpty. Only players whose attendance is Pending and whose kind is
            // JoinRequest become requests, built from the player's id and displayName.
            val participantRequests = standaloneParticipants[sportEvent.id]
                ?.participants
                ?.takeIf { it.canManage }
                ?.players
                .orEmpty()
                .filter { participant ->
                    participant.attendanceStatus == AttendanceStatus.Pending &&
                        participant.pendingKind == StandaloneSportEventPendingKind.JoinRequest
                }
                .map { participant ->
                    HomeSportEventJoinRequestAction(
                        sportEvent = sportEvent,
                        request = AgendaSportEventJoinRequest(
                            userId = participant.id,
                            displayName = participant.displayName,
                        ),
                    )
                }
            // Both sources can report the same person. distinctBy keeps the first occurrence, so
            // if user 7 appears in both for event "e1", the summary entry wins and only one action
            // remains.
            summaryRequests + participantRequests
        }
        .distinctBy { action -> action.sportEvent.id to action.request.userId }

    // Four arguments are List<AgendaSportEvent>, so swapping any two of them still compiles but
    // fills the wrong category. Keep this order in step with the constructor.
    return HomePendingActionsSummary(
        pendingManagedJoinRequests(clubs),
        pendingManagedSentInvitations(clubs),
        pendingOwnClubMemberships(clubs, currentUserId, ClubMembershipPendingKind.JoinRequest),
        pendingOwnClubMemberships(clubs, currentUserId, ClubMembershipPendingKind.Invitation),
        dashboardSportEvents.filter { it.isPendingUserEventJoinRequest() }.distinctBy { it.id },
        sportEventJoinRequests,
        dashboardSportEvents.filter { it.isPendingUserEventInvitation() }.distinctBy { it.id },
        dashboardSportEvents.filter {
            // Events without a club, or from clubs outside activeClubIds, are left out here.
            it.isPendingActiveClubAttendanceConfirmation(activeClubIds)
        }.distinctBy { it.id },
        clubs
            .mapNotNull { club ->
                club.pendingRecommendedLineupVote?.let { vote ->
                    HomeClubRecommendedLineupVoteAction(
                        club = club,
                        season = vote.season,
                        round = vote.round,
                    )
                }
            }
            .distinctBy { action -> action.club.id to (action.season to action.round) },
        dashboardSportEvents
            .filter { it.isPendingSportEventFinish(now) }
            .distinctBy { it.id },
        pendingPlayerRatings(clubs),
        clubs.flatMap { club ->
            club.pendingEventFeedback.map { feedback ->
                HomeClubEventFeedbackPendingAction(club = club, feedback = feedback)
            }
        }.sortedByDeadlineInstant { it.feedback.deadline },
        clubs.flatMap { club ->
            club.pendingGuestFeedback.map { feedback ->
                HomeClubGuestFeedbackPendingAction(club = club, feedback = feedback)
            }
        }.sortedByDeadlineInstant { it.feedback.deadline },
        clubs
            .filter { club -> club.permissions.can(ClubPermissionAction.ManageUsers) }
            .flatMap { club ->
                club.pendingGuestReviewModeration.map { item ->
                    HomeClubGuestReviewModerationAction(club = club, pending = item)
                }
            },
        pendingMemberPositions(clubs, currentUserId),
        currentPendingFines(clubs),
        historicalPendingFines(clubs),
        pendingSupport,
    )
}

// Unparseable deadlines sort last.
fun <T> List<T>.sortedByDeadlineInstant(deadline: (T) -> String): List<T> =
    sortedWith(compareBy { item ->
        try {
            // Expects an ISO-8601 instant string. The parsed epoch milliseconds are the sort key,
            // and sortedWith is stable, so items with equal deadlines keep their club order.
            Instant.parse(deadline(item)).toEpochMilliseconds()
        } catch (e: IllegalArgumentException) {
            // Instant.parse signals bad input with IllegalArgumentException. Mapping it to the
            // largest key puts the item after every parsed deadline, and unparseable items keep
            // their input order among themselves.
            Long.MAX_VALUE
        }
    })

/**
 * A club is included only if its current balance has a latestSeason and a count above zero. For
 * example, count 3 with a null latestSeason is skipped.
 */
private fun currentPendingFines(clubs: List<Club>): List<HomeClubPendingFinesAction> {
    return clubs.mapNotNull { club ->
        val balance = club.pendingFines.current
        balance.latestSeason?.let { season ->
            balance.takeIf { it.count > 0 }?.let {
                HomeClubPendingFinesAction(
                    club = club,
                    summary = it,
                    season = season,
                )
            }
        }
    }
}

/**
 * Same rule as currentPendingFines, but over the historical balance. These entries never add to
 * totalCount.
 */
private fun historicalPendingFines(clubs: List<Club>): List<HomeClubPendingFinesAction> {
    return clubs.mapNotNull { club ->
        val balance = club.pendingFines.historical
        balance.latestSeason?.let { season ->
            balance.takeIf { it.count > 0 }?.let {
                HomeClubPendingFinesAction(
                    club = club,
                    summary = it,
                    season = season,
                )
            }
        }
    }
}

/**
 * One action per club for which requiresPositionForMember holds. currentUserId is passed through
 * as given, even when null.
 */
private fun pendingMemberPositions(
    clubs: List<Club>,
    currentUserId: Int?,
): List<HomeMemberPositionPendingAction> {
    return clubs
        .filter { it.requiresPositionForMember(currentUserId) }
        .map { club -> HomeMemberPositionPendingAction(club = club) }
}

/**
 * A club qualifies only when membership is Active, the club is not archived, seasonSettings exists
 * with isOpen true, and the pending count is positive. A null seasonSettings fails the == true
 * check.
 */
private fun pendingPlayerRatings(clubs: List<Club>): List<HomeClubPlayerRatingsPendingAction> {
    return clubs.asSequence()
        .filter { club ->
            club.membershipStatus == ClubMembershipStatus.Active &&
                !club.isArchived &&
                club.seasonSettings?.isOpen == true &&
                club.pendingPlayerRatingsCount > 0
        }
        .map { club ->
            HomeClubPlayerRatingsPendingAction(
                club = club,
                pendingCount = club.pendingPlayerRatingsCount,
            )
        }
        .toList()
}

private fun pendingManagedJoinRequests(clubs: List<Club>): List<HomeMemberPendingAction> =
    clubs.pendingManagedMemberActions(ClubMembershipPendingKind.JoinRequest)

private fun pendingManagedSentInvitations(clubs: List<Club>): List<HomeMemberPendingAction> =
    clubs.pendingManagedMemberActions(ClubMembershipPendingKind.Invitation)

/**
 * Only clubs where the user can ManageUsers contribute. Among their members, only those with
 * isPendingValidation are considered.
 */
private fun List<Club>.pendingManagedMemberActions(
    pendingKind: ClubMembershipPendingKind,
): List<HomeMemberPendingAction> {
    return flatMap { club ->
        if (!club.permissions.can(ClubPermissionAction.ManageUsers)) {
            emptyList<HomeMemberPendingAction>()
        } else {
            club.members
                .filter { member ->
                    member.isPendingValidation &&
                        when (pendingKind) {
                            // The test is "not Invitation" rather than "== JoinRequest", so a
                            // pending member with a null or other kind lands here. Each pending
                            // member therefore falls into exactly one of the two buckets.
                            ClubMembershipPendingKind.JoinRequest ->
                                member.pendingMembershipKind != ClubMembershipPendingKind.Invitation
                            ClubMembershipPendingKind.Invitation ->
                                member.pendingMembershipKind == ClubMembershipPendingKind.Invitation
                        }
                }
                .map { member -> HomeMemberPendingAction(club = club, member = member) }
        }
    }
}

/**
 * Lists the user's own pending memberships. The club's own membershipStatus and
 * membershipPendingKind decide the result; the user id is only checked for presence.
 */
private fun pendingOwnClubMemberships(
    clubs: List<Club>,
    currentUserId: Int?,
    pendingKind: ClubMembershipPendingKind,
): List<HomeClubPendingAction> {
    // Without a known user there are no own memberships to report.
    currentUserId ?: return emptyList()
    return clubs
        .filter { club ->
            club.membershipStatus == ClubMembershipStatus.Pending &&
                when (pendingKind) {
                    // As in the managed case, any kind other than Invitation, including null,
                    // counts as a sent request.
                    ClubMembershipPendingKind.JoinRequest ->
                        club.membershipPendingKind != ClubMembershipPendingKind.Invitation
                    ClubMembershipPendingKind.Invitation ->
                        club.membershipPendingKind == ClubMembershipPendingKind.Invitation
                }
        }
        .map { club -> HomeClubPendingAction(club = club) }
}

/**
 * An invited event whose pendingKind is JoinRequest goes to isPendingUserEventJoinRequest instead,
 * which keeps the two categories apart.
 */
fun AgendaSportEvent.isPendingUserEventInvitation(): Boolean =
    isUserInvited &&
        pendingKind != StandaloneSportEventPendingKind.JoinRequest &&
        attendanceStatus == AttendanceStatus.Pending

/**
 * A null clubId makes the first test false. Requiring !isUserInvited and a null pendingKind keeps
 * these events out of both the invitation and the join-request lists. Past, cancelled and finished
 * events need no confirmation.
 */
fun AgendaSportEvent.isPendingActiveClubAttendanceConfirmation(activeClubIds: Set<Int>): Boolean =
    clubId?.let { it in activeClubIds } == true &&
        attendanceStatus == AttendanceStatus.Pending &&
        !isUserInvited &&
        pendingKind == null &&
        dayLabel != AgendaDayLabel.Past &&
        status != SportEventStatus.Cancelled &&
        status != SportEventStatus.Finished

/**
 * This does not check isUserInvited, so a JoinRequest event counts here whether or not the user
 * was invited.
 */
fun AgendaSportEvent.isPendingUserEventJoinRequest(): Boolean =
    pendingKind == StandaloneSportEventPendingKind.JoinRequest &&
        attendanceStatus == AttendanceStatus.Pending

/**
 * Only the organizer of an unfinished, uncancelled event is asked to finish it. The event is due
 * once its start plus the sport's minimum duration has passed.
 */
fun AgendaSportEvent.isPendingSportEventFinish(now: Instant): Boolean {
    if (userRole != SportEventUserRole.Organizer || status == SportEventStatus.Finished || status == SportEventStatus.Cancelled)
        return false
    // An event whose start cannot be resolved is never reported.
    val start = eventInstantOrNull() ?: return false
    // For example, a start of 18:00 with minimumDurationMinutes 90 gives 19:30, and because the
    // check uses <=, the event is due at exactly 19:30.
    val expectedEnd = start.plus(sportInfo.minimumDurationMinutes.toDuration(DurationUnit.MINUTES))
    return expectedEnd <= now
}

/**
 * Falls back to username when name is empty or only whitespace.
 */
fun ClubMember.displayName(): String = name.ifBlank { username }
