/*
 * Composition local for the audio player, which stays silent unless a provider overrides it.
 */
package com.elvorix.pririvik.core.audio

import androidx.compose.runtime.staticCompositionLocalOf

val LocalAppAudioPlayer =
    staticCompositionLocalOf<AppAudioPlayer> {
        NoOpAppAudioPlayer
    }
