package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {
    override suspend fun requestMembership(
        accessToken: String,
        request: ClubMembershipRequestDto,
    ): ClubMembershipRequestResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            // Both calls target the same serviceUrl(); besides the HTTP method, the capability
            // name passed here is what sets them apart.
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }

        // Only 200 is decoded. Any other status, including other 2xx codes, throws, and unlisted
        // ones become ClubsUnavailableException.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getAttendance(
        accessToken: String,
        clubId: Int,
        season: Int?,
    ): ClubAttendanceDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.attendance")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                // A null season adds no "season" parameter at all, so the request then carries
                // only "club".
                season?.let { parameters.append("season", it.toString()) }
            }
        }

        // Unlike requestMembership, 404 maps to ClubNotFoundException here, while 400 falls
        // through to ClubsUnavailableException.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            else -> throw ClubsUnavailableException()
        }
    }
}
