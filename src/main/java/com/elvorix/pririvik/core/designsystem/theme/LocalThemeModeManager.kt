/*
 * Gives composables a ThemeModeManager, and a default one when none is provided.
 */
package com.elvorix.pririvik.core.designsystem.theme

import androidx.compose.runtime.staticCompositionLocalOf

val LocalThemeModeManager =
    staticCompositionLocalOf { ThemeModeManager() }
