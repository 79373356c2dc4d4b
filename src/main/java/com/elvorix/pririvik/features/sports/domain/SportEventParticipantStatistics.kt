/*
 * Holds a participant's optional scoring and assists counts, keyed by userId and an optional
 * guestOrdinal.
 */
package com.elvorix.pririvik.features.sports.domain

data class SportEventParticipantStatistics(
    val userId: Int,
    val guestOrdinal: Int? = null,
    val scoring: Int? = null,
    val assists: Int? = null
)
