package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary

/**
 * Groups every pending item shown on the home screen.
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
     * Each list entry counts as one action, and support adds its own total. For example, 2 join
     * requests, 1 club invitation and a support total of 3 give 6. All empty lists with a zero
     * support total give false.
     */
    val hasActions: Boolean
        get() = totalCount > 0

    /**
     * Historical fines are left out of totalCount, so this can be true while hasActions is false.
     * Callers that should show old balances must check this flag on its own.
     */
    val hasHistoricalFineBalances: Boolean
        get() = historicalPendingFines.isNotEmpty()
}
