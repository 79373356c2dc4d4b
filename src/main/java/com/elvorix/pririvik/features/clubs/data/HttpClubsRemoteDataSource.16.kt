package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.JsonConvertException

// Fetches club standings and club statistics over HTTP and maps failed responses to errors.
internal class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient
) : ClubsRemoteDataSource {
    override suspend fun getStandings(
        accessToken: String,
        clubId: Int,
        season: Int?,
        round: Int?,
        mode: ClubStandingsMode,
        playerScope: ClubStandingsPlayerScope
    ): ClubStandingsDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            // The capability name picks which backend operation this shared service URL serves.
            backendServiceConfig.selectBackendCapability(this, "club.standings")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                // Null season or round leaves the parameter out of the query instead of sending an
                // empty value.
                season?.let { parameters.append("season", it.toString()) }
                round?.let { parameters.append("round", it.toString()) }
                parameters.append("standings_mode", mode.toRequestValue())
                parameters.append("player_scope", playerScope.toRequestValue())
            }
        }

        // Only 200 counts as success; any other status, including other 2xx codes, ends in an
        // exception.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getStatistics(
        accessToken: String,
        clubId: Int,
        season: Int?,
        range: String,
        scope: String?
    ): ClubStatisticsDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.statistics")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                season?.let { parameters.append("season", it.toString()) }
                parameters.append("range", range)
                // Range is always sent; scope only when it is non-null.
                scope?.let { parameters.append("scope", it) }
            }
        }

        return when (response.status) {
            // A 200 whose body can't be converted to ClubStatisticsDto is reported as unavailable,
            // the same as a server error, so callers see one failure type for both.
            HttpStatusCode.OK -> try {
                response.body()
            } catch (error: JsonConvertException) {
                throw ClubsUnavailableException()
            }
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

}
