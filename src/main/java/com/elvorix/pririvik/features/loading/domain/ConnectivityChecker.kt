package com.elvorix.pririvik.features.loading.domain

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Emits whether the device can reach the internet now, and again on each change.
 */
interface ConnectivityChecker {
    val internetConnection: Flow<Boolean>
}

object AlwaysConnectedConnectivityChecker : ConnectivityChecker {
    override val internetConnection: Flow<Boolean> = flowOf(true)
}
