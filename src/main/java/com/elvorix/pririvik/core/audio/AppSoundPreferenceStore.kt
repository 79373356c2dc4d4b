/*
 * Storage for sound settings; the getters return null when nothing was saved.
 */
package com.elvorix.pririvik.core.audio

interface AppSoundPreferenceStore {
    fun savedSoundEnabled(): Boolean?
    fun saveSoundEnabled(enabled: Boolean)
    fun savedSoundVolume(): Int?
    fun saveSoundVolume(volume: Int)
}
