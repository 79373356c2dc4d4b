package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode

/**
 * Fetches club data from the backend and turns each response status into either a decoded DTO or a
 * club-specific exception.
 */
class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {

    override suspend fun getOpenEvents(
        accessToken: String,
        clubId: Int,
        scope: String,
    ): ClubOpenEventsDto {
        val response = httpClient.get {
            // The base URL is set before the url block so the query parameters below are added to
            // it rather than overwritten.
            url(backendServiceConfig.serviceUrl())
            backendServiceConfig.selectBackendCapability(this, "club.openEvents")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                // scope is passed through as given, with no validation here.
                parameters.append("scope", scope)
            }
        }
        
        // Only 200 is decoded. Any other status except 401 and 404, including other 2xx codes,
        // becomes ClubsUnavailableException.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getNextMatch(
        accessToken: String,
        clubId: Int,
        season: Int?,
        round: Int?,
    ): ClubNextMatchDto {
        val response = httpClient.get {
            url(backendServiceConfig.serviceUrl())
            backendServiceConfig.selectBackendCapability(this, "club.nextMatch")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                // Season and round are only sent when given
                if (season != null) parameters.append("season", season.toString())
                if (round != null) parameters.append("round", round.toString())
            }
        }
        
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }
}
