/*
 * Carries one user decoded from JSON, with their eligible rounds.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing eligible_rounds key decodes as an empty list.
 */
@Serializable
data class ClubFineUserDto(
    @SerialName("user_id") val userId: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("eligible_rounds") val eligibleRounds: List<Int> = emptyList(),
)
