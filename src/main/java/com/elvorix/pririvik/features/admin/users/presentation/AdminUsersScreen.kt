/*
 * Renders an administrator's user list with search, a user count, per-user reward, deactivate and
 * activate actions, and confirmation dialogs for those actions, all from one AdminUsersUiState.
 * The route collects the view model's state and passes its methods down as callbacks. The screen
 * shows a spinner, an error panel or the list, then opens dialogs for the users whose ids the
 * state marks as confirming. Row buttons only send a user id through a request callback, and the
 * dialogs' confirm buttons send the confirm callbacks. While the state holds a pending id for an
 * action, that row shows a spinner and the matching confirm buttons are disabled.
 */
package com.elvorix.pririvik.features.admin.users.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.CardGiftcard
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.PersonOff
import androidx.compose.material.icons.outlined.PersonSearch
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.component.SearchClearIconButton
import com.elvorix.pririvik.core.designsystem.component.UserAvatar
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.admin.users.domain.AdminUser
import org.koin.compose.viewmodel.koinViewModel

// Route composable: takes the view model and wires its state and actions into the screen.
@Composable
fun AdminUsersRoute(
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    viewModel: AdminUsersViewModel = koinViewModel(),
) {
    // collectAsState is called without an initial value, so uiState is a StateFlow. The screen
    // starts from its current value and recomposes on every new one.
    val uiState by viewModel.uiState.collectAsState()

    AdminUsersScreen(
        state = uiState,
        contentPadding = contentPadding,
        onQueryChanged = viewModel::onQueryChanged,
        onRetry = viewModel::retry,
        onRequestDeactivation = viewModel::requestDeactivation,
        onDismissDeactivation = viewModel::dismissDeactivationConfirmation,
        onConfirmDeactivation = viewModel::confirmDeactivation,
        onRequestActivation = viewModel::requestActivation,
        onDismissActivation = viewModel::dismissActivationConfirmation,
        onConfirmActivation = viewModel::confirmActivation,
        onRequestReward = viewModel::requestReward,
        onRewardAmountChanged = viewModel::onRewardAmountChanged,
        onDismissReward = viewModel::dismissRewardConfirmation,
        onConfirmReward = viewModel::confirmReward,
        modifier = modifier,
    )
}

/**
 * Stateless screen: everything it draws comes from state, and every change leaves through one of
 * the callbacks. It lays out the content first, then the deactivation and activation dialogs, then
 * the reward dialog.
 */
@Composable
fun AdminUsersScreen(
    state: AdminUsersUiState,
    contentPadding: PaddingValues,
    onQueryChanged: (String) -> Unit,
    onRetry: () -> Unit,
    onRequestDeactivation: (Int) -> Unit,
    onDismissDeactivation: () -> Unit,
    onConfirmDeactivation: () -> Unit,
    onRequestActivation: (Int) -> Unit,
    onRequestReward: (Int) -> Unit,
    onDismissActivation: () -> Unit,
    onConfirmActivation: () -> Unit,
    onRewardAmountChanged: (String) -> Unit,
    onDismissReward: () -> Unit,
    onConfirmReward: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The layout direction resolves the start and end insets into concrete values, so
    // right-to-left layouts keep their side padding when the padding is rebuilt below.
    val layoutDirection = LocalLayoutDirection.current
    // The bottom inset is left to the users list, which adds it to its own content padding.
    val adjustedContentPadding = PaddingValues(
        start = contentPadding.calculateStartPadding(layoutDirection),
        top = contentPadding.calculateTopPadding(),
        end = contentPadding.calculateEndPadding(layoutDirection),
        bottom = 0.dp,
    )
    // A dialog opens only while its id matches a user in the loaded list, so a null id closes it.
    // Each id is checked separately, so more than one dialog can show at once.
    val confirmingUser = state.users.firstOrNull { user -> user.id == state.confirmingUserId }
    // These lookups use the full users list, not filteredUsers, so a search that hides a user's
    // row does not close that user's open dialog.
    val activatingUser = state.users.firstOrNull { user -> user.id == state.confirmingActivationUserId }
    val rewardingUser = state.users.firstOrNull { user -> user.id == state.confirmingRewardUserId }

    // The Box takes the adjusted padding with a zero bottom, and its children fill the remaining
    // space.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(adjustedContentPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        // The branches are checked in order, so loading wins over an error. With isLoading true
        // and error Network, only the spinner shows. The list appears only when neither is set.
        when {
            state.isLoading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }

            // The error panel takes the whole area, and its retry button calls onRetry.
            state.error != null -> AdminUsersErrorContent(
                error = state.error,
                onRetry = onRetry,
            )

            else -> AdminUsersContent(
                state = state,
                bottomContentPadding = contentPadding.calculateBottomPadding(),
                onQueryChanged = onQueryChanged,
                onRequestDeactivation = onRequestDeactivation,
                onRequestActivation = onRequestActivation,
                onRequestReward = onRequestReward,
            )
        }
    }

    // This call sits outside the Box, so the deactivation and activation dialogs depend only on
    // the resolved users. They can show whether the spinner, the error or the list is on screen.
    AdminUsersScreen(
        state = state,
        confirmingUser = confirmingUser,
        confirmingActivationUser = activatingUser,
        onDismissDeactivation = onDismissDeactivation,
        onConfirmDeactivation = onConfirmDeactivation,
        onDismissActivation = onDismissActivation,
        onConfirmActivation = onConfirmActivation,
    )

    // Dismissing by tapping outside uses the same callback as Cancel, except while the reward runs.
    if (rewardingUser != null) {
        // The confirm button is disabled while rewardingUserId is set. The title, message, chips
        // and amount field all read the same state, so edits show up at once.
        AlertDialog(
            onDismissRequest = { if (state.rewardingUserId == null) onDismissReward() },
            confirmButton = { ConfirmRewardButton(onConfirmReward = onConfirmReward, state = state) },
            dismissButton = { DismissRewardButton(onDismissReward = onDismissReward) },
            icon = { Icon(Icons.Outlined.CardGiftcard, contentDescription = null) },
            title = { Text(text = translatedString(TranslationKey.AdminUsersRewardTitle, emptyMap())) },
            text = {
                RewardDialogContent(
                    confirmingRewardUser = rewardingUser,
                    state = state,
                    onRewardAmountChanged = onRewardAmountChanged,
                )
            },
        )
    }
}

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
    // Tapping outside is ignored while a deactivation is pending. Confirm stays disabled while
    // either a deactivation or an activation runs for any user. For example, if user 7 is being
    // activated, the dialog for user 3 cannot confirm.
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

    // This mirrors the deactivation dialog. Tapping outside is gated only on activatingUserId,
    // while confirm is gated on both pending ids.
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

/**
 * Draws the reward dialog's message, the quick-amount chips and the free amount field. Both the
 * chips and the field report through onRewardAmountChanged.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
private fun RewardDialogContent(
    confirmingRewardUser: AdminUser,
    state: AdminUsersUiState,
    onRewardAmountChanged: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md)) {
        Text(translatedString(TranslationKey.AdminUsersRewardMessage, mapOf("user" to confirmingRewardUser.displayName())))

        Row(
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
            verticalAlignment = Alignment.Top,
        ) {
            // A chip counts as selected only when the amount text equals its value exactly. "10"
            // selects the 10 chip, but "10.0" or " 10" selects none.
            listOf("5", "10", "20").forEach { quick ->
                val selected = state.rewardAmount.replace(',', '.') == quick
                // Clicking a chip replaces the whole amount with its value rather than adding to
                // it. Clicking +5 after typing 20 leaves "5".
                FilterChip(selected = selected, onClick = { onRewardAmountChanged(quick) }, label = { Text("+$quick") })
            }
        }
        // The decimal keyboard only suggests a keypad and does not filter what is typed. Every
        // edit goes to onRewardAmountChanged, and validity comes back as rewardAmountError, which
        // turns on both the error styling and the message.
        OutlinedTextField(
            value = state.rewardAmount,
            onValueChange = onRewardAmountChanged,
            label = { Text(translatedString(TranslationKey.AdminUsersRewardAmount, emptyMap())) },
            supportingText = if (state.rewardAmountError) {
                { Text(translatedString(TranslationKey.AdminUsersRewardAmountError, emptyMap())) }
            } else {
                // A null supportingText leaves the slot under the field empty when the amount has
                // no error.
                null
            },
            isError = state.rewardAmountError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
        )
    }
}

@Composable
private fun ConfirmRewardButton(onConfirmReward: () -> Unit, state: AdminUsersUiState) {
    // Only one reward can be pending at a time, so confirm is off while any user's reward runs,
    // not just this dialog's user.
    TextButton(onClick = onConfirmReward, enabled = state.rewardingUserId == null) {
        Text(translatedString(TranslationKey.AdminUsersRewardConfirm, emptyMap()))
    }
}

@Composable
private fun DismissRewardButton(onDismissReward: () -> Unit) {
    // Cancel has no enabled flag and stays clickable while a reward runs, unlike the outside tap.
    TextButton(onClick = onDismissReward) {
        Text(translatedString(TranslationKey.AdminUsersCancelAction, emptyMap()))
    }
}

/**
 * Builds the scrolling list in this order: search field, count, user rows or an empty notice, and
 * the latest action message last.
 */
@Composable
private fun AdminUsersContent(
    state: AdminUsersUiState,
    bottomContentPadding: Dp,
    onQueryChanged: (String) -> Unit,
    onRequestDeactivation: (Int) -> Unit,
    onRequestActivation: (Int) -> Unit,
    onRequestReward: (Int) -> Unit,
) {
    // The bottom inset left over by the screen is added to the list's own spacing here. If the
    // inset were 48.dp and lg 16.dp, the last item would end 64.dp above the bottom edge while
    // still scrolling under any bar.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = PririVikTheme.tokens.spacing.lg,
            top = PririVikTheme.tokens.spacing.lg,
            end = PririVikTheme.tokens.spacing.lg,
            bottom = bottomContentPadding + PririVikTheme.tokens.spacing.lg,
        ),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
    ) {
        item {
            // The clear action is remembered per onQueryChanged, so the clear button gets the same
            // lambda across recompositions. Clearing sends an empty query through the same path as
            // typing.
            OutlinedTextField(
                value = state.query,
                onValueChange = onQueryChanged,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { Text(translatedString(TranslationKey.AdminUsersSearch)) },
                leadingIcon = { Icon(imageVector = Icons.Default.Search, contentDescription = null) },
                trailingIcon = {
                    SearchClearIconButton(
                        query = state.query,
                        onClear = remember(onQueryChanged) { { onQueryChanged("") } },
                    )
                },
            )
        }
        item {
            // The count uses state.users, so it keeps showing the total while a search narrows the
            // rows below it.
            AdminUsersSummary(state = state)
        }
        // The empty notice appears both when the search matches nobody and when no users were
        // loaded.
        if (state.filteredUsers.isEmpty()) {
            item {
                Text(
                    text = translatedString(TranslationKey.AdminUsersEmpty),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        } else {
            // Rows are keyed by user id so list state follows each user across filtering.
            items(
                items = state.filteredUsers,
                key = AdminUser::id,
            ) { user ->
                // Each pending id names the one user whose action is running, so at most one row
                // shows a spinner for each kind of action.
                AdminUserRow(
                    user = user,
                    isDeactivating = state.deactivatingUserId == user.id,
                    isActivating = state.activatingUserId == user.id,
                    isRewarding = state.rewardingUserId == user.id,
                    onDeactivate = { onRequestDeactivation(user.id) },
                    onActivate = { onRequestActivation(user.id) },
                    onReward = { onRequestReward(user.id) },
                )
            }
        }
        // The message is added as the final item, so in a long list it sits below the last row
        // rather than at the top.
        state.actionMessage?.let { message ->
            item {
                AdminUsersActionMessage(message = message)
            }
        }
    }
}

@Composable
private fun AdminUsersSummary(state: AdminUsersUiState) {
    // The size is passed as text under the "count" placeholder of the translated string.
    Text(
        text = translatedString(
            TranslationKey.AdminUsersCount,
            mapOf("count" to state.users.size.toString()),
        ),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * One card per user: name, username, status and actions on the first line, then a divider and
 * contact details. The three pending flags decide whether the buttons or a spinner show.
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
            // The name column takes the leftover width through weight(1f), so the status and
            // buttons keep their size and a long name is cut off with an ellipsis.
            Row(verticalAlignment = Alignment.CenterVertically) {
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
                // The status text and its color both come from isActive, using primary for active
                // and error for inactive.
                val statusText = translatedString(
                    if (user.isActive) TranslationKey.AdminUsersActive else TranslationKey.AdminUsersInactive,
                )
                val statusColor =
                    if (user.isActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
                Text(statusText, color = statusColor, style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.size(PririVikTheme.tokens.spacing.xs))
                // While any action on this user is pending, show a spinner instead of the action buttons
                if (isDeactivating || isActivating || isRewarding) {
                    // One small spinner replaces all the buttons, whichever action is pending, so
                    // no second action can start from this row meanwhile.
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                    )
                } else {
                    // Active users get reward, plus deactivate unless they are administrators.
                    // Inactive users get only activate. An administrator therefore never shows a
                    // deactivate button, and an inactive user cannot be rewarded from this row.
                    if (user.isActive) {
                        IconButton(onClick = onReward) {
                            Icon(Icons.Default.Star, contentDescription = null)
                        }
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
            // The divider separates the header line from the details below it.
            HorizontalDivider()
            AdminUserDetails(user = user)
        }
    }
}

@Composable
private fun AdminUserDetails(
    user: AdminUser
) {
    // The details stack with 2.dp spacing and are aligned to the start edge.
    Column(
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    )
     {
        // Email, phone and club are passed through as they are. The detail line swaps a missing or
        // blank value for the not-available text.
        AdminUserDetailLine(TranslationKey.AdminUsersEmail, user.email)
        AdminUserDetailLine(TranslationKey.AdminUsersPhone, user.phone)
        AdminUserDetailLine(TranslationKey.AdminUsersClub, user.activeClubName)
        // Only administrators get this extra line, shown in the primary color.
        if (user.isAdministrator) {
            Text(
                text = translatedString(TranslationKey.AdminUsersAdministrator),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}

@Composable
private fun AdminUserDetailLine(label: TranslationKey, value: String?) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The label is translated and followed by ": ", and the value follows on the same row.
        Text(
            text = "${translatedString(label)}: ",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,

        )
        // isNullOrBlank treats null, "" and "   " alike and shows the not-available text. Any
        // other value is shown untrimmed on one line with an ellipsis.
        Text(
            text = if (value.isNullOrBlank())
                translatedString(TranslationKey.ProfileNotAvailable)
            else value,

            style = MaterialTheme.typography.bodySmall,

            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * A centered column fills the area and holds the icon, a message chosen by the error kind, and a
 * retry button.
 */
@Composable
private fun AdminUsersErrorContent(error: AdminUsersError, onRetry: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(PririVikTheme.tokens.spacing.xl),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.Error, null, tint = MaterialTheme.colorScheme.error)
        Text(
            translatedString(
                when (error) {
                    AdminUsersError.NoActiveSession -> TranslationKey.ProfileNoActiveSession
                    AdminUsersError.Forbidden -> TranslationKey.AdminUsersForbidden
                    AdminUsersError.Network -> TranslationKey.AdminUsersLoadError
                },
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Retry only calls onRetry. The spinner or the list appears once the state changes.
        Button(onRetry) { Text(translatedString(TranslationKey.ProfileRetry)) }
    }
}

@Composable
private fun AdminUsersActionMessage(message: AdminUsersActionMessage) {
    // Only Deactivated, Activated and Rewarded count as success and get the primary container.
    // Every other message, including AlreadyActive and AlreadyInactive, uses the error container.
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
