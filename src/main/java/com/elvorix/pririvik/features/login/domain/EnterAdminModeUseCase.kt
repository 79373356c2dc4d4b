/*
 * Asks the repository to enter admin mode and stores the returned session's refresh token only
 * when the result is AuthResult.Success. Any other result is returned unchanged, without touching
 * the session store.
 */
package com.elvorix.pririvik.features.login.domain

class EnterAdminModeUseCase(
    private val authRepository: AuthRepository,
    private val authSessionStore: AuthSessionStore,
) {
    suspend operator fun invoke(): AuthResult {
        return authRepository.enterAdminMode().also { result ->
            if (result is AuthResult.Success) {
                authSessionStore.saveRefreshToken(result.session.refreshToken)
            }
        }
    }
}
