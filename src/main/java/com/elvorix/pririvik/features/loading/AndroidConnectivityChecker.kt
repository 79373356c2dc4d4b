/*
 * Reports internet reachability as a flow built on the platform's default-network callbacks. Each
 * collection reads the active network's capabilities once, then registers its own callback, which
 * sends the internet capability on every capability change and false on loss, and unregisters it
 * when collection ends. distinctUntilChanged drops repeats, so collectors see only changes.
 */
package com.elvorix.pririvik.features.loading

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.elvorix.pririvik.features.loading.domain.ConnectivityChecker
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class AndroidConnectivityChecker(
    context: Context,
) : ConnectivityChecker {
    private val connectivityManager =
        context.applicationContext.getSystemService(ConnectivityManager::class.java)!!

    override val internetConnection: Flow<Boolean> =
        callbackFlow {
            val callback =
                object : ConnectivityManager.NetworkCallback() {
                    override fun onCapabilitiesChanged(
                        network: Network,
                        networkCapabilities: NetworkCapabilities,
                    ) {
                        trySend(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                    }

                    override fun onLost(network: Network) {
                        trySend(false)
                    }
                }
            // Sent before registering, so the first value reflects the current network even if no
            // callback fires soon.
            trySend(hasInternetConnection())
            connectivityManager.registerDefaultNetworkCallback(callback)
            awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
        }.distinctUntilChanged()

    private fun hasInternetConnection(): Boolean {
        // Having no active network, or no capabilities for it, counts as offline.
        val network = connectivityManager.activeNetwork ?: return false
        return connectivityManager.getNetworkCapabilities(network)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
