package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString

/**
 * Rate players: 1-5 stars per club player; changing a given rating or picking the same star
 * again (delete) asks first; the rating reminders toggle.
 */
@Composable
fun ClubPlayerRatingsPanel(state: ClubsUiState, viewModel: ClubsViewModel, modifier: Modifier = Modifier) {
    val ratings = state.playerRatings
    var pending by remember { mutableStateOf<PlayerRatingPendingAction?>(null) }
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        when (state.error) {
            ClubsError.PlayerRatingsLoadFailed -> TranslationKey.ClubsPlayerRatingsLoadError
            ClubsError.PlayerRatingSaveFailed -> TranslationKey.ClubsPlayerRatingSaveError
            ClubsError.PlayerRatingNotificationsSaveFailed -> TranslationKey.ClubsPlayerRatingNotificationsSaveError
            else -> null
        }?.let { Text(translatedString(it), color = MaterialTheme.colorScheme.error) }
        if (ratings == null) {
            if (state.isLoadingPlayerRatings) CircularProgressIndicator()
            return@Column
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(translatedString(TranslationKey.ClubsPlayerRatingNotificationsTitle), style = MaterialTheme.typography.titleSmall)
                Text(
                    translatedString(
                        if (ratings.notificationsEnabled) TranslationKey.ClubsPlayerRatingNotificationsOn else TranslationKey.ClubsPlayerRatingNotificationsOff,
                    ),
                )
            }
            Switch(
                checked = ratings.notificationsEnabled,
                onCheckedChange = viewModel::onPlayerRatingNotificationsChanged,
                enabled = !state.isSavingPlayerRatingNotifications,
            )
        }
        if (ratings.players.isEmpty()) Text(translatedString(TranslationKey.ClubsPlayerRatingsEmpty))
        ratings.players.forEach { player ->
            val starLabel = translatedString(TranslationKey.ClubsPlayerRatingStar)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(player.displayName, modifier = Modifier.weight(1f))
                (1..5).forEach { stars ->
                    TextButton(
                        enabled = state.savingPlayerRatingUserId == null,
                        modifier = Modifier.semantics { contentDescription = "$starLabel $stars ${player.displayName}" },
                        onClick = {
                            when (player.rating) {
                                null -> viewModel.onPlayerRatingSelected(player.playerId, stars)
                                stars -> pending = PlayerRatingPendingAction.Delete(player)
                                else -> pending = PlayerRatingPendingAction.Change(player, stars)
                            }
                        },
                    ) { Text(if (stars <= (player.rating ?: 0)) "★" else "☆") }
                }
            }
        }
    }
    pending?.let { action ->
        val change = action as? PlayerRatingPendingAction.Change
        AlertDialog(
            onDismissRequest = { pending = null },
            title = { Text(translatedString(if (change != null) TranslationKey.ClubsPlayerRatingChangeTitle else TranslationKey.ClubsPlayerRatingDeleteTitle)) },
            text = { Text(translatedString(if (change != null) TranslationKey.ClubsPlayerRatingChangeMessage else TranslationKey.ClubsPlayerRatingDeleteMessage)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        pending = null
                        if (change != null) viewModel.onPlayerRatingSelected(change.player.playerId, change.rating) else viewModel.onPlayerRatingDeleted(action.player.playerId)
                    },
                ) { Text(translatedString(if (change != null) TranslationKey.ClubsPlayerRatingChangeConfirm else TranslationKey.ClubsPlayerRatingDeleteConfirm)) }
            },
            dismissButton = { TextButton(onClick = { pending = null }) { Text(translatedString(TranslationKey.ClubsDeleteClubCancel)) } },
        )
    }
}
