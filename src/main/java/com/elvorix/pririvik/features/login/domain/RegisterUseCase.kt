/*
 * Registers an account and, on success, saves the returned refresh token so a later session
 * restore can find it.
 */
package com.elvorix.pririvik.features.login.domain

class RegisterUseCase(
    private val authRepository: AuthRepository,
    private val authSessionStore: AuthSessionStore
) {
    suspend operator fun invoke(
        email: String,
        username: String,
        name: String,
        password: String,
        invitationCode: String
    ): AuthResult {
        val registrationResult = authRepository.register(
            email = email.trim(),
            username = username.trim(),
            name = name.trim(),
            password = password,
            invitationCode = invitationCode.trim().ifEmpty { null }
        )
        if (registrationResult is AuthResult.Success) {
            authSessionStore.saveRefreshToken(registrationResult.session.refreshToken)
        }
        return registrationResult
    }
}
