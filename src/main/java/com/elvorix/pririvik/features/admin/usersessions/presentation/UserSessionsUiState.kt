/*
 * Screen state for the session list; the defaults mean loading, no error, sorted by last use in
 * descending order.
 */
package com.elvorix.pririvik.features.admin.usersessions.presentation

data class UserSessionsUiState(
    val isLoading: Boolean = true,
    val sessions: List<UserSessionUiItem> = emptyList(),
    val sortColumn: UserSessionsSortColumn = UserSessionsSortColumn.LastUsed,
    val sortDirection: UserSessionsSortDirection = UserSessionsSortDirection.Descending,
    val error: UserSessionsError? = null
)
