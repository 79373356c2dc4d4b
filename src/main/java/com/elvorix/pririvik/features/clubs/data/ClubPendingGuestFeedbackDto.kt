/*
 * Pending guest feedback entry; no field has a default, so decoding needs every key.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubPendingGuestFeedbackDto(
    val season: Int,
    val round: Int,
    @SerialName("event_date") val eventDate: String,
    val deadline: String,
    @SerialName("pending_count") val pendingCount: Int,
)
