package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

internal class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {
    // Saves a player's rating for a club and maps the HTTP outcome to the saved
    // rating or to one of the club-specific exceptions.
    override suspend fun savePlayerRating(
        accessToken: String,
        clubId: Int,
        season: Int?,
        request: SavePlayerRatingRequestDto,
    ): ClubPlayerRatingDto {
        val response = httpClient.put(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.playerRatings")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                // Club and season go in the query string, and the rating goes in the JSON body.
                parameters.append("club", clubId.toString())
                // A null season leaves the parameter out entirely rather than sending an empty
                // value.
                season?.let { parameters.append("season", it.toString()) }
            }
            setBody(request)
        }

        // Only 200 is decoded as a rating. Every other status, including other 2xx codes such as
        // 201 or 204, ends in ClubsUnavailableException.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidPlayerRatingException()
            else -> throw ClubsUnavailableException()
        }
    }

}
