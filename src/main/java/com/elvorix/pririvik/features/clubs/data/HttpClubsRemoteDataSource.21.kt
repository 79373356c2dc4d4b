package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

internal class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {
    override suspend fun setDefaultClub(
        accessToken: String,
        clubId: Int,
    ): ClubsResponseDto {
        val response = httpClient.patch(backendServiceConfig.serviceUrl()) {
            // Both calls share serviceUrl. Only the capability string tells the two operations
            // apart.
            backendServiceConfig.selectBackendCapability(
                operation = this,
                capability = "user.clubs",
            )
            jsonContentType()
            bearerAuth(accessToken)
            setBody(SetDefaultClubRequestDto(clubId = clubId))
        }

        // Only 200 is decoded. Every other status, including other 2xx codes, becomes
        // ClubsUnavailableException.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun saveTeamConfiguration(
        accessToken: String,
        clubId: Int,
        request: SaveTeamConfigurationRequestDto,
    ): ClubsResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                operation = this,
                capability = "club.teams",
            )
            jsonContentType()
            bearerAuth(accessToken)
            url {
                // The club id goes in the query string, so the body holds only the team
                // configuration.
                parameters.append("club", clubId.toString())
            }
            setBody(request)
        }

        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            // A 400 here means an invalid team configuration. setDefaultClub has no such case and
            // maps 400 to unavailable.
            HttpStatusCode.BadRequest -> throw InvalidTeamConfigurationException()
            else -> throw ClubsUnavailableException()
        }
    }

}
