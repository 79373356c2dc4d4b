/*
 * Starts an update from a URL and exposes its progress as an observable AppUpdateState.
 */
package com.elvorix.pririvik.core.platform

import kotlinx.coroutines.flow.StateFlow

interface AppUpdateManager {
    val state: StateFlow<AppUpdateState>

    fun requestUpdate(url: String)
}
