/*
 * Decodes one participant's result from JSON: user_id is required, guest_ordinal may be left out,
 * and value has no default, so its key must appear even when null.
 */
package com.elvorix.pririvik.features.sports.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SportEventParticipantResultDto(
    @SerialName("user_id") val userId: Int,
    @SerialName("guest_ordinal") val guestOrdinal: Int? = null,
    val value: Long?
)
