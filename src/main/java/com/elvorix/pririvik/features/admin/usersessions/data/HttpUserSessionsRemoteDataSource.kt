/*
 * Fetches the user session list over HTTP for one access token and turns each response status into
 * either a decoded body or a typed exception for the repository to map.
 */
package com.elvorix.pririvik.features.admin.usersessions.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode

internal class HttpUserSessionsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : UserSessionsRemoteDataSource {
    override suspend fun getUserSessions(accessToken: String): UserSessionsResponseDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "admin.userSessions")
            bearerAuth(accessToken)
        }
        // Only 200 decodes the body. Any other status, including other 2xx codes, raises
        // UserSessionsUnavailableException, which the mapper reports as a network error.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw UserSessionsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw UserSessionsForbiddenException()
            else -> throw UserSessionsUnavailableException()
        }
    }
}
