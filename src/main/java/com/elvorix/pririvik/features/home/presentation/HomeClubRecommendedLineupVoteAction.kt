/*
 * Immutable value holding a Club with integer season and round.
 */
package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.clubs.domain.Club

data class HomeClubRecommendedLineupVoteAction(
    val club: Club,
    val season: Int,
    val round: Int,
)
