/*
 * Immutable value pairing a Club with an integer pendingCount.
 */
package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.clubs.domain.Club

data class HomeClubPlayerRatingsPendingAction(
    val club: Club,
    val pendingCount: Int,
)
