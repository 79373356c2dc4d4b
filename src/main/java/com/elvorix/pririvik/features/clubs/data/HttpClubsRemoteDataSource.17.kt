package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

// Loads club permissions and club player ratings from the backend over HTTP and maps
// failed responses to the club exceptions.
internal class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {
    override suspend fun getPermissions(
        accessToken: String,
        clubId: Int,
    ): ClubPermissionsDto {
        val response =
            httpClient.get(backendServiceConfig.serviceUrl()) {
                // Both calls go to the same service URL; the capability name chosen here is what
                // tells them apart.
                backendServiceConfig.selectBackendCapability(this, "club.permissions")
                bearerAuth(accessToken)
                url {
                    parameters.append("club", clubId.toString())
                }
            }
        // Only a 200 response is read as a body; every other status, including other 2xx codes,
        // throws.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun getPlayerRatings(
        accessToken: String,
        clubId: Int,
        season: Int?,
    ): ClubPlayerRatingsDto {
        val response =
            httpClient.get(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "club.playerRatings")
                bearerAuth(accessToken)
                url {
                    parameters.append("club", clubId.toString())
                    // A null season adds no season parameter, so the request then carries only the
                    // club id.
                    if (season != null) {
                        parameters.append("season", season.toString())
                    }
                }
            }
        // Unlike getPermissions, a 403 is not mapped to ClubForbiddenException here; it falls
        // through to ClubsUnavailableException like any other unlisted status.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            else -> throw ClubsUnavailableException()
        }
    }
}
