/*
 * Holds the admin users screen state: loaded users, search query, nullable ids of users in
 * confirmation or action, reward amount text and its error flag, and an optional error or action
 * message; filteredUsers is recomputed on every read.
 */
package com.elvorix.pririvik.features.admin.users.presentation

import com.elvorix.pririvik.features.admin.users.domain.AdminUser

data class AdminUsersUiState(
    val isLoading: Boolean = true,
    val users: List<AdminUser> = emptyList(),
    val query: String = "",
    val confirmingUserId: Int? = null,
    val confirmingActivationUserId: Int? = null,
    val deactivatingUserId: Int? = null,
    val activatingUserId: Int? = null,
    val confirmingRewardUserId: Int? = null,
    val rewardingUserId: Int? = null,
    val rewardAmount: String = "10",
    val rewardAmountError: Boolean = false,
    val error: AdminUsersError? = null,
    val actionMessage: AdminUsersActionMessage? = null
) {
    val filteredUsers: List<AdminUser>
        get() {
            // A query of "  Ana " becomes "ana" and matches regardless of case; a blank query
            // returns users unchanged.
            val normalizedQuery = query.trim().lowercase()
            if (normalizedQuery.isEmpty()) return users

            // A null email, phone or club name counts as empty text, so it never matches a
            // non-blank query.
            return users.filter { user ->
                user.name.lowercase().contains(normalizedQuery) ||
                    user.username.lowercase().contains(normalizedQuery) ||
                    (user.email ?: "").lowercase().contains(normalizedQuery) ||
                    (user.phone ?: "").lowercase().contains(normalizedQuery) ||
                    (user.activeClubName ?: "").lowercase().contains(normalizedQuery)
            }
        }
}
