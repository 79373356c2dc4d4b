/*
 * Declines every request to open a map by always returning false.
 */
package com.elvorix.pririvik.core.location

class NoOpExternalMapLauncher : ExternalMapLauncher {
    override fun openLocation(point: GeoPoint, label: String?): Boolean = false
}
