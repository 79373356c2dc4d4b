/*
 * Serializable pair of two integers: a minimum percentage and a reward.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubCreditBonusTierDto(
    @SerialName("minimum_percentage")
    val minimumPercentage: Int,
    val reward: Int
)
