/*
 * Serializable body with a single player id, encoded under the key player_id.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeletePlayerRatingRequestDto(
    @SerialName("player_id") val playerId: Int,
)
