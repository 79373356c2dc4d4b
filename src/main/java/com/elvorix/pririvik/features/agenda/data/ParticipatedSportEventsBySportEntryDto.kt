/*
 * Decodes one JSON entry that pairs a sport id with a count.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If sport_name or sport_color_hex is absent, it becomes null; sport_id and count are required.
 */
@Serializable
data class ParticipatedSportEventsBySportEntryDto(
    @SerialName("sport_id") val sportId: Int,
    @SerialName("sport_name") val sportName: String? = null,
    @SerialName("sport_color_hex") val sportColorHex: String? = null,
    val count: Int
)
