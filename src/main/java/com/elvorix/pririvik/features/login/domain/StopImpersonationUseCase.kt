/*
 * Ends impersonation through the repository and returns its result unchanged, writing to the
 * session store only when it succeeds.
 */
package com.elvorix.pririvik.features.login.domain

class StopImpersonationUseCase(
    private val authRepository: AuthRepository,
    private val authSessionStore: AuthSessionStore,
) {
    suspend operator fun invoke(): AuthResult {
        val result = authRepository.stopImpersonation()
        // Failed results leave the previously stored refresh token in place.
        if (result is AuthResult.Success) {
            authSessionStore.saveRefreshToken(result.session.refreshToken)
        }
        return result
    }
}
