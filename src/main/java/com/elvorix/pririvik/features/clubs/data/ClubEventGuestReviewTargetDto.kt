package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A guest of the event that can be reviewed, with the user's own review when there is one.
 */
@Serializable
data class ClubEventGuestReviewTargetDto(
    @SerialName("user_id") val userId: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val rating: Int? = null,
    val review: String? = null,
    @SerialName("review_approved") val reviewApproved: Boolean? = null,
)
