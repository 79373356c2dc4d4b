package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The vote points one player received in the event feedback.
 */
@Serializable
data class ClubEventFeedbackResultDto(
    @SerialName("player_id") val playerId: Int,
    @SerialName("display_name") val displayName: String,
    val points: Int,
    @SerialName("avatar_url") val avatarUrl: String? = null,
)
