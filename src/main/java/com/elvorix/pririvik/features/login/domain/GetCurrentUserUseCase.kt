/*
 * Synchronous pass-through to the repository's current user; the result may be null.
 */
package com.elvorix.pririvik.features.login.domain

class GetCurrentUserUseCase(
    private val authRepository: AuthRepository,
) {
    operator fun invoke(): AuthenticatedUser? = authRepository.currentUser()
}
