/*
 * Shows a confirmation dialog for removing a participant, with the target's display name filled
 * into the translated message. While isSaving is true, both buttons are disabled and outside or
 * back dismissal is ignored, so the pending save can't be cut off. The caller owns the saving flag
 * and both callbacks.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString

@Composable
fun ClubParticipantRemovalConfirmationDialog(
    target: ClubParticipantRemovalTarget,
    isSaving: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The lambda is remembered with isSaving and onDismiss as keys, so it is rebuilt when either
    // changes. Without the keys, a stale closure would keep the old isSaving value and could
    // dismiss the dialog mid-save.
    val dismissRequest =
        remember(isSaving, onDismiss) {
            {
                if (!isSaving) {
                    onDismiss()
                }
            }
        }
    // onConfirm is not wrapped like dismissal. The disabled state of the button is what blocks
    // repeat confirms while saving.
    AlertDialog(
        onDismissRequest = dismissRequest,
        confirmButton = {
            Button(
                onClick = onConfirm,
                enabled = !isSaving,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
            ) {
                Text(translatedString(TranslationKey.ClubsRoundsRemovePlayerConfirm))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !isSaving,
            ) {
                Text(translatedString(TranslationKey.ClubsDeleteClubCancel))
            }
        },
        title = {
            Text(translatedString(TranslationKey.ClubsRoundsRemovePlayerTitle))
        },
        text = {
            Text(
                translatedString(
                    key = TranslationKey.ClubsRoundsRemovePlayerMessage,
                    arguments = mapOf("name" to target.displayName),
                ),
            )
        },
    )
}
