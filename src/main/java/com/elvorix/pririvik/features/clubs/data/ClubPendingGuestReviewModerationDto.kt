/*
 * Describes pending guest review moderation for one season and round, decoded with
 * kotlinx.serialization.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubPendingGuestReviewModerationDto(
    val season: Int,
    val round: Int,
    @SerialName("event_date") val eventDate: String,
    @SerialName("pending_count") val pendingCount: Int
)
