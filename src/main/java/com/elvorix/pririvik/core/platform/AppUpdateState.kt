/*
 * Models the stages an update moves through, read by collectors of AppUpdateManager.state, with
 * Downloading carrying an optional progress value.
 */
package com.elvorix.pririvik.core.platform

sealed interface AppUpdateState {
    data object Idle : AppUpdateState

    data object Checking : AppUpdateState

    data class Downloading(
        val progress: Float?,
    ) : AppUpdateState

    data object Installing : AppUpdateState

    data object Failed : AppUpdateState
}
