/*
 * Request body that pairs a player id with an integer rating, serialized to JSON with the id under
 * the key player_id.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SavePlayerRatingRequestDto(
    @SerialName("player_id") val playerId: Int,
    val rating: Int
)
