/*
 * Holds one participant's result value, which may be null, keyed by userId and an optional
 * guestOrdinal.
 */
package com.elvorix.pririvik.features.sports.domain

data class SportEventParticipantResult(
    val userId: Int,
    val guestOrdinal: Int? = null,
    val value: Long?
)
