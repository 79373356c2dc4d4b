/*
 * Holds one player's club progression decoded from snake_case JSON; missing previous_average
 * decodes as null, and every other field is required.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * regularity and direction have no SerialName, so their JSON keys are the property names.
 */
@Serializable
data class ClubIndividualProgressionDto(
    @SerialName("player_id") val playerId: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("best_result") val bestResult: Double,
    @SerialName("current_average") val currentAverage: Double,
    @SerialName("previous_average") val previousAverage: Double? = null,
    val regularity: Double,
    val direction: String,
)
