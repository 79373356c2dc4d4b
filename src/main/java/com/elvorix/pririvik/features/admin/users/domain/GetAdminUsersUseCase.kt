/*
 * Fetches the user list by returning the repository's result unchanged.
 */
package com.elvorix.pririvik.features.admin.users.domain

class GetAdminUsersUseCase(
    private val repository: AdminUsersRepository
) {
    suspend operator fun invoke(): AdminUsersResult {
        return repository.getUsers()
    }
}
