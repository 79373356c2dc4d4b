/*
 * Marks an event awaiting feedback by season and round, with its date and deadline kept as plain
 * strings.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPendingEventFeedback(
    val season: Int,
    val round: Int,
    val eventDate: String,
    val deadline: String,
)
