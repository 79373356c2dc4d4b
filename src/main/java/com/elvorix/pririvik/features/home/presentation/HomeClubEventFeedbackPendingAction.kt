/*
 * Pairs a club with a pending event feedback entry for a Home action.
 */
package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubPendingEventFeedback

data class HomeClubEventFeedbackPendingAction(
    val club: Club,
    val feedback: ClubPendingEventFeedback,
)
