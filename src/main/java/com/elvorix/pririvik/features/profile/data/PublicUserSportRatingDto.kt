/*
 * Decodes one per-sport rating summary from JSON, mapping its snake_case keys to camelCase
 * properties.
 */
package com.elvorix.pririvik.features.profile.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any of the five keys is absent.
 */
@Serializable
data class PublicUserSportRatingDto(
    @SerialName("sport_id") val sportId: Int,
    @SerialName("sport_code") val sportCode: String,
    @SerialName("sport_name") val sportName: String,
    @SerialName("average_rating") val averageRating: Double,
    @SerialName("rating_count") val ratingCount: Int,
)
