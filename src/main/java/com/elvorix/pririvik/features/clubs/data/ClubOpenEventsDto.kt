/*
 * Decoded list of a club's open events; a missing "events" key yields an empty list.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubOpenEventsDto(
    @SerialName("club_id")
    val clubId: Int,
    val scope: String,
    val events: List<ClubOpenEventSummaryDto> = emptyList()
)
