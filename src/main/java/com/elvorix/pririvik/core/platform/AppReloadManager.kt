/*
 * Abstracts restarting the whole application behind one call, so callers never touch platform
 * details.
 */
package com.elvorix.pririvik.core.platform

interface AppReloadManager {
    fun reloadApplication()
}
