/*
 * Adapts an AppReloadManager to a no-argument function that forwards each call to
 * reloadApplication.
 */
package com.elvorix.pririvik.features.settings.presentation

import com.elvorix.pririvik.core.platform.AppReloadManager

private class AppReloadFunction(
    private val receiver: AppReloadManager,
) : () -> Unit {
    override fun invoke() {
        receiver.reloadApplication()
    }
}
