package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {

    override suspend fun saveNextMatchAction(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        request: ClubNextMatchActionRequestDto?,
        method: ClubNextMatchHttpMethod,
    ): ClubNextMatchDto {
        val response = httpClient.request {
            // This when is an expression, so adding a ClubNextMatchHttpMethod value without a
            // branch here fails compilation.
            this.method = when (method) {
                ClubNextMatchHttpMethod.Post -> HttpMethod.Post
                ClubNextMatchHttpMethod.Patch -> HttpMethod.Patch
                ClubNextMatchHttpMethod.Delete -> HttpMethod.Delete
            }
            url(backendServiceConfig.serviceUrl())
            backendServiceConfig.selectBackendCapability(this, "club.nextMatch")
            jsonContentType()
            bearerAuth(accessToken)
            // Query parameters are appended only after the base URL is set, because url(String)
            // replaces the whole URL and would drop them if it ran later.
            url {
                parameters.append("club", clubId.toString())
                parameters.append("season", season.toString())
                parameters.append("round", round.toString())
            }
            setBody(request)
        }
        // Only 200 counts as success; any other status without its own branch, including other 2xx
        // codes, surfaces as ClubsUnavailableException.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest,
            HttpStatusCode.Conflict -> {
                // An unreadable error body still reports the operation as invalid, just without a reason
                val errorMessage = try {
                    response.body<ClubNextMatchErrorDto>().error
                } catch (e: Exception) {
                    null
                }
                throw InvalidNextMatchOperationException(errorMessage)
            }
            else -> throw ClubsUnavailableException()
        }
    }
}
