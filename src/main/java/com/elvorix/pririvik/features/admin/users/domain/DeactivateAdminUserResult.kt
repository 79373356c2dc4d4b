/*
 * Lists every outcome that deactivating a user can return. Because the interface is sealed, a
 * `when` over it must cover each case.
 */
package com.elvorix.pririvik.features.admin.users.domain

sealed interface DeactivateAdminUserResult {
    data object Success : DeactivateAdminUserResult
    data object NotFound : DeactivateAdminUserResult
    data object AlreadyInactive : DeactivateAdminUserResult
    /**
     * Refusing self and refusing an administrator are separate cases from the general Forbidden.
     */
    data object CannotDeactivateSelf : DeactivateAdminUserResult
    data object CannotDeactivateAdministrator : DeactivateAdminUserResult
    data object Forbidden : DeactivateAdminUserResult
    data object NoActiveSession : DeactivateAdminUserResult
    data object NetworkError : DeactivateAdminUserResult
}
