/*
 * Fetches the admin dashboard with a bearer-authenticated GET, returning the decoded body on 200
 * and throwing a typed exception for every other status.
 */
package com.elvorix.pririvik.features.admin.dashboard.data

import com.elvorix.pririvik.core.network.BackendServiceConfig

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode

internal class HttpAdminDashboardRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient
) : AdminDashboardRemoteDataSource {
    override suspend fun getDashboard(accessToken: String): AdminDashboardResponseDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            // The config receives this request builder and the "admin.dashboard" capability key
            // before bearerAuth attaches the access token.
            backendServiceConfig.selectBackendCapability(
                requestBuilder = this,
                capability = "admin.dashboard"
            )
            bearerAuth(accessToken)
        }
        // 401 and 403 get distinct exceptions so callers can tell a rejected token from a denied
        // role; any other status, such as 404 or 500, becomes the unavailable exception.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw AdminDashboardUnauthorizedException()
            HttpStatusCode.Forbidden -> throw AdminDashboardForbiddenException()
            else -> throw AdminDashboardUnavailableException()
        }
    }
}
