/*
 * Contract for showing a point, with an optional label, in an external map.
 */
package com.elvorix.pririvik.core.location

interface ExternalMapLauncher {
    fun openLocation(point: GeoPoint, label: String?): Boolean
}
