/*
 * Serializable join request body pairing a free-form action string with the event id, sent as
 * sport_event_id.
 */
package com.elvorix.pririvik.features.sportevents.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SportEventJoinRequestDto(
    val action: String,
    @SerialName("sport_event_id")
    val sportEventId: String,
)
