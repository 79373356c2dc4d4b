/*
 * Map center and zoom level, the value that SearchMapViewportStore saves and reads.
 */
package com.elvorix.pririvik.core.location

data class SearchMapViewport(
    val center: GeoPoint,
    val zoom: Double,
)
