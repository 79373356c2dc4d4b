package com.elvorix.pririvik.features.admin.users.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.admin.users.domain.AdminUser

/**
 * Renders one user as a card. The action buttons depend on isActive and isAdministrator, and any
 * pending action replaces all of them with a spinner.
 */
@Composable
private fun AdminUserRow(
    user: AdminUser,
    isDeactivating: Boolean,
    isActivating: Boolean,
    isRewarding: Boolean,
    onReward: () -> Unit,
    onDeactivate: () -> Unit,
    onActivate: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PririVikTheme.tokens.spacing.md),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight makes the name column take whatever width is left, so the status
                // label and buttons keep their size and a long name is cut to one line with an
                // ellipsis.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        user.displayName(),
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        "@${user.username}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The label and its color both follow isActive, so the two always agree.
                val statusText = translatedString(
                    if (user.isActive) TranslationKey.AdminUsersActive else TranslationKey.AdminUsersInactive,
                )
                val statusColor =
                    if (user.isActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
                Text(statusText, color = statusColor, style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.size(PririVikTheme.tokens.spacing.xs))
                // While any action on this user is pending, show a spinner instead of the action buttons
                if (isDeactivating || isActivating || isRewarding) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                    )
                } else {
                    // Inactive users get only the activate button. Reward and deactivate are
                    // offered only to active users.
                    if (user.isActive) {
                        IconButton(onClick = onReward) {
                            Icon(Icons.Default.Star, contentDescription = null)
                        }
                        // Active administrators get no deactivate button, though they can still be
                        // rewarded.
                        if (!user.isAdministrator) {
                            IconButton(onClick = onDeactivate) {
                                Icon(Icons.Default.Close, contentDescription = null)
                            }
                        }
                    } else {
                        IconButton(onClick = onActivate) {
                            Icon(Icons.Default.Check, contentDescription = null)
                        }
                    }
                }
            }
            HorizontalDivider()
            AdminUserDetails(user = user)
        }
    }
}

/**
 * A first name "A" and last name "B" give "A B". An empty last name leaves a trailing space.
 */
private fun AdminUser.displayName(): String = "$firstname $lastname"
