/*
 * Checks the Android location pieces under Robolectric. The external map launcher must start a geo
 * ACTION_VIEW intent for a labelled point. The device location provider must report denied
 * permission, a switched-off location service, or a successful fix, depending on the shadow state
 * at the moment of each call.
 */
package com.elvorix.pririvik.core.location

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AndroidLocationTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun externalMapOpensTheLabelledPointInAMapApp() {
        // The launcher returns true, which the test reads as the intent having been started. The
        // started activity is then read back from the application shadow.
        val opened = AndroidExternalMapLauncher(application).openLocation(GeoPoint(40.4168, -3.7038), "Campo Municipal")

        val intent = shadowOf(application).nextStartedActivity
        assertTrue(opened)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The coordinates appear twice: once as the geo point and again in q, followed by the
        // label in parentheses, with its space encoded as %20.
        assertEquals("geo:40.4168,-3.7038?q=40.4168,-3.7038(Campo%20Municipal)", intent.dataString)
    }

    @Test
    fun deviceLocationIsReadOnceAllowedAndSwitchedOn() {
        val locationManager = application.getSystemService(LocationManager::class.java)
        // The same provider object is used for all three requests, so each result depends only on
        // the permission and location switch state at that moment.
        val provider = AndroidDeviceLocationProvider(application) { null }

        // No permission and no activity to ask through.
        assertEquals(DeviceLocationResult.PermissionDenied, runBlocking { provider.requestCurrentLocation() })

        // Granting the permission first isolates the next failure to the disabled location
        // service.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setLocationEnabled(false)
        assertEquals(DeviceLocationResult.DeviceLocationDisabled, runBlocking { provider.requestCurrentLocation() })

        shadowOf(locationManager).setLocationEnabled(true)
        // The simulated fix has coordinates 41.3874 and 2.1686. The Success result carries only
        // these as a GeoPoint, so the provider keeps latitude and longitude and drops the rest of
        // the Location.
        shadowOf(locationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.3874; longitude = 2.1686; time = 1L }
        )
        assertEquals(
            DeviceLocationResult.Success(GeoPoint(41.3874, 2.1686)),
            runBlocking { provider.requestCurrentLocation() },
        )
    }
}
