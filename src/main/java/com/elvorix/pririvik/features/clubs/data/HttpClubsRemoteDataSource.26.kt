package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient
) : ClubsRemoteDataSource {
    override suspend fun deletePlayerRating(
        accessToken: String,
        clubId: Int,
        season: Int?,
        request: DeletePlayerRatingRequestDto?
    ): ClubPlayerRatingDto {
        val response = httpClient.delete(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.playerRatings")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                // A null season leaves the parameter out entirely instead of sending an empty
                // value.
                season?.let { parameters.append("season", it.toString()) }
            }
            // The body carries the rating selection even though this is a DELETE; request may be
            // null.
            setBody(request)
        }

        // Any status other than OK maps to a domain error.
        return when (response.status) {
            // Only 200 is decoded; other 2xx codes such as 204 reach the else branch and throw
            // ClubsUnavailableException.
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidPlayerRatingException()
            else -> throw ClubsUnavailableException()
        }
    }

}
