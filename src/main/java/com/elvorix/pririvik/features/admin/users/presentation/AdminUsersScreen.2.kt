package com.elvorix.pririvik.features.admin.users.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CardGiftcard
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.PersonOff
import androidx.compose.material.icons.outlined.PersonSearch
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.features.admin.users.domain.AdminUser

/**
 * This screen is stateless: every action goes out through a callback, and the dialogs are driven
 * by the user ids held in state.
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
    val layoutDirection = LocalLayoutDirection.current
    // The bottom inset is left to the users list, which adds it to its own content padding.
    val adjustedContentPadding = PaddingValues(
        start = contentPadding.calculateLeftPadding(layoutDirection),
        top = contentPadding.calculateTopPadding(),
        end = contentPadding.calculateRightPadding(layoutDirection),
        bottom = 0.dp,
    )
    // A dialog opens only while its id matches a user in the current list, so a null id or a user
    // filtered out by the search closes it. Each id is checked separately, so more than one dialog
    // can show at once.
    val confirmingUser = state.users.firstOrNull { user -> user.id == state.confirmingUserId }
    val activatingUser = state.users.firstOrNull { user -> user.id == state.confirmingActivationUserId }
    val rewardingUser = state.users.firstOrNull { user -> user.id == state.confirmingRewardUserId }

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(adjustedContentPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        // Order matters: loading wins over error, and error wins over the list. A non-null error
        // therefore replaces the whole list, search field included.
        when {
            state.isLoading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }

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

    // Dismissing by tapping outside uses the same callback as Cancel.
    if (confirmingUser != null) {
        AlertDialog(
            onDismissRequest = onDismissDeactivation,
            confirmButton = {
                TextButton(
                    onClick = onConfirmDeactivation,
                    enabled = state.updatingUserId == null,
                ) {
                    Text(text = "Desactivar")
                }
            },
            dismissButton = {
                TextButton(onClick = onDismissDeactivation) {
                    Text(text = "Cancelar")
                }
            },
            icon = { Icon(Icons.Outlined.PersonOff, contentDescription = null) },
            title = { Text(text = "Desactivar usuario") },
            text = {
                Text(text = "¿Deseas desactivar la cuenta de ${confirmingUser.email}?")
            },
        )
    }

    if (activatingUser != null) {
        AlertDialog(
            onDismissRequest = onDismissActivation,
            confirmButton = {
                TextButton(
                    onClick = onConfirmActivation,
                    enabled = state.updatingUserId == null,
                ) {
                    Text(text = "Activar")
                }
            },
            dismissButton = {
                TextButton(onClick = onDismissActivation) {
                    Text(text = "Cancelar")
                }
            },
            icon = { Icon(Icons.Outlined.PersonAdd, contentDescription = null) },
            title = { Text(text = "Activar usuario") },
            text = {
                Text(text = "¿Deseas activar la cuenta de ${activatingUser.email}?")
            },
        )
    }

    if (rewardingUser != null) {
        AlertDialog(
            onDismissRequest = onDismissReward,
            confirmButton = {
                TextButton(
                    onClick = onConfirmReward,
                    enabled = state.grantingRewardUserId == null,
                ) {
                    Text(text = "Otorgar")
                }
            },
            dismissButton = {
                TextButton(onClick = onDismissReward) {
                    Text(text = "Cancelar")
                }
            },
            icon = { Icon(Icons.Outlined.CardGiftcard, contentDescription = null) },
            title = { Text(text = "Otorgar recompensa") },
            text = {
                Column {
                    Text(text = "Monto a otorgar a ${rewardingUser.email}")
                    Spacer(modifier = Modifier.height(12.dp))
                    // The amount is kept as the raw text typed, and this field neither parses nor
                    // filters it.
                    OutlinedTextField(
                        value = state.rewardAmount,
                        onValueChange = onRewardAmountChanged,
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        label = { Text("Monto") },
                    )
                }
            },
        )
    }
}

/**
 * This is the full-screen failure view, where retrying is left entirely to the caller.
 */
@Composable
private fun AdminUsersErrorContent(
    error: AdminUsersError,
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = error.message,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(modifier = Modifier.height(12.dp))
        Button(onClick = onRetry) {
            Text(text = "Reintentar")
        }
    }
}

@Composable
private fun AdminUsersContent(
    state: AdminUsersUiState,
    bottomContentPadding: Dp,
    onQueryChanged: (String) -> Unit,
    onRequestDeactivation: (Int) -> Unit,
    onRequestActivation: (Int) -> Unit,
    onRequestReward: (Int) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        AdminUsersSearchField(
            query = state.query,
            onQueryChanged = onQueryChanged,
        )

        // The search field stays visible when nothing matches, so the query can still be edited or
        // cleared.
        if (state.users.isEmpty()) {
            EmptyUsersMessage(
                message = state.error?.message ?: "No hay usuarios para mostrar.",
                modifier = Modifier.weight(1f),
            )
        } else {
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(
                    start = 16.dp,
                    top = 8.dp,
                    end = 16.dp,
                    bottom = bottomContentPadding + 16.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                items(
                    items = state.users,
                    key = AdminUser::id,
                ) { user ->
                    AdminUserCard(
                        user = user,
                        isUpdating = state.updatingUserId == user.id,
                        isGrantingReward = state.grantingRewardUserId == user.id,
                        errorMessage = state.error?.takeIf { state.updatingUserId == user.id }?.message,
                        rewardErrorMessage = state.error?.takeIf { state.grantingRewardUserId == user.id }?.message,
                        onRequestDeactivation = {
                            onRequestDeactivation(user.id)
                        },
                        onRequestActivation = {
                            onRequestActivation(user.id)
                        },
                        onRequestReward = {
                            onRequestReward(user.id)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Every keystroke is forwarded unchanged, and the query lives in the caller's state.
 */
@Composable
private fun AdminUsersSearchField(
    query: String,
    onQueryChanged: (String) -> Unit,
) {
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChanged,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        singleLine = true,
        label = { Text("Buscar por correo o nombre") },
        leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
    )
}

@Composable
private fun EmptyUsersMessage(
    message: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Icon(
            imageVector = Icons.Outlined.PersonSearch,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(text = message)
    }
}
