/*
 * Records, per season and round, how many guest reviews await moderation.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPendingGuestReviewModeration(
    val season: Int,
    val round: Int,
    val eventDate: String,
    val pendingCount: Int
)
