/*
 * Holds the sound on/off flag and a 0–100 volume as observable state. Both are seeded from the
 * optional store and written back to it on every actual change. Without a store, they start at on
 * and 60 and live only in memory.
 */
package com.elvorix.pririvik.core.audio

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SoundSettingsManager(
    private val soundPreferenceStore: AppSoundPreferenceStore? = null,
) {
    private val _soundEnabled = MutableStateFlow(
        soundPreferenceStore?.savedSoundEnabled() ?: true,
    )

    val soundEnabled: StateFlow<Boolean> = _soundEnabled.asStateFlow()

    private val _soundVolume = MutableStateFlow(
        (soundPreferenceStore?.savedSoundVolume() ?: DefaultSoundVolume)
            .coerceIn(0, 100),
    )

    val soundVolume: StateFlow<Int> = _soundVolume.asStateFlow()

    fun setSoundEnabled(enabled: Boolean) {
        // Returning early on an unchanged value avoids a redundant store write.
        if (_soundEnabled.value == enabled) {
            return
        }

        _soundEnabled.value = enabled
        soundPreferenceStore?.saveSoundEnabled(enabled)
    }

    fun setSoundVolume(volume: Int) {
        val nextVolume = volume.coerceIn(
            minimumValue = 0,
            maximumValue = 100,
        )

        // The comparison uses the clamped value, so setting 120 while the volume is already 100
        // does nothing.
        if (_soundVolume.value == nextVolume) {
            return
        }

        _soundVolume.value = nextVolume
        soundPreferenceStore?.saveSoundVolume(nextVolume)
    }

    companion object {
        const val DefaultSoundVolume = 60
        const val MaximumSoundGain = 0.65f
    }
}
