package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

internal class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient
) : ClubsRemoteDataSource {
    override suspend fun searchMembershipClubs(
        accessToken: String,
        request: ClubMembershipSearchRequestDto
    ): ClubMembershipSearchResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            // Both searches send the same URL and "user.clubs" capability, so only the request
            // body tells them apart.
            with(backendServiceConfig) { selectBackendCapability("user.clubs") }
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }

        // Only 200 is decoded. Other success codes, such as 204, fall to else and surface as
        // ClubsUnavailableException, the same as server errors.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            // 401 gets its own exception, separate from an outage, so callers can handle a
            // rejected token differently.
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun searchClubsInBounds(
        accessToken: String,
        request: ClubMapSearchRequestDto
    ): ClubMapSearchResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            with(backendServiceConfig) { selectBackendCapability("user.clubs") }
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }

        // Same status mapping as searchMembershipClubs.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

}
