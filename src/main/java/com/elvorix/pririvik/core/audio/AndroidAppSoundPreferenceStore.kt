/*
 * Persists the sound on/off flag and the volume in a private SharedPreferences file. A setting
 * that was never saved comes back as null, so the caller picks its own default.
 */
package com.elvorix.pririvik.core.audio

import android.content.Context
import android.content.SharedPreferences

class AndroidAppSoundPreferenceStore(
    context: Context,
) : AppSoundPreferenceStore {
    /**
     * The application context is used so that holding this store does not keep an activity alive.
     */
    private val preferences = context.applicationContext.getSharedPreferences(
        PreferencesName,
        Context.MODE_PRIVATE,
    )

    override fun savedSoundEnabled(): Boolean? {
        // The contains check makes absence map to null, so the getBoolean default is never
        // actually returned.
        return if (preferences.contains(KeySoundEnabled)) {
            preferences.getBoolean(KeySoundEnabled, true)
        } else {
            null
        }
    }

    override fun saveSoundEnabled(enabled: Boolean) {
        // apply writes asynchronously, so this returns before the write reaches disk.
        preferences
            .edit()
            .putBoolean(KeySoundEnabled, enabled)
            .apply()
    }

    override fun savedSoundVolume(): Int? {
        return if (preferences.contains(KeySoundVolume)) {
            preferences.getInt(KeySoundVolume, SoundSettingsManager.DefaultSoundVolume)
        } else {
            null
        }
    }

    override fun saveSoundVolume(volume: Int) {
        preferences
            .edit()
            .putInt(KeySoundVolume, volume)
            .apply()
    }

    private companion object {
        const val PreferencesName = "pririvik_sound"
        const val KeySoundEnabled = "sound_enabled"
        const val KeySoundVolume = "sound_volume"
    }
}
