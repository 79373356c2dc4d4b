package com.elvorix.pririvik.features.login.data

import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.login.domain.AuthSession
import com.elvorix.pririvik.features.login.domain.AuthenticatedUser
import com.elvorix.pririvik.features.login.domain.ImpersonationTargetUser
import com.elvorix.pririvik.features.login.domain.LogoutResult
import java.io.IOException
import java.util.concurrent.CancellationException

// Runs the operation; failures not mapped by expectedError become network or unknown errors.
internal suspend fun executeAuthOperation(
    expectedError: (Exception) -> AuthResult? = { null },
    operation: suspend () -> AuthResult
): AuthResult {
    return try {
        operation()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // The caller's mapping is checked first, so it can reclassify even IO failures; null falls
        // through to the default mapping.
        expectedError(e)
            ?: if (e is AuthenticationUnavailableException || e is IOException) {
                AuthResult.NetworkError
            } else {
                AuthResult.UnknownError(e.message)
            }
    }
}

/**
 * Denied admin mode is reported the same as bad credentials; any other exception returns null so
 * the default mapping applies.
 */
internal fun adminModeError(exception: Exception): AuthResult? = when (exception) {
    is AdminModeForbiddenException,
    is InvalidCredentialsException -> AuthResult.InvalidCredentials
    else -> null
}

internal suspend fun executeLogoutOperation(
    operation: suspend () -> LogoutResult
): LogoutResult {
    return try {
        operation()
    } catch (e: CancellationException) {
        throw e
    } catch (e: AuthenticationUnavailableException) {
        LogoutResult.NetworkError
    } catch (e: IOException) {
        LogoutResult.NetworkError
    }
}

private fun LoginResponseDto.toDomain() = AuthSession(
    user = user.toDomain(),
    accessToken = accessToken,
    refreshToken = refreshToken,
    expiresIn = expiresIn,
    isIncognito = isIncognito,
    isAdminMode = isAdminMode,
    impersonatedByUserId = impersonatedByUserId
)

private fun ImpersonationTargetUserDto.toDomain() = ImpersonationTargetUser(
    id = id,
    username = username,
    name = name,
    email = email
)

private fun AuthenticatedUserDto.toDomain() = AuthenticatedUser(
    id = id,
    defaultClubId = defaultClubId,
    username = username,
    name = name,
    email = email,
    canEnterAdminMode = canEnterAdminMode,
    canImpersonateUsers = canImpersonateUsers
)
