/*
 * Starts impersonation of a target given by a string identifier. Surrounding whitespace is trimmed
 * first, so " user1 " and "user1" reach the repository alike. The refresh token is saved only on
 * success.
 */
package com.elvorix.pririvik.features.login.domain

class ImpersonateUserUseCase(
    private val authRepository: AuthRepository,
    private val authSessionStore: AuthSessionStore,
) {
    suspend operator fun invoke(targetIdentifier: String): AuthResult {
        return authRepository.impersonate(targetIdentifier.trim()).also { result ->
            if (result is AuthResult.Success) {
                authSessionStore.saveRefreshToken(result.session.refreshToken)
            }
        }
    }
}
