/*
 * Mirrors each emitted user profile into the main screen's name and avatar fields.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.features.profile.domain.UserProfile

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class MainViewModelProfileCollector<in T>(
    private val viewModel: MainViewModel,
) : FlowCollector<UserProfile?> {

    override suspend fun emit(profile: UserProfile?) {
        // A null profile clears both fields, giving an empty display name and a null avatar URL.
        viewModel._uiState.update { state: MainUiState ->
            state.copy(
                displayName = profile?.let { viewModel.displayName(it) }.orEmpty(),
                avatarUrl = profile?.avatarUrl,
            )
        }
    }
}
