package com.elvorix.pririvik.features.admin.users.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.KeyboardType
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.admin.users.domain.AdminUser

/**
 * Dialog body showing a confirmation message naming the user, quick-amount chips, and a free
 * amount field.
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
            // A chip is highlighted only when the typed amount equals its value exactly, after a
            // comma is read as a dot. So "10" and "10," both differ from "10.0", which lights no
            // chip. Tapping a chip replaces the amount with that value.
            listOf("5", "10", "20").forEach { quick ->
                val selected = state.rewardAmount.replace(',', '.') == quick
                FilterChip(selected = selected, onClick = { onRewardAmountChanged(quick) }, label = { Text("+$quick") })
            }
        }
        // The decimal keyboard is only a hint, so any text can still arrive here. The error text
        // appears only when the state flags the amount as invalid.
        OutlinedTextField(
            value = state.rewardAmount,
            onValueChange = onRewardAmountChanged,
            label = { Text(translatedString(TranslationKey.AdminUsersRewardAmount, emptyMap())) },
            supportingText = if (state.rewardAmountError) {
                { Text(translatedString(TranslationKey.AdminUsersRewardAmountError, emptyMap())) }
            } else {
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
    // Stays disabled while any reward is in progress (rewardingUserId is set), so a second tap
    // cannot start another reward before the first finishes.
    TextButton(onClick = onConfirmReward, enabled = state.rewardingUserId == null) {
        Text(translatedString(TranslationKey.AdminUsersRewardConfirm, emptyMap()))
    }
}

@Composable
private fun DismissRewardButton(onDismissReward: () -> Unit) {
    TextButton(onClick = onDismissReward) {
        Text(translatedString(TranslationKey.AdminUsersCancelAction, emptyMap()))
    }
}
