/*
 * Supplies the update manager through composition and falls back to the no-op one when none is
 * provided.
 */
package com.elvorix.pririvik.core.platform

import androidx.compose.runtime.staticCompositionLocalOf

val LocalAppUpdateManager = staticCompositionLocalOf<AppUpdateManager> {
    NoOpAppUpdateManager
}
