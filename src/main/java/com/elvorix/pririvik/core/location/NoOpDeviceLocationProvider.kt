/*
 * Answers every location request with Unavailable and never queries the device.
 */
package com.elvorix.pririvik.core.location

class NoOpDeviceLocationProvider : DeviceLocationProvider {
    override suspend fun requestCurrentLocation(): DeviceLocationResult = DeviceLocationResult.Unavailable
}
