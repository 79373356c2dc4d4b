/*
 * Holds one season's club statistics for kotlinx.serialization, mapping snake_case serialized keys
 * onto the properties.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Input lacking name or win_percentage still decodes with those as null; the other four fields are
 * required.
 */
@Serializable
data class ClubSeasonComparisonDto(
    val season: Int,
    val name: String? = null,
    val events: Int,
    @SerialName("average_participation")
    val averageParticipation: Double,
    @SerialName("active_users")
    val activeUsers: Int,
    @SerialName("win_percentage")
    val winPercentage: Double? = null
)
