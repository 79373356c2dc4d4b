/*
 * Reports the device position as one of the DeviceLocationResult outcomes. The checks run in
 * order: permission, then a location manager, then whether location is switched on, then a
 * position. A missing permission suspends the caller on a deferred, which only
 * onRequestPermissionsResult completes. The activity must therefore forward its permission results
 * there, or the waiting call never resumes. A second request made while a prompt is open waits on
 * the same deferred instead of prompting again.
 */
package com.elvorix.pririvik.core.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * Asks for the location permission through the current activity (which hands the answer back with
 * onRequestPermissionsResult), then reads the device position from the enabled providers.
 */
class AndroidDeviceLocationProvider(
    context: Context,
    private val currentActivity: () -> Activity?,
) : DeviceLocationProvider {
    private val applicationContext = context.applicationContext
    /**
     * Non-null only between a prompt being sent in requestLocationPermission and its answer
     * arriving in onRequestPermissionsResult.
     */
    private var pendingPermission: CompletableDeferred<Boolean>? = null

    override suspend fun requestCurrentLocation(): DeviceLocationResult {
        // A granted fine or a granted coarse permission is enough, and then no prompt is shown.
        if (!hasLocationPermission() && !requestLocationPermission()) {
            return DeviceLocationResult.PermissionDenied
        }
        // A missing LocationManager is reported as Unavailable rather than thrown.
        val locationManager = applicationContext.getSystemService(LocationManager::class.java)
            ?: return DeviceLocationResult.Unavailable
        if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
            return DeviceLocationResult.DeviceLocationDisabled
        }
        // A null position becomes Unavailable. This happens with no enabled provider, no fix, or
        // the timeout.
        return currentPosition(locationManager)
            ?.let { DeviceLocationResult.Success(it) }
            ?: DeviceLocationResult.Unavailable
    }

    /**
     * True when the request code is this provider's; the waiting request then gets the answer.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray): Boolean {
        if (requestCode != LocationPermissionRequestCode) return false
        // Any granted entry counts, so granting only coarse location succeeds. An empty
        // grantResults, as from a cancelled prompt, gives false.
        pendingPermission?.complete(grantResults.any { it == PackageManager.PERMISSION_GRANTED })
        // Clearing the deferred lets the next request show a new prompt.
        pendingPermission = null
        return true
    }

    override fun openLocationSettings() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        applicationContext.startActivity(
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun hasLocationPermission(): Boolean = LocationPermissions.any {
        ContextCompat.checkSelfPermission(applicationContext, it) == PackageManager.PERMISSION_GRANTED
    }

    private suspend fun requestLocationPermission(): Boolean {
        // A prompt already in flight is joined, not repeated.
        pendingPermission?.let { return it.await() }
        // With no resumed activity no prompt can be shown, so the permission counts as denied.
        val activity = currentActivity() ?: return false
        val answer = CompletableDeferred<Boolean>().also { pendingPermission = it }
        ActivityCompat.requestPermissions(activity, LocationPermissions, LocationPermissionRequestCode)
        return answer.await()
    }

    /**
     * The newest last known fix of the enabled providers, else one fresh fix within the timeout.
     */
    @SuppressLint("MissingPermission")
    private suspend fun currentPosition(locationManager: LocationManager): GeoPoint? {
        // getProviders(true) lists only the enabled providers.
        val providers = locationManager.getProviders(true)
        // Takes the newest cached fix across providers by its time field. For example, a gps fix
        // at time 1000 and a network fix at time 5000 give the network fix.
        val lastKnown = providers
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        if (lastKnown != null) return GeoPoint(lastKnown.latitude, lastKnown.longitude)
        // Only the first enabled provider is asked for a fresh fix.
        val provider = providers.firstOrNull() ?: return null
        // After 10 seconds the wait ends and null is returned.
        return withTimeoutOrNull(CurrentLocationTimeoutMillis) {
            suspendCancellableCoroutine<GeoPoint?> { continuation ->
                LocationManagerCompat.getCurrentLocation(
                    locationManager,
                    provider,
                    null as CancellationSignal?,
                    ContextCompat.getMainExecutor(applicationContext),
                ) { location: Location? ->
                    continuation.resume(location?.let { GeoPoint(it.latitude, it.longitude) })
                }
            }
        }
    }

    private companion object {
        /**
         * onRequestPermissionsResult claims only the results that carry this code.
         */
        const val LocationPermissionRequestCode = 4107
        const val CurrentLocationTimeoutMillis = 10_000L
        val LocationPermissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
    }
}
