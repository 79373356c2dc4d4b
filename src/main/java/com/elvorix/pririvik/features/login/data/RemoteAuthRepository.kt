/*
 * Implements AuthRepository on top of a remote data source and keeps the signed-in session in
 * memory. Each call that produces a session (login, register, admin mode, impersonation, refresh)
 * sends fresh client session info, converts the response DTO to domain types and replaces the
 * cached session before returning Success. Calls that need an existing session read its tokens
 * first and return early when none is cached. Most failures go through executeAuthOperation, where
 * a per-call mapper turns known exceptions into specific AuthResult cases and the rest become
 * network or unknown errors. Logout and target search do their own exception handling.
 */
package com.elvorix.pririvik.features.login.data

import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.login.domain.AuthSession
import com.elvorix.pririvik.features.login.domain.AuthenticatedUser
import com.elvorix.pririvik.features.login.domain.ImpersonationTargetUser
import com.elvorix.pririvik.features.login.domain.LogoutResult
import java.io.IOException
import java.util.concurrent.CancellationException
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.ClientSessionInfoProvider
import com.elvorix.pririvik.features.login.domain.SearchImpersonationTargetsResult

class RemoteAuthRepository(
    private val remoteDataSource: AuthRemoteDataSource,
    private val clientSessionInfoProvider: ClientSessionInfoProvider,
) : AuthRepository {
    /**
     * The single cached session that the other methods read and replace; null means signed out.
     */
    private var currentSession: AuthSession? = null

    override fun currentUser(): AuthenticatedUser? = currentSession?.user

    override fun currentSession(): AuthSession? = currentSession

    override fun clearCurrentSession() {
        currentSession = null
    }

    override fun updateCurrentUserIdentity(
        userId: Int,
        username: String,
        name: String,
        email: String?,
    ) {
        // Nothing changes unless a session is cached and belongs to userId; for example, a cached
        // user id of 7 and a call with 12 leaves the session untouched.
        val session = currentSession ?: return
        if (session.user.id != userId) {
            return
        }

        // Only the identity fields of the user are replaced; tokens and mode flags stay as they
        // were.
        currentSession = session.copy(
            user = session.user.copy(
                username = username,
                name = name,
                email = email,
            ),
        )
    }

    /**
     * Only InvalidCredentialsException gets a specific result here; every other failure falls
     * through to the default network or unknown mapping.
     */
    override suspend fun login(identifier: String, password: String): AuthResult {
        return executeAuthOperation(
            mapException = { throwable ->
                when (throwable) {
                    is InvalidCredentialsException -> AuthResult.InvalidCredentials
                    else -> null
                }
            },
        ) {
            val session = remoteDataSource.login(
                identifier = identifier,
                password = password,
                clientSessionInfo = clientSessionInfoProvider.currentSessionInfo(),
            ).toDomain()
            currentSession = session
            AuthResult.Success(session)
        }
    }

    override suspend fun register(
        email: String,
        username: String,
        name: String,
        password: String,
        invitationCode: String?,
    ): AuthResult {
        // Each duplicate-account or invitation exception maps to its own AuthResult, so the caller
        // can tell a taken username from a taken email or both.
        return executeAuthOperation(
            mapException = { throwable ->
                when (throwable) {
                    is AccountAlreadyExistsException -> AuthResult.AccountAlreadyExists
                    is UsernameAlreadyExistsException -> AuthResult.UsernameAlreadyExists
                    is UsernameAndEmailAlreadyExistException -> AuthResult.UsernameAndEmailAlreadyExist
                    is InvalidInvitationCodeException -> AuthResult.InvalidInvitationCode
                    else -> null
                }
            },
        ) {
            val session = remoteDataSource.register(
                email = email,
                username = username,
                name = name,
                password = password,
                invitationCode = invitationCode,
                clientSessionInfo = clientSessionInfoProvider.currentSessionInfo(),
            ).toDomain()
            currentSession = session
            AuthResult.Success(session)
        }
    }

    override suspend fun requestPasswordReset(email: String): AuthResult {
        return executeAuthOperation(
            mapException = { throwable ->
                when (throwable) {
                    is PasswordResetUnavailableException -> AuthResult.PasswordResetUnavailable
                    else -> null
                }
            },
        ) {
            // The response is ignored and the cached session is not touched; reaching the next
            // line means the request was accepted.
            remoteDataSource.requestPasswordReset(email)
            AuthResult.PasswordResetRequested
        }
    }

    override suspend fun enterAdminMode(): AuthResult {
        // With no cached session this returns InvalidCredentials at once, without a remote call;
        // the same guard appears in exitAdminMode, impersonate and stopImpersonation.
        val activeSession = currentSession ?: return AuthResult.InvalidCredentials
        // Enter and exit share adminModeError, so a forbidden or rejected request reports
        // InvalidCredentials in both directions.
        return executeAuthOperation(mapException = ::adminModeError) {
            val session = remoteDataSource.enterAdminMode(
                accessToken = activeSession.accessToken,
                clientSessionInfo = clientSessionInfoProvider.currentSessionInfo(),
            ).toDomain()
            currentSession = session
            AuthResult.Success(session)
        }
    }

    override suspend fun exitAdminMode(): AuthResult {
        val activeSession = currentSession ?: return AuthResult.InvalidCredentials
        return executeAuthOperation(mapException = ::adminModeError) {
            val session = remoteDataSource.exitAdminMode(
                accessToken = activeSession.accessToken,
                clientSessionInfo = clientSessionInfoProvider.currentSessionInfo(),
            ).toDomain()
            currentSession = session
            AuthResult.Success(session)
        }
    }

    override suspend fun impersonate(targetIdentifier: String): AuthResult {
        val activeSession = currentSession ?: return AuthResult.InvalidCredentials
        // A forbidden impersonation and rejected credentials are reported the same way, as
        // InvalidCredentials.
        return executeAuthOperation(
            mapException = { throwable ->
                when (throwable) {
                    is ImpersonationForbiddenException,
                    is InvalidCredentialsException,
                    -> AuthResult.InvalidCredentials
                    is TargetUserNotFoundException -> AuthResult.TargetUserNotFound
                    else -> null
                }
            },
        ) {
            val session = remoteDataSource.impersonate(
                accessToken = activeSession.accessToken,
                targetIdentifier = targetIdentifier,
                clientSessionInfo = clientSessionInfoProvider.currentSessionInfo(),
            ).toDomain()
            // After this the cache holds the impersonation session, so a later stopImpersonation
            // sends that session's access token.
            currentSession = session
            AuthResult.Success(session)
        }
    }

    override suspend fun searchImpersonationTargets(query: String): SearchImpersonationTargetsResult {
        // This method returns SearchImpersonationTargetsResult rather than AuthResult, so it
        // catches exceptions itself instead of using executeAuthOperation.
        val activeSession = currentSession ?: return SearchImpersonationTargetsResult.NoActiveSession
        return try {
            SearchImpersonationTargetsResult.Success(
                remoteDataSource.searchImpersonationTargets(
                    accessToken = activeSession.accessToken,
                    query = query,
                ).users.map { user -> user.toDomain() },
            )
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (_: ImpersonationForbiddenException) {
            SearchImpersonationTargetsResult.Forbidden
        } catch (_: InvalidCredentialsException) {
            // A rejected token is reported as having no active session, but the cached session is
            // not cleared here.
            SearchImpersonationTargetsResult.NoActiveSession
        } catch (_: AuthenticationUnavailableException) {
            // Exceptions not listed in these catch clauses propagate to the caller.
            SearchImpersonationTargetsResult.NetworkError
        } catch (_: IOException) {
            SearchImpersonationTargetsResult.NetworkError
        }
    }

    override suspend fun stopImpersonation(): AuthResult {
        val activeSession = currentSession ?: return AuthResult.InvalidCredentials
        return executeAuthOperation(
            mapException = { throwable ->
                when (throwable) {
                    is InvalidCredentialsException -> AuthResult.InvalidCredentials
                    else -> null
                }
            },
        ) {
            val session = remoteDataSource.stopImpersonation(
                accessToken = activeSession.accessToken,
                clientSessionInfo = clientSessionInfoProvider.currentSessionInfo(),
            ).toDomain()
            currentSession = session
            AuthResult.Success(session)
        }
    }

    override suspend fun restoreSession(refreshToken: String): AuthResult {
        return executeAuthOperation(
            mapException = { throwable ->
                when (throwable) {
                    // A rejected refresh token invalidates the cached session.
                    is InvalidCredentialsException -> {
                        // Only a rejected refresh token clears the cache; a network failure leaves
                        // the old session cached.
                        currentSession = null
                        AuthResult.InvalidCredentials
                    }

                    else -> null
                }
            },
        ) {
            val session = remoteDataSource.refreshSession(
                refreshToken = refreshToken,
                clientSessionInfo = clientSessionInfoProvider.currentSessionInfo(),
            ).toDomain()
            currentSession = session
            AuthResult.Success(session)
        }
    }

    override suspend fun logout(): LogoutResult {
        // With no cached session this reports NoActiveSession without contacting the server;
        // logout sends the refresh token, not the access token.
        val activeSession = currentSession ?: return LogoutResult.NoActiveSession
        return executeLogoutOperation(
            logoutRemote = {
                remoteDataSource.logout(activeSession.refreshToken)
                currentSession = null
                LogoutResult.Success
            },
        )
    }
}

// Runs the operation; failures not mapped by mapException become network or unknown errors.
internal suspend fun executeAuthOperation(
    mapException: (Exception) -> AuthResult? = { null },
    operation: suspend () -> AuthResult
): AuthResult {
    // The mapper runs before the default mapping, so it can override it: under login an
    // InvalidCredentialsException gives InvalidCredentials, an IOException gives NetworkError, and
    // an IllegalStateException("boom") gives UnknownError("boom").
    return try {
        operation()
    } catch (e: CancellationException) {
        // CancellationException extends Exception, so this clause must come before the general
        // catch; otherwise cancellation would become UnknownError and the coroutine would not be
        // cancelled.
        throw e
    } catch (e: Exception) {
        mapException(e)
            ?: if (e is AuthenticationUnavailableException || e is IOException) {
                AuthResult.NetworkError
            } else {
                AuthResult.UnknownError(e.message)
            }
    }
}

/**
 * Returns null for any other exception so that executeAuthOperation applies its default network or
 * unknown mapping.
 */
internal fun adminModeError(exception: Exception): AuthResult? = when (exception) {
    is AdminModeForbiddenException,
    is InvalidCredentialsException -> AuthResult.InvalidCredentials
    else -> null
}

/**
 * Unlike executeAuthOperation, this catches only network-type failures; any other exception
 * propagates to the logout caller.
 */
internal suspend fun executeLogoutOperation(
    logoutRemote: suspend () -> LogoutResult
): LogoutResult {
    return try {
        logoutRemote()
    } catch (e: CancellationException) {
        // Rethrown so that cancellation reaches the coroutine machinery instead of being lost.
        throw e
    } catch (e: AuthenticationUnavailableException) {
        LogoutResult.NetworkError
    } catch (e: IOException) {
        LogoutResult.NetworkError
    }
}

/**
 * Builds the session from the login response, converting the nested user and renaming expiresIn to
 * expiresInSeconds; the impersonation and admin-mode fields are copied as they are.
 */
private fun LoginResponseDto.toDomain() = AuthSession(
    user = user.toDomain(),
    accessToken = accessToken,
    refreshToken = refreshToken,
    expiresInSeconds = expiresIn,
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

/**
 * Copies the user DTO field by field, including the two permission flags and the default club id.
 */
private fun AuthenticatedUserDto.toDomain() = AuthenticatedUser(
    id = id,
    defaultClubId = defaultClubId,
    username = username,
    name = name,
    email = email,
    canEnterAdminMode = canEnterAdminMode,
    canImpersonateUsers = canImpersonateUsers
)
