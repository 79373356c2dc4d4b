package com.elvorix.pririvik.features.admin.usersessions.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.admin.usersessions.domain.GetUserSessionsUseCase
import com.elvorix.pririvik.features.admin.usersessions.domain.UserSessionsResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserSessionsViewModel(
    private val getUserSessionsUseCase: GetUserSessionsUseCase
) : ViewModel() {
    private val _uiState = MutableStateFlow(UserSessionsUiState())
    val uiState: StateFlow<UserSessionsUiState> = _uiState.asStateFlow()

    init {
        loadSessions()
    }

    fun retry() {
        loadSessions()
    }

    /**
     * Re-sorts the list already held, with no reload. The sort choice survives later reloads.
     */
    fun onSortSelected(column: UserSessionsSortColumn) {
        _uiState.update { current ->
            val newDirection = if (current.sortColumn == column) {
                current.sortDirection.toggle()
            } else {
                UserSessionsSortDirection.Ascending
            }
            current.copy(
                sortColumn = column,
                sortDirection = newDirection,
                sessions = current.sessions.sortedBy(column, newDirection)
            )
        }
    }

    /**
     * Any error shown before is cleared while the new request runs.
     */
    private fun loadSessions() {
        _uiState.update { current ->
            current.copy(isLoading = true, error = null)
        }

        // Sort settings are read once, when the coroutine starts. The finished result is built
        // with those values.
        viewModelScope.launch {
            val sortColumn = _uiState.value.sortColumn
            val sortDirection = _uiState.value.sortDirection

            when (val result = getUserSessionsUseCase()) {
                is UserSessionsResult.Success -> {
                    val sessions = result.sessions.map { it.toUiItem() }
                    // The whole state is replaced here. Only the sort settings carry over, and
                    // error falls back to null.
                    _uiState.value = UserSessionsUiState(
                        isLoading = false,
                        sessions = sessions.sortedBy(sortColumn, sortDirection),
                        sortColumn = sortColumn,
                        sortDirection = sortDirection
                    )
                }
                // Every failure branch clears the list but keeps the sort settings, so a retry
                // sorts the same way.
                UserSessionsResult.NoActiveSession -> {
                    _uiState.value = UserSessionsUiState(
                        isLoading = false,
                        sessions = emptyList(),
                        sortColumn = sortColumn,
                        sortDirection = sortDirection,
                        error = UserSessionsError.NoActiveSession
                    )
                }
                UserSessionsResult.Forbidden -> {
                    _uiState.value = UserSessionsUiState(
                        isLoading = false,
                        sessions = emptyList(),
                        sortColumn = sortColumn,
                        sortDirection = sortDirection,
                        error = UserSessionsError.Forbidden
                    )
                }
                UserSessionsResult.NetworkError -> {
                    _uiState.value = UserSessionsUiState(
                        isLoading = false,
                        sessions = emptyList(),
                        sortColumn = sortColumn,
                        sortDirection = sortDirection,
                        error = UserSessionsError.Network
                    )
                }
            }
        }
    }
}
