package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

/**
 * Fetches club data with one bearer-authenticated GET per call.
 */
internal class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {
    override suspend fun getPlayerOfMonth(
        accessToken: String,
        clubId: Int,
        season: Int?,
        month: Int?,
    ): ClubPlayerOfMonthDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            // Both calls use the same service URL, so this capability name is what tells the
            // requests apart.
            backendServiceConfig.selectBackendCapability(this, "club.playerOfMonth")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                // A null season or month is left out of the query rather than sent as an empty
                // value.
                if (season != null) {
                    parameters.append("season", season.toString())
                }
                if (month != null) {
                    parameters.append("month", month.toString())
                }
            }
        }

        // Maps non-OK HTTP status codes to the club exceptions
        if (response.status != HttpStatusCode.OK) {
            when (response.status) {
                HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
                HttpStatusCode.NotFound -> throw ClubNotFoundException()
                else -> throw ClubsUnavailableException()
            }
        }

        // Reached only for a 200 response. The body is decoded into the declared return type.
        return response.body()
    }

    override suspend fun getRounds(
        accessToken: String,
        clubId: Int,
        season: Int?,
        round: Int?,
    ): ClubRoundsDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.rounds")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                if (season != null) {
                    parameters.append("season", season.toString())
                }
                if (round != null) {
                    parameters.append("round", round.toString())
                }
            }
        }

        if (response.status != HttpStatusCode.OK) {
            // Only 200 counts as success. Any other status, including other 2xx codes, becomes
            // ClubsUnavailableException unless it is 401 or 404.
            when (response.status) {
                HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
                HttpStatusCode.NotFound -> throw ClubNotFoundException()
                else -> throw ClubsUnavailableException()
            }
        }

        return response.body()
    }

}
