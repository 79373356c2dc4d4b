/*
 * Holds the admin dashboard screen state and fills it from the dashboard use case. Creating the
 * view model starts a load right away, and retry runs the same load again. Each load first marks
 * the state as loading. It then replaces the whole state, inside viewModelScope, with either the
 * mapped dashboard or an error-only state.
 */
package com.elvorix.pririvik.features.admin.dashboard.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.admin.dashboard.domain.AdminDashboardResult
import com.elvorix.pririvik.features.admin.dashboard.domain.GetAdminDashboardUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AdminDashboardViewModel(
    private val getAdminDashboardUseCase: GetAdminDashboardUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminDashboardUiState())
    val uiState: StateFlow<AdminDashboardUiState> = _uiState.asStateFlow()

    init {
        loadDashboard()
    }

    fun retry() {
        loadDashboard()
    }

    private fun loadDashboard() {
        // Updates the current state rather than replacing it, so data already on screen stays
        // visible while loading runs and any earlier error is cleared.
        _uiState.update { it.copy(isLoading = true, error = null) }

        viewModelScope.launch {
            // Assigns a new state instead of copying the old one, so a failure after an earlier
            // success drops the old data and keeps only the error.
            _uiState.value = when (val result = getAdminDashboardUseCase()) {
                is AdminDashboardResult.Success -> result.dashboard.toUiState()
                AdminDashboardResult.NoActiveSession -> AdminDashboardUiState(
                    isLoading = false,
                    error = AdminDashboardError.NoActiveSession,
                )
                AdminDashboardResult.Forbidden -> AdminDashboardUiState(
                    isLoading = false,
                    error = AdminDashboardError.Forbidden,
                )
                AdminDashboardResult.NetworkError -> AdminDashboardUiState(
                    isLoading = false,
                    error = AdminDashboardError.Network,
                )
            }
        }
    }
}
