/*
 * Carries the JSON body that saves a standalone sport event's registration flag, sent under
 * snake_case keys.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaveStandaloneSportEventRegistrationRequestDto(
    @SerialName("sport_event_id")
    val sportEventId: String,
    @SerialName("is_registered")
    val isRegistered: Boolean
)
