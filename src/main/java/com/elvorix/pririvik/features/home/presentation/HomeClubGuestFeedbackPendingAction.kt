package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubPendingGuestFeedback

/** Club + feedback de invitado pendiente (Home). */
data class HomeClubGuestFeedbackPendingAction(
    val club: Club,
    val feedback: ClubPendingGuestFeedback,
)
