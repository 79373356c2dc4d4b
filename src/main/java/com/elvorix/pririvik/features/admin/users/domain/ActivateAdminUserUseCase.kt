/*
 * Forwards a user id to the repository's activateUser and returns its result unchanged, callable
 * as a function through invoke.
 */
package com.elvorix.pririvik.features.admin.users.domain

public class ActivateAdminUserUseCase(
    private val repository: AdminUsersRepository,
) {
    public suspend operator fun invoke(userId: Int): ActivateAdminUserResult =
        repository.activateUser(userId)
}
