/*
 * Carries three membership counts decoded by kotlinx.serialization; recurringParticipants is read
 * from the JSON key recurring_participants.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubMembershipEvolutionDto(
    val joins: Int,
    val leaves: Int,
    @SerialName("recurring_participants")
    val recurringParticipants: Int
)
