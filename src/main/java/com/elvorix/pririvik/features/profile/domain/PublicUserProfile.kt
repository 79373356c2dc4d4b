package com.elvorix.pririvik.features.profile.domain

/**
 * nextReviewOffset is null when no further review page exists.
 */
data class PublicUserProfile(
    val id: Int,
    val username: String,
    val name: String,
    val avatarUrl: String?,
    val ratings: List<PublicUserSportRating>,
    val reviews: List<PublicUserReview>,
    val nextReviewOffset: Int?,
)
