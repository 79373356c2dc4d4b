/*
 * Serializable request body for updating a club member's profile; the ids, shirt number and
 * alternative position use snake_case names when serialized.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only phone, shirt number and alternative position may be left out; they default to null.
 */
@Serializable
data class UpdateClubMemberProfileRequestDto(
    val action: String,
    @SerialName("club_id")
    val clubId: Int,
    @SerialName("user_id")
    val userId: Int,
    val name: String,
    val email: String,
    val phone: String? = null,
    @SerialName("shirt_number")
    val shirtNumber: Int? = null,
    val position: String,
    @SerialName("alternative_position")
    val alternativePosition: String? = null,
)
