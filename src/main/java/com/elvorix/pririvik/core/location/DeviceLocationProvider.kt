/*
 * Abstracts a device location source: implementations supply requestCurrentLocation, and the
 * default currentLocation turns every non-success outcome into null for callers that only need a
 * point.
 */
package com.elvorix.pririvik.core.location

interface DeviceLocationProvider {
    suspend fun requestCurrentLocation(): DeviceLocationResult

    suspend fun currentLocation(): GeoPoint? = when (val result = requestCurrentLocation()) {
        is DeviceLocationResult.Success -> result.point
        DeviceLocationResult.DeviceLocationDisabled,
        DeviceLocationResult.PermissionDenied,
        DeviceLocationResult.Unavailable -> null
    }

    /**
     * An empty default, so implementations that have no settings screen need not override it.
     */
    fun openLocationSettings() {}
}
