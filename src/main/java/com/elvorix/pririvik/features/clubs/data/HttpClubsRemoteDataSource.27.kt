package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient
) : ClubsRemoteDataSource {
    override suspend fun setPlayerRatingNotifications(
        accessToken: String,
        clubId: Int,
        request: SetPlayerRatingNotificationsRequestDto
    ): ClubPlayerRatingsDto {
        val response = httpClient.patch(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.playerRatings")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                // The club id goes in the query string, not in the path or the JSON body.
                parameters.append("club", clubId.toString())
            }
            setBody(request)
        }
        // Only 200 OK counts as success. Any other status, even another 2xx, throws, and a status
        // not listed here becomes ClubsUnavailableException.
        if (response.status != HttpStatusCode.OK) {
            throw when (response.status) {
                HttpStatusCode.Unauthorized -> ClubsUnauthorizedException()
                HttpStatusCode.Forbidden -> PlayerRatingNotificationsForbiddenException()
                HttpStatusCode.NotFound -> ClubNotFoundException()
                HttpStatusCode.BadRequest -> InvalidPlayerRatingException()
                else -> ClubsUnavailableException()
            }
        }
        // Reached only on 200, so the body is decoded only for successful responses.
        return response.body()
    }

}
