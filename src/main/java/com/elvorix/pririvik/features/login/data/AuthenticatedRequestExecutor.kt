/*
 * Runs a request with the current session's access token and, on an unauthorized error, refreshes
 * the session once and retries. executeRequest turns thrown errors into results through
 * mapException or the unauthorized branch. A missing session, a rejected refresh token or a second
 * unauthorized error all go through expireSession. Every outcome is a caller-supplied value of
 * type R.
 */
package com.elvorix.pririvik.features.login.data

import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.login.domain.AuthSession
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager

import java.util.concurrent.CancellationException

internal suspend fun <R> executeAuthenticatedRequest(
    authRepository: AuthRepository,
    sessionExpirationManager: SessionExpirationManager,
    noActiveSessionResult: R,
    networkErrorResult: R,
    sessionNotAllowedResult: R = noActiveSessionResult,
    isSessionAllowed: (AuthSession) -> Boolean = { true },
    isUnauthorized: (Throwable) -> Boolean,
    mapException: (Throwable) -> R,
    onUnauthorized: () -> Unit = {},
    request: suspend (String) -> R
): R {
    // With no stored session there is nothing to refresh, so the session is cleared and expired
    // straight away.
    val session = authRepository.currentSession()
        ?: return expireSession(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            result = noActiveSessionResult
        )

    // A disallowed session returns without calling request.
    if (!isSessionAllowed(session)) return sessionNotAllowedResult

    return executeRequest(
        accessToken = session.accessToken,
        isUnauthorized = isUnauthorized,
        // Refresh the session once and retry; a second rejection expires the session.
        onUnauthorized = {
            onUnauthorized()
            when (val refreshed = authRepository.restoreSession(session.refreshToken)) {
                is AuthResult.Success -> {
                    // The new refresh token is saved before the allow check, so it is kept even
                    // when the refreshed session is then rejected.
                    sessionExpirationManager.saveRefreshedToken(refreshed.session.refreshToken)
                    if (!isSessionAllowed(refreshed.session)) {
                        sessionNotAllowedResult
                    } else {
                        // The retry passes an unauthorized handler that expires the session
                        // instead of refreshing, so at most one refresh happens per call.
                        executeRequest(
                            accessToken = refreshed.session.accessToken,
                            isUnauthorized = isUnauthorized,
                            onUnauthorized = {
                                onUnauthorized()
                                expireSession(
                                    authRepository = authRepository,
                                    sessionExpirationManager = sessionExpirationManager,
                                    result = noActiveSessionResult
                                )
                            },
                            request = request,
                            mapException = mapException
                        )
                    }
                }

                // The refresh token itself was rejected, so the session can no longer be restored.
                AuthResult.InvalidCredentials -> expireSession(
                    authRepository = authRepository,
                    sessionExpirationManager = sessionExpirationManager,
                    result = noActiveSessionResult
                )

                AuthResult.NetworkError, is AuthResult.UnknownError -> networkErrorResult
                // Results that do not apply to a refresh are reported the same way as a network
                // failure.
                AuthResult.AccountAlreadyExists,
                AuthResult.PasswordResetRequested,
                AuthResult.PasswordResetUnavailable,
                AuthResult.TargetUserNotFound,
                AuthResult.UsernameAlreadyExists,
                AuthResult.InvalidInvitationCode,
                AuthResult.UsernameAndEmailAlreadyExist -> networkErrorResult
            }
        },
        request = request,
        mapException = mapException
    )
}

private suspend fun <R> executeRequest(
    accessToken: String,
    isUnauthorized: (Throwable) -> Boolean,
    onUnauthorized: suspend () -> R,
    request: suspend (String) -> R,
    mapException: (Throwable) -> R
): R = try {
    request(accessToken)
} catch (error: CancellationException) {
    // Cancellation is rethrown so the coroutine stops instead of having the cancellation mapped to
    // a result.
    throw error
} catch (error: Throwable) {
    // Only errors that isUnauthorized accepts reach the refresh or expiry path, and all other
    // errors go to mapException.
    if (isUnauthorized(error)) onUnauthorized() else mapException(error)
}

internal suspend fun <R> expireSession(
    authRepository: AuthRepository,
    sessionExpirationManager: SessionExpirationManager,
    result: R
): R {
    // The repository's session is cleared before the manager is told, so the current session is
    // already gone when expireSession runs.
    authRepository.clearCurrentSession()
    sessionExpirationManager.expireSession()
    return result
}
