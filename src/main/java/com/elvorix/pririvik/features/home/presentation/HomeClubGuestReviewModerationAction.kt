package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubPendingGuestReviewModeration

/** Club + reseña de invitado pendiente de moderación (Home). */
data class HomeClubGuestReviewModerationAction(
    val club: Club,
    val pending: ClubPendingGuestReviewModeration,
)
