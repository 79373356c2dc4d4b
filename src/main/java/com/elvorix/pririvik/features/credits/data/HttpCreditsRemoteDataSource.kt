/*
 * Sends the three credit operations (overview, invitation creation, daily access) as Ktor requests
 * to one service URL, with the config picking the backend capability by name and the access token
 * sent as a bearer header. Each reply's status is mapped the same way: one exact success status,
 * 401 throws CreditsUnauthorizedException, anything else throws CreditsUnavailableException.
 */
package com.elvorix.pririvik.features.credits.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.HttpStatusCode

internal class HttpCreditsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : CreditsRemoteDataSource {
    override suspend fun creditOverview(accessToken: String): CreditOverviewDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            // All three calls share the URL, so this capability string is what tells the backend
            // which operation is meant.
            backendServiceConfig.selectBackendCapability(this, "credits.overview")
            bearerAuth(accessToken)
        }
        return when (response.status) {
            // The body is decoded into CreditOverviewDto, inferred from the return type.
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw CreditsUnauthorizedException()
            else -> throw CreditsUnavailableException()
        }
    }

    override suspend fun createInvitation(accessToken: String): CreditInvitationDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "credits.createInvitation")
            bearerAuth(accessToken)
        }
        return when (response.status) {
            // Only 201 succeeds here; a 200 reply throws unavailable.
            HttpStatusCode.Created -> response.body()
            HttpStatusCode.Unauthorized -> throw CreditsUnauthorizedException()
            else -> throw CreditsUnavailableException()
        }
    }

    override suspend fun recordDailyAccess(accessToken: String) {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "credits.dailyAccess")
            bearerAuth(accessToken)
        }
        when (response.status) {
            // Only 204 succeeds, and no body is read.
            HttpStatusCode.NoContent -> Unit
            HttpStatusCode.Unauthorized -> throw CreditsUnauthorizedException()
            else -> throw CreditsUnavailableException()
        }
    }
}
