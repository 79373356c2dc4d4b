/*
 * Decoded geocoding response holding its feature list.
 */
package com.elvorix.pririvik.core.location.data

import kotlinx.serialization.Serializable

/**
 * An absent "features" key decodes to an empty list.
 */
@Serializable
internal data class MapTilerGeocodingResponseDto(
    val features: List<MapTilerGeocodingFeatureDto> = emptyList(),
)
