/*
 * Models the JSON reply to saving a sport event's publication state, read from snake_case keys.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so every key must be present or decoding fails.
 */
@Serializable
data class SaveSportEventPublicationResponseDto(
    @SerialName("sport_event_id")
    val sportEventId: String,
    @SerialName("publication_mode")
    val publicationMode: String,
    @SerialName("is_published")
    val isPublished: Boolean
)
