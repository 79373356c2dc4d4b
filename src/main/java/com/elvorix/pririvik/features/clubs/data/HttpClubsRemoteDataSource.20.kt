package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient
) : ClubsRemoteDataSource {
    override suspend fun searchNextMatchExternalUsers(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        request: ClubNextMatchActionRequestDto
    ): ClubNextMatchUsersDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.nextMatch")
            jsonContentType()
            bearerAuth(accessToken)
            // Club, season and round travel as query parameters; the JSON body carries only the
            // request DTO.
            url {
                parameters.append("club", clubId.toString())
                parameters.append("season", season.toString())
                parameters.append("round", round.toString())
            }
            setBody(request)
        }
        // Only 200 returns a parsed body. Any other status, even another 2xx, becomes
        // ClubsUnavailableException, while 401, 403 and 404 each map to their own exception type.
        when (response.status) {
            HttpStatusCode.OK -> return response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }
}
