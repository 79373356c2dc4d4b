/*
 * Identifies, by season and round, a recommended lineup vote still pending.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPendingRecommendedLineupVote(
    val season: Int,
    val round: Int
)
