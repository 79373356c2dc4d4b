/*
 * Restores a login from the saved refresh token, putting a biometric check in front when that
 * setting is on. invoke decides whether to prompt, then restoreSavedSession exchanges the token
 * with the repository and updates the store: a new token replaces the old one, and a rejected one
 * is cleared.
 */
package com.elvorix.pririvik.features.login.domain

class RestoreLoginSessionUseCase(
    private val authRepository: AuthRepository,
    private val authSessionStore: AuthSessionStore,
    private val biometricAccessManager: BiometricAccessManager
) {
    suspend operator fun invoke(): RestoreLoginSessionResult {
        if (!authSessionStore.hasSavedRefreshToken()) {
            return RestoreLoginSessionResult.NoSavedSession
        }

        // Reads the current flow value once, and a disabled setting skips the prompt.
        if (biometricAccessManager.enabled.value) {
            return when (biometricAccessManager.authenticateForSessionRestore()) {
                BiometricAccessResult.Success -> restoreSavedSession()
                // Cancelled or Failed leaves the saved token untouched, so the user can retry.
                BiometricAccessResult.Cancelled,
                BiometricAccessResult.Failed -> RestoreLoginSessionResult.BiometricAuthenticationRequired
                // With biometrics gone, the setting is switched off so later restores stop
                // prompting, and the token is used without a check.
                BiometricAccessResult.NotAvailable -> {
                    biometricAccessManager.setEnabled(false)
                    restoreSavedSession()
                }
            }
        }

        return restoreSavedSession()
    }

    private suspend fun restoreSavedSession(): RestoreLoginSessionResult {
        val refreshToken = authSessionStore.savedRefreshToken()
            ?: return RestoreLoginSessionResult.NoSavedSession

        return when (val result = authRepository.restoreSession(refreshToken)) {
            is AuthResult.Success -> {
                authSessionStore.saveRefreshToken(result.session.refreshToken)
                RestoreLoginSessionResult.Restored
            }
            AuthResult.InvalidCredentials -> {
                authSessionStore.clearRefreshToken()
                RestoreLoginSessionResult.InvalidSavedSession
            }
            // Any other result, such as a network error, keeps the token so a later attempt can
            // try again.
            AuthResult.PasswordResetRequested,
            AuthResult.PasswordResetUnavailable,
            AuthResult.AccountAlreadyExists,
            AuthResult.UsernameAlreadyExists,
            AuthResult.InvalidInvitationCode,
            AuthResult.UsernameAndEmailAlreadyExist,
            AuthResult.TargetUserNotFound,
            AuthResult.NetworkError,
            is AuthResult.UnknownError -> RestoreLoginSessionResult.RestoreUnavailable
        }
    }
}
