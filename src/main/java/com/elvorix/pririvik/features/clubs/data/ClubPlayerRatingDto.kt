/*
 * Holds one club player's rating entry, decoded from JSON whose snake_case keys map onto these
 * properties.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * player_id, display_name and username must be present in the JSON; the other fields become null
 * when absent, and timestamps stay unparsed strings.
 */
@Serializable
data class ClubPlayerRatingDto(
    @SerialName("player_id") val playerId: Int,
    @SerialName("display_name") val displayName: String,
    val username: String,
    val rating: Int? = null,
    @SerialName("rated_at") val ratedAt: String? = null,
    @SerialName("rated_at_utc") val ratedAtUtc: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null
)
