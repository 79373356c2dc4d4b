/*
 * Decodes one period's club statistics from JSON, mapping snake_case keys to camelCase properties.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent wins, draws or losses decode as zero, and an absent win_percentage decodes as null.
 */
@Serializable
data class ClubStatisticsPeriodDto(
    val events: Int,
    @SerialName("average_participation") val averageParticipation: Double,
    @SerialName("active_users") val activeUsers: Int,
    val wins: Int = 0,
    val draws: Int = 0,
    val losses: Int = 0,
    @SerialName("win_percentage") val winPercentage: Double? = null
)
