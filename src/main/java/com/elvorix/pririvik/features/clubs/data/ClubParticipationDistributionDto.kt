/*
 * Serializable record pairing a key with its event count and average participation.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubParticipationDistributionDto(
    val key: Int,
    val events: Int,
    @SerialName("average_participation") val averageParticipation: Double
)
