/*
 * Mirror of entering admin mode: it requests the exit and saves the new refresh token only on
 * AuthResult.Success. The result is passed back as received.
 */
package com.elvorix.pririvik.features.login.domain

class ExitAdminModeUseCase(
    private val authRepository: AuthRepository,
    private val authSessionStore: AuthSessionStore,
) {
    suspend operator fun invoke(): AuthResult {
        return authRepository.exitAdminMode().also { result ->
            if (result is AuthResult.Success) {
                authSessionStore.saveRefreshToken(result.session.refreshToken)
            }
        }
    }
}
