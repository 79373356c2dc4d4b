/*
 * Immutable value bundling a Club, its pending fine balance and a season number.
 */
package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubPendingFineBalance

data class HomeClubPendingFinesAction(
    val club: Club,
    val summary: ClubPendingFineBalance,
    val season: Int,
)
