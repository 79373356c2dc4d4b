/*
 * Pairs an author and a target, each by id and name, with pending review text.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so each key is required when decoding.
 */
@Serializable
data class ClubEventPendingGuestReviewDto(
    @SerialName("author_id")
    val authorId: Int,
    @SerialName("author_name")
    val authorName: String,
    @SerialName("target_id")
    val targetId: Int,
    @SerialName("target_name")
    val targetName: String,
    val review: String
)
