package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {

    override suspend fun updateAttendanceResult(
        accessToken: String,
        clubId: Int,
        request: ClubAttendanceResultUpdateDto,
    ): ClubAttendanceDto {
        // Every club call uses the same service URL, so the capability string set below is what
        // tells this request apart.
        val response = httpClient.put(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.attendance")
            jsonContentType()
            bearerAuth(accessToken)
            // The club id is sent as the "club" query parameter, not in the path.
            url { parameters.append("club", clubId.toString()) }
            setBody(request)
        }

        // Only 200 returns a body; every other status, including other 2xx codes, becomes a club
        // exception, with unlisted ones treated as the service being unavailable.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getClubCredits(accessToken: String, clubId: Int): ClubCreditOverviewDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.credits")
            // No JSON content type here, since this GET sends no body.
            bearerAuth(accessToken)
            url { parameters.append("club", clubId.toString()) }
        }
        return clubCreditResponse(response.status, response)
    }
}
