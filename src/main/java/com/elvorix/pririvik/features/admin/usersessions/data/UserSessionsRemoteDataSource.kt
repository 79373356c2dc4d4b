/*
 * Abstracts fetching the session list for a token, which keeps the repository free of HTTP
 * details.
 */
package com.elvorix.pririvik.features.admin.usersessions.data

interface UserSessionsRemoteDataSource {
    suspend fun getUserSessions(accessToken: String): UserSessionsResponseDto
}
