/*
 * Models one review record decoded with kotlinx.serialization, mapping snake_case JSON keys to
 * camelCase properties; only authorAvatarUrl and customSportName may be missing, defaulting to
 * null.
 */
package com.elvorix.pririvik.features.profile.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if any key without a default is absent; season, round and review have no
 * SerialName, so their JSON keys match the property names.
 */
@Serializable
data class PublicUserReviewDto(
    @SerialName("author_id")
    val authorId: Int,

    @SerialName("author_name")
    val authorName: String,

    @SerialName("author_avatar_url")
    val authorAvatarUrl: String? = null,

    @SerialName("club_id")
    val clubId: Int,

    @SerialName("club_name")
    val clubName: String,

    val season: Int,

    val round: Int,

    @SerialName("event_date")
    val eventDate: String,

    val review: String,

    @SerialName("sport_id")
    val sportId: Int,

    @SerialName("sport_code")
    val sportCode: String,

    @SerialName("sport_name")
    val sportName: String,

    @SerialName("custom_sport_name")
    val customSportName: String? = null
)
