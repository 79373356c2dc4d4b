/*
 * Pairs a sport event id with a publication mode under snake_case JSON keys; neither string is
 * checked here.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaveSportEventPublicationRequestDto(
    @SerialName("sport_event_id")
    val sportEventId: String,
    @SerialName("publication_mode")
    val publicationMode: String
)
