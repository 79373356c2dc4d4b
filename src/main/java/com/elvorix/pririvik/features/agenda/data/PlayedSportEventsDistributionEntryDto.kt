/*
 * Decodes one JSON entry that pairs an optional club with a count.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only count is required; club_id and club_name become null when absent.
 */
@Serializable
data class PlayedSportEventsDistributionEntryDto(
    @SerialName("club_id") val clubId: Int? = null,
    @SerialName("club_name") val clubName: String? = null,
    val count: Int
)
