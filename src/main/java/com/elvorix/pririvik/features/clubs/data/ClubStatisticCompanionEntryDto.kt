package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A player and the companion they played with most, with the count as value.
 */
@Serializable
data class ClubStatisticCompanionEntryDto(
    @SerialName("player_id") val playerId: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("companion_id") val companionId: Int,
    @SerialName("companion_display_name") val companionDisplayName: String,
    val value: Int,
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("ended_at") val endedAt: String? = null,
)
