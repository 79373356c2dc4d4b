/*
 * Adapts an AppUpdateManager to a one-argument function; each call passes its URL unchanged to
 * requestUpdate.
 */
package com.elvorix.pririvik.features.settings.presentation

import com.elvorix.pririvik.core.platform.AppUpdateManager

private class AppUpdateRequestFunction(
    private val receiver: AppUpdateManager,
) : (String) -> Unit {
    override fun invoke(updateUrl: String) {
        receiver.requestUpdate(updateUrl)
    }
}
