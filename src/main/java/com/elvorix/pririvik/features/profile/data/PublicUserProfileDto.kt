/*
 * Describes the serialized shape of a user's public profile, with a list of sport ratings and a
 * page of reviews nested inside it.
 */
package com.elvorix.pririvik.features.profile.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only avatar_url has a JSON name that differs from its property, and fields with defaults may be
 * absent from the input.
 */
@Serializable
data class PublicUserProfileDto(
    val id: Int,
    val username: String,
    val name: String,
    @SerialName("avatar_url")
    val avatarUrl: String? = null,
    val ratings: List<PublicUserSportRatingDto> = emptyList(),
    val reviews: PublicUserReviewsPageDto = PublicUserReviewsPageDto()
)
