/*
 * Requests a password reset for the trimmed email and returns the repository's result unchanged.
 */
package com.elvorix.pririvik.features.login.domain

class RequestPasswordResetUseCase(
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke(email: String): AuthResult {
        return authRepository.requestPasswordReset(email = email.trim())
    }
}
