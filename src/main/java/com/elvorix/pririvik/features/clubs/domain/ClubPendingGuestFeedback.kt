/*
 * Marks a guest feedback round by season and round, with date and deadline strings plus a pending
 * count.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPendingGuestFeedback(
    val season: Int,
    val round: Int,
    val eventDate: String,
    val deadline: String,
    val pendingCount: Int,
)
