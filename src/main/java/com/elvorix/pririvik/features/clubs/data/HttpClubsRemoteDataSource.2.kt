package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

/**
 * Sends club creation to the backend and turns the HTTP status into a DTO or a club-specific
 * exception.
 */
class HttpClubsRemoteDataSource(
    private val httpClient: HttpClient,
    private val backendServiceConfig: BackendServiceConfig,
) : ClubsRemoteDataSource {

    override suspend fun createClub(accessToken: String, request: CreateClubRequestDto): ClubsResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }

        // Only 200 counts as success; any other status, including other 2xx codes, ends in
        // ClubsUnavailableException.
        return when (response.status) {
            HttpStatusCode.OK -> response.body<ClubsResponseDto>()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.BadRequest -> {
                // An unreadable error body is treated as generic invalid data
                val errorCode = runCatching { response.body<ClubErrorResponseDto>().error }.getOrNull()
                // Any other error code, or none at all, is reported as InvalidClubDataException.
                if (errorCode == "duplicate_club_name") {
                    throw DuplicateClubNameException()
                }
                throw InvalidClubDataException()
            }
            else -> throw ClubsUnavailableException()
        }
    }

}
