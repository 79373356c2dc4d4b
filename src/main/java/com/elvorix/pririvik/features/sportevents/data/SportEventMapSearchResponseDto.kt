/*
 * Serializable response wrapping the list of search results.
 */
package com.elvorix.pririvik.features.sportevents.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing sport_events key decodes as an empty list instead of failing.
 */
@Serializable
data class SportEventMapSearchResponseDto(
    @SerialName("sport_events")
    val sportEvents: List<SportEventMapSearchResultDto> = emptyList(),
)
