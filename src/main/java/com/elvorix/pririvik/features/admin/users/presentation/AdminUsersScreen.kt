package com.elvorix.pririvik.features.admin.users.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import org.koin.compose.viewmodel.koinViewModel

// Route composable: takes the view model and wires its state and actions into the screen.
@Composable
fun AdminUsersRoute(
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
    viewModel: AdminUsersViewModel = koinViewModel(),
) {
    // collectAsState with no initial value requires a StateFlow, so the first frame uses its
    // current value, and each new emission recomposes this route.
    val uiState by viewModel.uiState.collectAsState()

    // The screen receives only state and callbacks, so it can be rendered without a view model.
    AdminUsersScreen(
        uiState = uiState,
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
