/*
 * Describes one participant choice offered when entering an event result.
 */
package com.elvorix.pririvik.features.sports.presentation

data class SportEventResultParticipantOption(
    val userId: Int,
    val guestOrdinal: Int? = null,
    val displayName: String,
    val resultAllowed: Boolean = true,
)
