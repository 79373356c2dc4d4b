/*
 * Decodes one pending event feedback entry with kotlinx.serialization; eventDate and deadline stay
 * as unparsed strings.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubPendingEventFeedbackDto(
    val season: Int,
    val round: Int,
    @SerialName("event_date") val eventDate: String,
    val deadline: String,
)
