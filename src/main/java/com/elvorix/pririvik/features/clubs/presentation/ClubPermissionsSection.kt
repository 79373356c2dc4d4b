/*
 * Renders a club's permissions as a loading spinner, an error or empty message, or a responsive
 * grid with one card per available action. Each action card splits the club's members into those
 * whose actionCodes contain the action's code and everyone else. It offers everyone else through
 * an add menu and lists holders with a remove button. Changes are not applied here: they go out
 * through the add and remove callbacks as (action code, member id), and the cards change only when
 * a new ClubsUiState arrives. While savingPermissionsUserId is non-null, the add button is
 * disabled on every card.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedLiteral
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubMemberPermissions
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionDefinition

/**
 * Stateless entry point; every visible change depends on the caller feeding back an updated
 * ClubsUiState after the callbacks fire.
 */
@Composable
fun ClubPermissionsPanel(
    state: ClubsUiState,
    onPermissionUserAdded: (String, Int) -> Unit,
    onPermissionUserRemoved: (String, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = PririVikTheme.tokens.spacing
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(spacing.md),
    ) {
        // Branch order matters: loading hides everything, and forbidden or load-failed errors hide
        // any permissions already in state. PermissionsSaveFailed matches none of the error
        // branches, so it falls through to else and the grid stays visible with a message under
        // it.
        when {
            state.isLoadingPermissions -> CircularProgressIndicator()
            state.error == ClubsError.PermissionsForbidden -> PermissionMessageCard(
                translatedString(TranslationKey.CommonForbidden),
                isError = true,
            )
            state.error == ClubsError.PermissionsLoadFailed -> PermissionMessageCard(
                translatedString(TranslationKey.CommonLoadError),
                isError = true,
            )
            // A non-null permissions object with no actions is treated the same as missing data,
            // so members alone never produce cards.
            state.permissions == null || state.permissions.availableActions.isEmpty() -> {
                PermissionMessageCard(translatedString(TranslationKey.CommonEmptyState), isError = false)
            }
            else -> {
                BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                    // Number of action cards per row depends on the available width
                    val columns = when {
                        // Thresholds are checked from widest down, so 1000dp gives 3 columns,
                        // 700dp gives 2 and 500dp gives 1.
                        maxWidth >= 980.dp -> 3
                        maxWidth >= 640.dp -> 2
                        else -> 1
                    }
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(spacing.md),
                    ) {
                        // chunked splits actions into rows of at most `columns`; with 2 columns
                        // and 5 actions the rows hold 2, 2 and 1 cards.
                        state.permissions.availableActions.chunked(columns).forEach { rowActions ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(spacing.md),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // Every card gets the full member list and the same saving id, so
                                // each card filters members for its own action.
                                rowActions.forEach { action ->
                                    ClubPermissionActionCard(
                                        action = action,
                                        members = state.permissions.members,
                                        savingUserId = state.savingPermissionsUserId,
                                        onPermissionUserAdded = onPermissionUserAdded,
                                        onPermissionUserRemoved = onPermissionUserRemoved,
                                        modifier = Modifier.weight(1f),
                                    )
                                }
                                // The short last row is padded with weighted spacers so its cards
                                // keep the width of cards in full rows; in the 5-action, 2-column
                                // case the last card shares its row with one spacer and takes half
                                // the width.
                                repeat(columns - rowActions.size) {
                                    Spacer(Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }
                // Rendered after the grid inside the outer Column, so the save error appears below
                // all action cards rather than on the card that failed.
                if (state.error == ClubsError.PermissionsSaveFailed) {
                    Text(
                        text = translatedString(TranslationKey.CommonSaveError),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * Shared message card for forbidden, load-error and empty states; isError only switches the text
 * colour between the error colour and a muted one.
 */
@Composable
private fun PermissionMessageCard(
    text: String,
    isError: Boolean,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(PririVikTheme.tokens.spacing.lg),
            color = if (isError) {
                MaterialTheme.colorScheme.error
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * One card per action. Holders and candidates are recomputed from members on every recomposition,
 * so the card never keeps its own copy of assignments.
 */
@Composable
private fun ClubPermissionActionCard(
    action: ClubPermissionDefinition,
    members: List<ClubMemberPermissions>,
    savingUserId: Int?,
    onPermissionUserAdded: (String, Int) -> Unit,
    onPermissionUserRemoved: (String, Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = PririVikTheme.tokens.spacing
    // The open or closed state of the menu is remembered per card, so opening one card's menu does
    // not affect the others.
    var addMenuExpanded by remember { mutableStateOf(false) }
    // These two filters split members by the same test, so each member appears in exactly one of
    // assignedMembers and availableMembers.
    val assignedMembers = members.filter { action.code in it.actionCodes }
    val availableMembers = members.filterNot { action.code in it.actionCodes }
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(spacing.lg),
            verticalArrangement = Arrangement.spacedBy(spacing.md),
        ) {
            SectionTitle(
                icon = Icons.Default.AdminPanelSettings,
                title = translatedLiteral("acciones", "Accion", action.id?.toString(), action.name),
            )
            Box(contentAlignment = Alignment.TopStart) {
                // Disabled when nobody is left to add or when any member's save is in progress,
                // including a save started from another card.
                OutlinedButton(
                    onClick = { addMenuExpanded = true },
                    enabled = availableMembers.isNotEmpty() && savingUserId == null,
                ) {
                    Text(translatedString(TranslationKey.CommonAddUser))
                }
                DropdownMenu(
                    expanded = addMenuExpanded,
                    onDismissRequest = { addMenuExpanded = false },
                ) {
                    availableMembers.forEach { memberPermissions ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = memberPermissions.member.name,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            },
                            onClick = {
                                addMenuExpanded = false
                                onPermissionUserAdded(action.code, memberPermissions.member.id)
                            },
                        )
                    }
                }
            }

            // With no holders, a placeholder text is shown instead of rows.
            if (assignedMembers.isEmpty()) {
                Text(
                    text = translatedString(TranslationKey.CommonNoAssignedUsers),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // canRemove is false when only one holder remains, so the last holder of an action
                // can never be removed from this card.
                assignedMembers.forEach { memberPermissions ->
                    ClubPermissionAssignedUserRow(
                        memberName = memberPermissions.member.name,
                        username = memberPermissions.member.username,
                        isSaving = savingUserId == memberPermissions.member.id,
                        canRemove = assignedMembers.size > 1,
                        onRemove = {
                            onPermissionUserRemoved(action.code, memberPermissions.member.id)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Row for one assigned member: remove button, name with username, and a spinner while that member
 * is being saved.
 */
@Composable
private fun ClubPermissionAssignedUserRow(
    memberName: String,
    username: String,
    isSaving: Boolean,
    canRemove: Boolean,
    onRemove: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = PririVikTheme.tokens.spacing
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Other members' rows stay removable while a different member is saving, because only this
        // row's isSaving and the holder count gate the button.
        IconButton(
            onClick = onRemove,
            enabled = !isSaving && canRemove,
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = translatedString(TranslationKey.CommonRemoveUser),
                tint = if (canRemove) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
        }
        // The weighted name column takes the remaining width, which pushes the spinner to the
        // row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = memberName,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = "@$username",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // A small 20dp spinner marks the member whose permission change is in progress.
        if (isSaving) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
            )
        }
    }
}
