package com.elvorix.pririvik.features.admin.users.presentation

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.admin.users.domain.AdminUser

// Confirmation dialogs for deactivating and activating users.
@Composable
fun AdminUsersScreen(
    state: AdminUsersUiState,
    confirmingUser: AdminUser?,
    confirmingActivationUser: AdminUser?,
    onDismissDeactivation: () -> Unit,
    onConfirmDeactivation: () -> Unit,
    onDismissActivation: () -> Unit,
    onConfirmActivation: () -> Unit
) {
    // Shown only while confirmingUser is non-null. Back press or an outside tap is ignored while a
    // deactivation is in flight, but the dismiss button still fires. The confirm button stays
    // disabled while either a deactivation or an activation runs, so no second request can start
    // from this dialog.
    confirmingUser?.let { user ->
        AlertDialog(
            onDismissRequest = {
                if (state.deactivatingUserId == null) onDismissDeactivation()
            },
            title = { Text(text = translatedString(TranslationKey.AdminUsersDeactivateTitle, emptyMap())) },
            text = {
                Text(
                    text = translatedString(
                        TranslationKey.AdminUsersDeactivateMessage,
                        mapOf("user" to user.displayName())
                    )
                )
            },
            confirmButton = {
                TextButton(
                    onClick = onConfirmDeactivation,
                    enabled = state.deactivatingUserId == null && state.activatingUserId == null
                ) {
                    Text(text = translatedString(TranslationKey.AdminUsersDeactivateAction, emptyMap()))
                }
            },
            dismissButton = {
                TextButton(onClick = onDismissDeactivation) {
                    Text(text = translatedString(TranslationKey.AdminUsersCancelAction, emptyMap()))
                }
            }
        )
    }

    // Same rules as the deactivation dialog, except that back press and outside tap are blocked
    // only by an activation in flight, not by a running deactivation. The user's display name
    // fills the "user" placeholder.
    confirmingActivationUser?.let { user ->
        AlertDialog(
            onDismissRequest = {
                if (state.activatingUserId == null) onDismissActivation()
            },
            title = { Text(text = translatedString(TranslationKey.AdminUsersActivateTitle, emptyMap())) },
            text = {
                Text(
                    text = translatedString(
                        TranslationKey.AdminUsersActivateMessage,
                        mapOf("user" to user.displayName())
                    )
                )
            },
            confirmButton = {
                TextButton(
                    onClick = onConfirmActivation,
                    enabled = state.deactivatingUserId == null && state.activatingUserId == null
                ) {
                    Text(text = translatedString(TranslationKey.AdminUsersActivateAction, emptyMap()))
                }
            },
            dismissButton = {
                TextButton(onClick = onDismissActivation) {
                    Text(text = translatedString(TranslationKey.AdminUsersCancelAction, emptyMap()))
                }
            }
        )
    }
}
