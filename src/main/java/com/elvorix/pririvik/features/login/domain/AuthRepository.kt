/*
 * Declares the authentication operations the login feature relies on: suspending calls that each
 * report an outcome as an AuthResult, LogoutResult or SearchImpersonationTargetsResult, plus
 * synchronous accessors and updates for the session held in memory.
 */
package com.elvorix.pririvik.features.login.domain

interface AuthRepository {
    suspend fun login(identifier: String, password: String): AuthResult

    suspend fun register(
        email: String,
        username: String,
        name: String,
        password: String,
        invitationCode: String?,
    ): AuthResult

    suspend fun requestPasswordReset(email: String): AuthResult

    suspend fun searchImpersonationTargets(query: String): SearchImpersonationTargetsResult

    suspend fun enterAdminMode(): AuthResult

    suspend fun exitAdminMode(): AuthResult

    suspend fun impersonate(targetIdentifier: String): AuthResult

    suspend fun stopImpersonation(): AuthResult

    suspend fun logout(): LogoutResult

    fun clearCurrentSession()

    fun currentUser(): AuthenticatedUser?

    fun currentSession(): AuthSession?

    fun updateCurrentUserIdentity(
        userId: Int,
        username: String,
        name: String,
        email: String?,
    )

    /**
     * Rebuilds a session from a refresh token instead of credentials, reporting the outcome as an
     * AuthResult, just as login does.
     */
    suspend fun restoreSession(refreshToken: String): AuthResult
}
