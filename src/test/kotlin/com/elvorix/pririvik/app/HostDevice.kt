/*
 * Gives a Robolectric test process a keystore, the Compose resources context provider and an
 * active network that reports internet capability. The app's startup can then find these as it
 * would on a device.
 */
package com.elvorix.pririvik.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.testing.AndroidKeyStoreForTests
import org.jetbrains.compose.resources.AndroidContextProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The device's part that Robolectric leaves out: a keystore, the manifest's Compose resources
 * provider, and an active network with internet.
 */
object HostDevice {
    fun prepare() {
        AndroidKeyStoreForTests.install()
        Robolectric.setupContentProvider(AndroidContextProvider::class.java)
        val connectivity = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The internet capability is attached to whatever network ConnectivityManager reports as
        // active. Code that inspects the active network's capabilities therefore sees a
        // connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }
}
