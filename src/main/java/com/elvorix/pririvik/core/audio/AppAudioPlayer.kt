/*
 * Single entry point for UI code to trigger a named app sound.
 */
package com.elvorix.pririvik.core.audio

interface AppAudioPlayer {
    fun play(sound: AppSound)
}
