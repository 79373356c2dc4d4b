/*
 * Lists user sessions by giving the shared authenticated-request helper its fallback results, an
 * access check and its error handling. On success, each fetched DTO is mapped to a domain session.
 */
package com.elvorix.pririvik.features.admin.usersessions.data

import com.elvorix.pririvik.features.admin.usersessions.domain.UserSessionsRepository
import com.elvorix.pririvik.features.admin.usersessions.domain.UserSessionsResult
import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.AuthSession
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager

class RemoteUserSessionsRepository(
    private val authRepository: AuthRepository,
    private val remoteDataSource: UserSessionsRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager,
) : UserSessionsRepository {
    /**
     * The three plain results are passed in the order no session, network error, forbidden. The
     * unauthorized predicate lets the helper tell a 401 apart, while the mapper covers forbidden
     * and network failures.
     */
    override suspend fun getUserSessions(): UserSessionsResult =
        executeAuthenticatedRequest(
            authRepository,
            sessionExpirationManager,
            UserSessionsResult.NoActiveSession,
            UserSessionsResult.NetworkError,
            UserSessionsResult.Forbidden,
            // Only admin sessions outside incognito mode may list user sessions
            { session: AuthSession -> session.isAdminMode && !session.isIncognito },
            { exception: Throwable -> exception is UserSessionsUnauthorizedException },
            userSessionsExceptionMapper(),
        ) { accessToken ->
            val response = remoteDataSource.getUserSessions(accessToken)
            // The map keeps the server's order, and an empty list still yields Success.
            UserSessionsResult.Success(response.sessions.map { it.toDomain() })
        }
}
