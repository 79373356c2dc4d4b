/*
 * Draws one user entry for an admin list as a card, with the avatar and text details on the left
 * and action icon buttons on the right. The row keeps no state of its own. The caller passes the
 * user, three flags saying which request for this user is in flight, and three callbacks. The row
 * turns the flags into enabled states and spinners and sends each click to the matching callback.
 * The reward button is always present, while the second slot holds either deactivate or activate,
 * depending on user.active.
 */
package com.elvorix.pririvik.features.admin.users.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.elvorix.pririvik.core.designsystem.component.SearchClearIconButton
import com.elvorix.pririvik.core.designsystem.component.UserAvatar
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.admin.users.domain.AdminUser

/**
 * Each callback is tied to exactly one button. onDeactivate can only be reached while user.active
 * is true, and onActivate only while it is false. Results of these actions reach the row only when
 * the caller recomposes it with new flags or a new user.
 */
@Composable
private fun AdminUserRow(
    user: AdminUser,
    isDeactivating: Boolean,
    isActivating: Boolean,
    isRewarding: Boolean,
    onDeactivate: () -> Unit,
    onActivate: () -> Unit,
    onReward: () -> Unit,
) {
    Card(
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            UserAvatar(
                displayName = user.name.ifBlank { user.email },
                avatarUri = user.avatarUri,
                showGradientRing = false,
            )
            // weight(1f) gives the text column whatever width is left after the avatar and the
            // button group, so long names or emails use up that space instead of pushing the
            // buttons out.
            Column(modifier = Modifier.weight(1f)) {
                // Unlike the avatar, a blank name here shows a translated placeholder rather than
                // the email, since the email is already shown on the next line.
                Text(
                    text = user.name.ifBlank { translatedString(TranslationKey.AdminUsersNoName) },
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = user.email,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = translatedString(user.role.labelKey),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium,
                )
                // A non-null rewardProductId is converted with toString() and substituted under
                // the key "id" into the badge text, so 42 is passed as "42". A null value shows
                // the separate no-reward text instead.
                Text(
                    text = user.rewardProductId?.let { productId ->
                        translatedString(
                            TranslationKey.AdminUsersRewardProductBadge,
                            mapOf("id" to productId.toString()),
                        )
                    } ?: translatedString(TranslationKey.AdminUsersNoRewardProduct),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            // While any action on this user is running, all action buttons are disabled.
            val isBusy = isDeactivating || isActivating || isRewarding
            Row(
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The reward action is shown for both active and inactive users and is disabled by
                // the same isBusy flag as the other buttons.
                IconButton(
                    onClick = onReward,
                    enabled = !isBusy,
                ) {
                    // Only the button whose own request is running swaps its icon for a spinner.
                    // The other buttons keep their icons and are merely disabled.
                    if (isRewarding) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp))
                    } else {
                        Icon(
                            imageVector = Icons.Default.EmojiEvents,
                            contentDescription = translatedString(TranslationKey.AdminUsersRewardAction),
                        )
                    }
                }
                // Exactly one of the two status buttons is composed. Which one appears changes
                // only when the caller passes a user with a different active value.
                if (user.active) {
                    IconButton(
                        onClick = onDeactivate,
                        enabled = !isBusy,
                    ) {
                        if (isDeactivating) {
                            CircularProgressIndicator(modifier = Modifier.size(18.dp))
                        } else {
                            // Deactivation is tinted with the theme's error color, while
                            // activation below uses the primary color.
                            Icon(
                                imageVector = Icons.Default.PersonOff,
                                contentDescription = translatedString(TranslationKey.AdminUsersDeactivateAction),
                                tint = MaterialTheme.colorScheme.error,
                            )
                        }
                    }
                } else {
                    IconButton(
                        onClick = onActivate,
                        enabled = !isBusy,
                    ) {
                        if (isActivating) {
                            CircularProgressIndicator(modifier = Modifier.size(18.dp))
                        } else {
                            Icon(
                                imageVector = Icons.Default.PersonAdd,
                                contentDescription = translatedString(TranslationKey.AdminUsersActivateAction),
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                }
            }
        }
    }
}
