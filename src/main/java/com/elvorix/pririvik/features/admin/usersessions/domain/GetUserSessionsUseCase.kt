/*
 * Exposes session loading as a callable object that suspends and returns the repository's result
 * unchanged.
 */
package com.elvorix.pririvik.features.admin.usersessions.domain

class GetUserSessionsUseCase(
    private val repository: UserSessionsRepository,
) {
    suspend operator fun invoke(): UserSessionsResult {
        return repository.getUserSessions()
    }
}
