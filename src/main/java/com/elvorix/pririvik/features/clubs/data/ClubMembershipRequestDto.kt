/*
 * Serializable request body pairing an action string with a club_id integer.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubMembershipRequestDto(
    val action: String,
    @SerialName("club_id") val clubId: Int
)
