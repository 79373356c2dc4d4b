package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {
    override suspend fun closeCurrentSeason(
        accessToken: String,
        clubId: Int,
    ) {
        val response =
            httpClient.patch(backendServiceConfig.serviceUrl()) {
                // Every call goes to the same service URL; the capability name is what tells the
                // operations apart.
                backendServiceConfig.selectBackendCapability(this, "club.closeCurrentSeason")
                bearerAuth(accessToken)
                parameter("club", clubId)
            }
        // Only 200 counts as success; any other status, including another 2xx such as 204, ends in
        // ClubsUnavailableException.
        when (response.status) {
            HttpStatusCode.OK -> Unit
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            // A 409 here carries no reason; its body is never read.
            HttpStatusCode.Conflict -> throw CloseCurrentSeasonInvalidStateException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun saveRoundLineup(
        accessToken: String,
        clubId: Int,
        request: ClubRoundLineupRequestDto,
    ): ClubRoundsDto {
        val response =
            httpClient.patch(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "club.rounds")
                // Only this call sends a body, so only it declares a JSON content type.
                jsonContentType()
                bearerAuth(accessToken)
                parameter("club", clubId)
                setBody(request)
            }
        when (response.status) {
            HttpStatusCode.OK -> return response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            // 400 and 409 raise the same exception, so callers can tell them apart only through
            // the reason string.
            HttpStatusCode.BadRequest, HttpStatusCode.Conflict -> {
                // An unreadable error body still yields the exception, just without a reason.
                val reason =
                    try {
                        response.body<ClubNextMatchErrorDto>().error
                    } catch (e: Exception) {
                        null
                    }
                throw InvalidNextMatchOperationException(reason)
            }
            else -> throw ClubsUnavailableException()
        }
    }
}
