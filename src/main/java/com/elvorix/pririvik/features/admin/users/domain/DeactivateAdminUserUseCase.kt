/*
 * Forwards a user id to the repository's deactivation and returns its result unchanged.
 */
package com.elvorix.pririvik.features.admin.users.domain

class DeactivateAdminUserUseCase(
    private val repository: AdminUsersRepository
) {
    suspend operator fun invoke(userId: Int): DeactivateAdminUserResult {
        return repository.deactivateUser(userId = userId)
    }
}
