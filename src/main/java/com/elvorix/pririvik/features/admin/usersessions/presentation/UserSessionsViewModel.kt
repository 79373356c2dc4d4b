/*
 * Holds the admin session list screen's state in one StateFlow. Creation and retry fetch sessions
 * through the use case, map them to UI items and store them sorted by the current column and
 * direction. Picking a column re-sorts the sessions already held, without fetching. A finished
 * fetch replaces the whole state and keeps only the sort settings.
 */
package com.elvorix.pririvik.features.admin.usersessions.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.admin.usersessions.domain.GetUserSessionsUseCase
import com.elvorix.pririvik.features.admin.usersessions.domain.UserSession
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

    /**
     * Fetching starts when the model is created, so the first state emitted already shows loading.
     */
    init {
        loadSessions()
    }

    fun retry() {
        loadSessions()
    }

    /**
     * Choosing the active column again flips the direction, while a new column starts ascending.
     * For example, LastUsed Descending plus LastUsed gives Ascending, and plus Created gives
     * Created Ascending.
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
     * Keeps the old sessions visible while loading. Each call launches a separate request that
     * nothing cancels, so the last one to finish sets the state.
     */
    private fun loadSessions() {
        _uiState.update { current ->
            current.copy(isLoading = true, error = null)
        }

        // Sort settings are read once, when the request finishes. The finished result is built
        // with those values.
        viewModelScope.launch {
            val result = getUserSessionsUseCase()
            val sortColumn = _uiState.value.sortColumn
            val sortDirection = _uiState.value.sortDirection

            // Each branch builds a new state rather than copying, so isLoading ends false and only
            // the sort settings carry over. Failures also empty the list.
            when (result) {
                is UserSessionsResult.Success -> {
                    val sessions = result.sessions.map { it.toUiItem() }
                    _uiState.value = UserSessionsUiState(
                        isLoading = false,
                        sessions = sessions.sortedBy(sortColumn, sortDirection),
                        sortColumn = sortColumn,
                        sortDirection = sortDirection
                    )
                }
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

/**
 * Copies every field one to one, with no formatting or defaults.
 */
fun UserSession.toUiItem(): UserSessionUiItem = UserSessionUiItem(
    id = id,
    userId = userId,
    username = username,
    displayName = displayName,
    platform = platform,
    device = device,
    appVersion = appVersion,
    language = language,
    timeZone = timeZone,
    createdAt = createdAt,
    lastUsedAt = lastUsedAt,
    expiresAt = expiresAt,
    isActive = isActive,
    isCurrent = isCurrent,
    isAdminMode = isAdminMode,
    isIncognito = isIncognito,
)

fun UserSessionsSortDirection.toggle(): UserSessionsSortDirection = when (this) {
    UserSessionsSortDirection.Ascending -> UserSessionsSortDirection.Descending
    UserSessionsSortDirection.Descending -> UserSessionsSortDirection.Ascending
}

fun List<UserSessionUiItem>.sortedBy(
    column: UserSessionsSortColumn,
    direction: UserSessionsSortDirection,
): List<UserSessionUiItem> {
    // Each comparator ends with id, so items equal on the earlier keys still get a fixed order.
    val comparator = when (column) {
        // Uses the lowercase display name, or the username when the name is blank, then the
        // username.
        UserSessionsSortColumn.User -> compareBy<UserSessionUiItem>(
            { it.displayName?.takeIf(String::isNotBlank)?.lowercase() ?: it.username.lowercase() },
            { it.username.lowercase() },
            { it.id },
        )
        // Puts active sessions before inactive ones, then the current session before the others.
        UserSessionsSortColumn.Status -> compareBy<UserSessionUiItem>(
            { if (it.isActive) 0 else 1 },
            { if (it.isCurrent) 0 else 1 },
            { it.id },
        )
        // A missing value counts as an empty string, which sorts before any text when ascending.
        UserSessionsSortColumn.Device -> compareBy<UserSessionUiItem>(
            { (it.platform ?: "").lowercase() },
            { (it.device ?: "").lowercase() },
            { (it.appVersion ?: "").lowercase() },
            { it.id },
        )
        // Timestamps are compared as plain strings, without parsing.
        UserSessionsSortColumn.Created -> compareBy<UserSessionUiItem>({ it.createdAt }, { it.id })
        // A session that was never used is placed by its creation time.
        UserSessionsSortColumn.LastUsed -> compareBy<UserSessionUiItem>({ it.lastUsedAt ?: it.createdAt }, { it.id })
        UserSessionsSortColumn.Expires -> compareBy<UserSessionUiItem>({ it.expiresAt }, { it.id })
    }

    // Descending reverses the whole comparator, the id tie-break included. For example, a
    // descending Status sort lists inactive sessions and higher ids first.
    return when (direction) {
        UserSessionsSortDirection.Ascending -> sortedWith(comparator)
        UserSessionsSortDirection.Descending -> sortedWith(comparator.reversed())
    }
}
