/*
 * One geocoding match: a display title, an optional subtitle and its coordinates.
 */
package com.elvorix.pririvik.core.location

data class GeocodingResult(
    val title: String,
    val subtitle: String?,
    val point: GeoPoint,
)
