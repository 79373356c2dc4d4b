/*
 * Supplies the reload manager through composition and falls back to the no-op one when none is
 * provided.
 */
package com.elvorix.pririvik.core.platform

import androidx.compose.runtime.staticCompositionLocalOf

val LocalAppReloadManager = staticCompositionLocalOf<AppReloadManager> {
    NoOpAppReloadManager
}
