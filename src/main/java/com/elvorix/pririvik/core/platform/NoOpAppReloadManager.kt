/*
 * Fallback reload manager whose reload request does nothing.
 */
package com.elvorix.pririvik.core.platform

object NoOpAppReloadManager : AppReloadManager {
    override fun reloadApplication() = Unit
}
