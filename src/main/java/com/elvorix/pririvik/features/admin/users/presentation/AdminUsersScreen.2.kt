/*
 * Stateless Compose pieces for the admin users screen that draw from an AdminUsersUiState and pass
 * user actions up through callbacks. AdminUsersContent places a search field at the top and gives
 * the remaining height either to an empty-state message or to a lazy list of AdminUserCard rows.
 * Each card gets its own lambdas that add the user's id before calling the screen-level handlers.
 * Update and reward errors share the single state.error and are routed to a card only when that
 * card's id matches the matching in-progress id. A separate error view offers a retry button.
 */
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
 * Centers the error text above a retry button in the full available space; the button calls
 * onRetry directly and holds no state of its own.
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

/**
 * The search field keeps its natural height, and weight(1f) gives all remaining height to
 * whichever branch below is shown.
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
    Column(modifier = Modifier.fillMaxSize()) {
        AdminUsersSearchField(
            query = state.query,
            onQueryChanged = onQueryChanged,
        )

        // With an error and no rows, the error text is shown; a filter that matches nothing with
        // no error shows the fixed default text instead.
        if (state.filteredUsers.isEmpty()) {
            EmptyUsersMessage(
                message = state.error?.message ?: "No hay usuarios para mostrar.",
                modifier = Modifier.weight(1f),
            )
        } else {
            // Bottom padding adds 16dp to the caller's value (for example 56dp becomes 72dp), so
            // the last card can scroll clear of whatever the caller reserved that space for.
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
                // Keying by id keeps each row's composition with its user while filtering; ids
                // must be unique in filteredUsers, because LazyColumn rejects duplicate keys.
                // Errors are matched per card: with updatingUserId = 5 and an error set, only card
                // 5 gets errorMessage, and if grantingRewardUserId is also 5 the same text fills
                // both slots.
                items(
                    items = state.filteredUsers,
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
 * Controlled field: it always shows state.query, so typed text appears only after onQueryChanged
 * leads to a new state.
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

/**
 * The caller's modifier comes first, so a weight passed in still applies before width filling and
 * padding are added.
 */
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
