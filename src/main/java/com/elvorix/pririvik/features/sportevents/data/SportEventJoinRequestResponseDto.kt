/*
 * Serializable join reply giving the event id and a join-requested flag, read from the snake_case
 * keys sport_event_id and is_join_requested.
 */
package com.elvorix.pririvik.features.sportevents.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SportEventJoinRequestResponseDto(
    @SerialName("sport_event_id")
    val sportEventId: String,
    @SerialName("is_join_requested")
    val isJoinRequested: Boolean,
)
