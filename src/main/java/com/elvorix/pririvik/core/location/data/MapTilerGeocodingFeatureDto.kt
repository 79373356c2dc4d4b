/*
 * Holds one decoded geocoding feature; each field has a default, so a missing JSON key decodes to
 * empty or null.
 */
package com.elvorix.pririvik.core.location.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MapTilerGeocodingFeatureDto(
    val center: List<Double> = emptyList(),
    val text: String? = null,
    @SerialName("place_name")
    val placeName: String? = null
)
