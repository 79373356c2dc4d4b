/*
 * Plays short raw-resource sounds through MediaPlayer, at most one at a time. Playback is gated by
 * the sound-enabled flag from SoundSettingsManager and scaled by its volume. Two coroutines in the
 * given scope watch those settings: turning sound off releases any live player, and a volume
 * change is pushed to live players. Each started player stays in activePlayers until completion,
 * an error, a stop or release frees it. A non-empty set blocks new playback.
 */
package com.elvorix.pririvik.core.audio

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes
import com.elvorix.pririvik.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AndroidAudioPlayer(
    context: Context,
    private val soundSettingsManager: SoundSettingsManager,
    coroutineScope: CoroutineScope,
) : AppAudioPlayer {
    private val appContext = context.applicationContext
    /**
     * Keys whose sound has started through playOnce; only release clears them.
     */
    private val playedOnceKeys = mutableSetOf<String>()
    private val activePlayers = mutableSetOf<MediaPlayer>()

    init {
        coroutineScope.launch {
            soundSettingsManager.soundEnabled.collectLatest { enabled ->
                if (!enabled) {
                    stopActivePlayers()
                }
            }
        }

        coroutineScope.launch {
            soundSettingsManager.soundVolume.collectLatest { volume ->
                val playerVolume = volume.toFloat() / 100f * SoundSettingsManager.MaximumSoundGain

                activePlayers.forEach { player ->
                    player.setVolume(
                        playerVolume,
                        playerVolume,
                    )
                }
            }
        }
    }

    fun playOnce(
        key: String,
        @RawRes audioResourceId: Int,
    ) {
        if (!soundSettingsManager.soundEnabled.value) {
            return
        }

        // add returns false when the key is already present, so a repeated key is ignored.
        if (!playedOnceKeys.add(key)) {
            return
        }

        // Allow another attempt later if playback could not start.
        if (!playResource(audioResourceId)) {
            playedOnceKeys.remove(key)
        }
    }

    fun play(@RawRes audioResourceId: Int) {
        playResource(audioResourceId)
    }

    private fun playResource(@RawRes audioResourceId: Int): Boolean {
        if (!soundSettingsManager.soundEnabled.value) {
            return false
        }

        // Only one sound plays at a time.
        if (activePlayers.isNotEmpty()) {
            return false
        }

        // create returns null when the resource cannot be prepared, which counts as not started.
        val player = MediaPlayer.create(appContext, audioResourceId) ?: return false

        val playerVolume = soundSettingsManager.soundVolume.value.toFloat() / 100f *
            SoundSettingsManager.MaximumSoundGain

        player.setVolume(playerVolume, playerVolume)
        // The player is registered before start, so a settings change or a stop reaches it
        // immediately.
        activePlayers += player

        player.setOnCompletionListener { completedPlayer ->
            releasePlayer(completedPlayer)
        }

        player.setOnErrorListener { errorPlayer, _, _ ->
            releasePlayer(errorPlayer)
            // Returning true marks the error as handled, so the completion listener does not fire
            // as well.
            true
        }

        player.start()

        return true
    }

    override fun play(sound: AppSound) {
        play(audioResourceId(sound))
    }

    fun release() {
        stopActivePlayers()
        playedOnceKeys.clear()
    }

    private fun stopActivePlayers() {
        // Iterates over a copy because releasePlayer removes entries from the set being walked.
        activePlayers.toList().forEach { activePlayer ->
            releasePlayer(activePlayer)
        }
    }

    private fun releasePlayer(player: MediaPlayer) {
        activePlayers.remove(player)
        player.release()
    }

    private fun audioResourceId(sound: AppSound): Int {
        return when (sound) {
            AppSound.Startup -> R.raw.firebird_title
            AppSound.CreateSportEvent -> R.raw.soccer_team_selection
            AppSound.LoginSuccess -> R.raw.soccer_into_the_play_field
            AppSound.LoginError -> R.raw.the_goonies_miss
            AppSound.Logout -> R.raw.king_kong_2_player_out
        }
    }
}
