package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {
    /**
     * Sends the permissions as a JSON PUT. A decoded result is returned only on 200, and every
     * other status ends in an exception.
     */
    override suspend fun saveMemberPermissions(
        accessToken: String,
        clubId: Int,
        request: SaveMemberPermissionsRequestDto,
    ): ClubPermissionsDto {
        val response = httpClient.put(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.permissions")
            jsonContentType()
            bearerAuth(accessToken)
            // The club id goes as the "club" query parameter, not in the path.
            url { parameters.append("club", clubId.toString()) }
            setBody(request)
        }
        // Any status other than the listed ones means the service is unavailable.
        return when (response.status) {
            // The body is decoded only here, so error responses are never parsed as
            // ClubPermissionsDto.
            HttpStatusCode.OK -> response.body<ClubPermissionsDto>()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidClubPermissionsException()
            else -> throw ClubsUnavailableException()
        }
    }
}
