package com.elvorix.pririvik.core.location.data

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.location.GeocodingResult

internal fun MapTilerGeocodingResponseDto.toDomain(): List<GeocodingResult> = features.mapNotNull { feature ->
    val longitude = feature.center.getOrNull(0) ?: return@mapNotNull null
    val latitude = feature.center.getOrNull(1) ?: return@mapNotNull null
    // Without text, uses placeName up to its first comma; nameless features are skipped.
    val name = feature.text?.takeIf(String::isNotBlank)
        ?: feature.placeName?.substringBefore(',')?.trim()?.takeIf(String::isNotBlank)
        ?: return@mapNotNull null
    val fullAddress = feature.placeName
        ?.takeIf { it.isNotBlank() && it != name }
    GeocodingResult(
        name = name,
        fullAddress = fullAddress,
        point = GeoPoint(latitude = latitude, longitude = longitude),
    )
}
