/*
 * Identifies the participant to remove, and guestOrdinal defaults to null.
 */
package com.elvorix.pririvik.features.clubs.presentation

data class ClubParticipantRemovalTarget(
    val userId: Int,
    val displayName: String,
    val guestOrdinal: Int? = null,
)
