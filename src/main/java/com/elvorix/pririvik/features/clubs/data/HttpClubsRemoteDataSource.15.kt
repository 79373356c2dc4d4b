package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient
) : ClubsRemoteDataSource {
    override suspend fun searchRoundExternalUsers(
        accessToken: String,
        clubId: Int,
        request: ClubRoundLineupRequestDto
    ): ClubNextMatchUsersDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.rounds")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                // The club id travels as the query parameter "club", while the body carries the
                // request DTO.
                parameters.append("club", clubId.toString())
            }
            setBody(request)
        }

        // Only a 200 yields a result; every other status becomes a typed exception, and any status
        // not listed here falls through to ClubsUnavailableException.
        return when (response.status) {
            HttpStatusCode.OK -> response.body<ClubNextMatchUsersDto>()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            // Both 400 and 409 are treated as an invalid next-match operation, carrying the
            // server's error text when it can be read.
            HttpStatusCode.BadRequest,
            HttpStatusCode.Conflict -> {
                // The reason stays null when the error body can't be read.
                val reason = try {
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
