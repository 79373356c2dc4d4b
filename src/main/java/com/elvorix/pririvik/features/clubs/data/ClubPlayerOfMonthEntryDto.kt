/*
 * Holds one player's monthly club results as decoded by kotlinx.serialization, mapping snake_case
 * JSON keys onto these properties.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only photo_url may be missing from the JSON; a missing value for any other field makes decoding
 * fail.
 */
@Serializable
data class ClubPlayerOfMonthEntryDto(
    @SerialName("player_id") val playerId: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("photo_url") val photoUrl: String? = null,
    val played: Int,
    val won: Int,
    val drawn: Int,
    val lost: Int,
    val points: Int,
)
