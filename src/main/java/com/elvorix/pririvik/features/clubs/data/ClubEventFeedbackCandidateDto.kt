package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A player the user may vote for in the event feedback.
 */
@Serializable
data class ClubEventFeedbackCandidateDto(
    val id: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("avatar_url") val avatarUrl: String? = null,
)
