package com.elvorix.pririvik.features.admin.users.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.admin.users.domain.AdminUser

/**
 * Centered full-screen error state that maps each error to its translated text.
 */
@Composable
private fun AdminUsersErrorContent(error: AdminUsersError, onRetry: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(PririVikTheme.tokens.spacing.xl),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon passes no content description because the text beside it already states the
        // error.
        Icon(Icons.Default.Error, null, tint = MaterialTheme.colorScheme.error)
        Text(
            translatedString(
                when (error) {
                    // A missing session reuses the profile screen's text rather than an
                    // admin-specific key.
                    AdminUsersError.NoActiveSession -> TranslationKey.ProfileNoActiveSession
                    AdminUsersError.Forbidden -> TranslationKey.AdminUsersForbidden
                    AdminUsersError.Network -> TranslationKey.AdminUsersLoadError
                },
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Retry is offered for every error, including Forbidden and NoActiveSession, where
        // retrying repeats the same request.
        Button(onRetry) { Text(translatedString(TranslationKey.ProfileRetry)) }
    }
}

@Composable
private fun AdminUsersActionMessage(message: AdminUsersActionMessage) {
    // Only these three messages count as success and get the primary colors; every other message,
    // including a new one not added here, renders with the error colors.
    val success = message == AdminUsersActionMessage.Deactivated || message == AdminUsersActionMessage.Activated
        || message == AdminUsersActionMessage.Rewarded
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = if (success) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.errorContainer,
    ) {
        Text(
            translatedString(
                when (message) {
                    AdminUsersActionMessage.Deactivated -> TranslationKey.AdminUsersDeactivated
                    AdminUsersActionMessage.Activated -> TranslationKey.AdminUsersActivated
                    AdminUsersActionMessage.Rewarded -> TranslationKey.AdminUsersRewarded
                    AdminUsersActionMessage.CannotRewardSelf -> TranslationKey.AdminUsersCannotRewardSelf
                    AdminUsersActionMessage.InactiveRewardUser -> TranslationKey.AdminUsersInactiveRewardUser
                    AdminUsersActionMessage.InvalidRewardAmount -> TranslationKey.AdminUsersRewardAmountError
                    AdminUsersActionMessage.CannotDeactivateSelf -> TranslationKey.AdminUsersCannotDeactivateSelf
                    AdminUsersActionMessage.CannotDeactivateAdministrator -> TranslationKey.AdminUsersCannotDeactivateAdministrator
                    AdminUsersActionMessage.AlreadyInactive -> TranslationKey.AdminUsersAlreadyInactive
                    AdminUsersActionMessage.AlreadyActive -> TranslationKey.AdminUsersAlreadyActive
                    AdminUsersActionMessage.NotFound -> TranslationKey.AdminUsersNotFound
                    AdminUsersActionMessage.Forbidden -> TranslationKey.AdminUsersForbidden
                    // Network failures on an action reuse the load-error text, the same key the
                    // full-screen Network error shows.
                    AdminUsersActionMessage.Network -> TranslationKey.AdminUsersLoadError
                },
            ),
            Modifier.padding(PririVikTheme.tokens.spacing.md),
            color = if (success) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onErrorContainer,
        )
    }
}

// Falls back to the username, then to "#id", when the trimmed name is empty.
private fun AdminUser.displayName(): String = name.trim().ifEmpty { username.ifEmpty { "#$id" } }
