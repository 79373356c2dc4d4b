/*
 * Carries decoded review permissions, guest review targets and pending reviews from a serialized
 * payload.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent JSON keys decode as false or an empty list.
 */
@Serializable
data class ClubEventGuestReviewsDto(
    @SerialName("can_review")
    val canReview: Boolean = false,
    @SerialName("can_moderate")
    val canModerate: Boolean = false,
    val guests: List<ClubEventGuestReviewTargetDto> = emptyList(),
    @SerialName("pending_reviews")
    val pendingReviews: List<ClubEventPendingGuestReviewDto> = emptyList()
)
