/*
 * Lists the two reasons the loading screen stops startup and blocks the user.
 */
package com.elvorix.pririvik.features.loading.presentation

internal enum class LoadingBlockingReason {
    AccessBlocked,
    UpdateRequired,
}
