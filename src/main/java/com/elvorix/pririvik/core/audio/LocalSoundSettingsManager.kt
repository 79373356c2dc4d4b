/*
 * Defaults to a manager with no store: sound on, volume 60, and nothing persisted.
 */
package com.elvorix.pririvik.core.audio

import androidx.compose.runtime.staticCompositionLocalOf

val LocalSoundSettingsManager =
    staticCompositionLocalOf { SoundSettingsManager() }
