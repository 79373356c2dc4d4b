/*
 * Player that ignores every request; it serves as the composition default.
 */
package com.elvorix.pririvik.core.audio

object NoOpAppAudioPlayer : AppAudioPlayer {
    override fun play(sound: AppSound) = Unit
}
