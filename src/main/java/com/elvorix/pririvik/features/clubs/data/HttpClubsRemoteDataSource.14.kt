package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(private val backendServiceConfig: BackendServiceConfig, private val httpClient: HttpClient) : ClubsRemoteDataSource {
    // Posts a round lineup action for a club and maps the backend's
    // responses to rounds or to the matching error.
    override suspend fun postRoundAction(
        accessToken: String,
        clubId: Int,
        request: ClubRoundLineupRequestDto?,
    ): ClubRoundsDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                this,
                "club.rounds",
            )
            jsonContentType()
            bearerAuth(accessToken)
            url {
                // The club id travels as the "club" query parameter on the shared service URL.
                parameters.append("club", clubId.toString())
            }
            setBody(request)
        }

        // Only 200 reaches the decoding below; every other status, including other 2xx codes,
        // becomes an exception.
        when (response.status) {
            HttpStatusCode.OK -> Unit
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest,
            HttpStatusCode.Conflict -> {
                // A missing or unparseable error body must not hide the status, so any decoding
                // failure falls back to a null message.
                val message = try {
                    response.body<ClubNextMatchErrorDto>().error
                } catch (_: Exception) {
                    null
                }
                throw InvalidNextMatchOperationException(message)
            }

            else -> throw ClubsUnavailableException()
        }

        return response.body()
    }
}
