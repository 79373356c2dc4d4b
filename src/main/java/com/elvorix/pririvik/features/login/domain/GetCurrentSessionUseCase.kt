/*
 * Synchronous pass-through to the repository's current session, which may be null.
 */
package com.elvorix.pririvik.features.login.domain

class GetCurrentSessionUseCase(
    private val authRepository: AuthRepository,
) {
    operator fun invoke(): AuthSession? = authRepository.currentSession()
}
