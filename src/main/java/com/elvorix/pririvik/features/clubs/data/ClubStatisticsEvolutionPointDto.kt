/*
 * One serializable point in a club statistics series, labelled by a period string, with snake_case
 * names for the multiword fields.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * winPercentage defaults to null, so input without win_percentage still decodes.
 */
@Serializable
data class ClubStatisticsEvolutionPointDto(
    val period: String,
    val events: Int,
    @SerialName("average_participation")
    val averageParticipation: Double,
    @SerialName("active_users")
    val activeUsers: Int,
    @SerialName("win_percentage")
    val winPercentage: Double? = null
)
