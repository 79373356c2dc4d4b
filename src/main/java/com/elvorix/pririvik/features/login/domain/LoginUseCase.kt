/*
 * Signs in through AuthRepository with the identifier trimmed and the password as typed; only on
 * AuthResult.Success is the session's refresh token stored, then the result is returned unchanged.
 */
package com.elvorix.pririvik.features.login.domain

class LoginUseCase(
    private val authRepository: AuthRepository,
    private val authSessionStore: AuthSessionStore,
) {
    suspend operator fun invoke(identifier: String, password: String): AuthResult {
        val cleanIdentifier = identifier.trim()
        val result = authRepository.login(cleanIdentifier, password)
        if (result is AuthResult.Success) {
            authSessionStore.saveRefreshToken(result.session.refreshToken)
        }
        return result
    }
}
