/*
 * Lists the outcomes of reactivating a user; being sealed, a when over these six objects needs no
 * else branch.
 */
package com.elvorix.pririvik.features.admin.users.domain

public sealed interface ActivateAdminUserResult {
    data object Success : ActivateAdminUserResult
    data object Forbidden : ActivateAdminUserResult
    data object NoActiveSession : ActivateAdminUserResult
    data object NetworkError : ActivateAdminUserResult
    data object NotFound : ActivateAdminUserResult
    data object AlreadyActive : ActivateAdminUserResult
}
