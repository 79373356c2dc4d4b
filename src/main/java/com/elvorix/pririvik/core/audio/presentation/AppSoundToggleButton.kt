/*
 * Shows a round, slightly raised 52dp button that switches the app-wide sound setting on or off.
 * It takes the sound settings manager from a composition local and collects its soundEnabled
 * stream as Compose state, so the icon and its label recompose whenever the setting changes. A tap
 * writes back the opposite of the collected value. The icon shows the current state, while the
 * content description names the action a tap would perform.
 */
package com.elvorix.pririvik.core.audio.presentation

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.audio.LocalSoundSettingsManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString

@Composable
fun AppSoundToggleButton(
    modifier: Modifier = Modifier,
) {
    val soundSettingsManager = LocalSoundSettingsManager.current
    // Delegating with "by" turns soundEnabled into a plain Boolean that is read at each use, so
    // the click handler and the icon choice see the latest collected value.
    val soundEnabled by soundSettingsManager.soundEnabled.collectAsState()

    Surface(
        modifier = modifier.size(52.dp),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.primary,
        tonalElevation = 3.dp,
        shadowElevation = 3.dp,
    ) {
        // Toggling goes through the manager rather than local state, so any other observer of
        // soundEnabled sees the same change.
        IconButton(
            onClick = { soundSettingsManager.setSoundEnabled(!soundEnabled) },
        ) {
            Icon(
                imageVector = if (soundEnabled) {
                    Icons.AutoMirrored.Filled.VolumeUp
                } else {
                    Icons.AutoMirrored.Filled.VolumeOff
                },
                contentDescription = translatedString(
                    if (soundEnabled) {
                        // While sound is on, the spoken label offers the action of disabling it,
                        // and the reverse while it is off.
                        TranslationKey.SoundDisableAction
                    } else {
                        TranslationKey.SoundEnableAction
                    },
                ),
            )
        }
    }
}
