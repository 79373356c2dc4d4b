package com.elvorix.pririvik.core.location

data class GeoPoint(
    val latitude: Double,
    val longitude: Double,
) {
    /**
     * False for NaN or for coordinates outside -90..90 / -180..180.
     */
    val isValid: Boolean
        get() = latitude in -90.0..90.0 && longitude in -180.0..180.0
}
