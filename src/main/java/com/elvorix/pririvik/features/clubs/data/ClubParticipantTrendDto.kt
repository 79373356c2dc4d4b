/*
 * Decoded trend entry for one club participant; change and direction are read from the JSON as
 * given, not computed from the current and previous values.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubParticipantTrendDto(
    @SerialName("player_id") val playerId: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("current_value") val currentValue: Double,
    @SerialName("previous_value") val previousValue: Double,
    val change: Double,
    val direction: String,
)
