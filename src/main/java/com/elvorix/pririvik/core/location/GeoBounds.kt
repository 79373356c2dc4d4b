/*
 * Latitude/longitude box built from two corners, with a range check and a containment test that
 * handles boxes crossing the antimeridian.
 */
package com.elvorix.pririvik.core.location

import kotlin.math.max
import kotlin.math.min

data class GeoBounds(
    val northEast: GeoPoint,
    val southWest: GeoPoint,
) {
    /**
     * Latitudes are sorted, so swapped corners still give south <= north; longitudes are kept as
     * given because west > east carries meaning.
     */
    val south: Double = min(southWest.latitude, northEast.latitude)
    val west: Double = southWest.longitude
    val north: Double = max(southWest.latitude, northEast.latitude)
    val east: Double = northEast.longitude

    val isValid: Boolean
        get() = south in -90.0..90.0 &&
            north in -90.0..90.0 &&
            west in -180.0..180.0 &&
            east in -180.0..180.0 &&
            south <= north

    operator fun contains(point: GeoPoint): Boolean {
        val latitudeInside = point.latitude in south..north
        // west > east means the bounds cross the antimeridian
        val longitudeInside = if (west <= east) {
            point.longitude in west..east
        } else {
            // Example: west 170, east -170 contains longitudes 175 and -175 but not 0.
            point.longitude >= west || point.longitude <= east
        }
        return latitudeInside && longitudeInside
    }

    companion object {
        /**
         * Latitudes are sorted here too, but topLeft's longitude always becomes west and
         * bottomRight's becomes east, so swapping them describes the opposite wrap-around box.
         */
        fun fromCorners(topLeft: GeoPoint, bottomRight: GeoPoint): GeoBounds =
            GeoBounds(
                northEast = GeoPoint(
                    latitude = max(topLeft.latitude, bottomRight.latitude),
                    longitude = bottomRight.longitude,
                ),
                southWest = GeoPoint(
                    latitude = min(topLeft.latitude, bottomRight.latitude),
                    longitude = topLeft.longitude,
                ),
            )
    }
}
