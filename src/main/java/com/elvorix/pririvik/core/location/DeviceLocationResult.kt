/*
 * Outcome of one location request: a point on success, or one of three separate failure reasons
 * that callers can tell apart.
 */
package com.elvorix.pririvik.core.location

sealed interface DeviceLocationResult {
    data class Success(val point: GeoPoint) : DeviceLocationResult
    data object PermissionDenied : DeviceLocationResult
    data object DeviceLocationDisabled : DeviceLocationResult
    data object Unavailable : DeviceLocationResult
}
