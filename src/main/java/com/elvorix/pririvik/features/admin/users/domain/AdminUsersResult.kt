/*
 * Outcomes of loading the user list; only Success carries data, and the other three are
 * payload-free objects.
 */
package com.elvorix.pririvik.features.admin.users.domain

public sealed interface AdminUsersResult {
    public data class Success(val users: List<AdminUser>) : AdminUsersResult
    public data object Forbidden : AdminUsersResult
    public data object NoActiveSession : AdminUsersResult
    public data object NetworkError : AdminUsersResult
}
