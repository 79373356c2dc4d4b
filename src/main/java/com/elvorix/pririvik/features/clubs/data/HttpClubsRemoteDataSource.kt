package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.JsonConvertException

// Remote access to the backend's club endpoints; HTTP failures are mapped to
// domain exceptions.
class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {

    override suspend fun getClubs(accessToken: String): ClubsResponseDto {
        val response =
            httpClient.get(backendServiceConfig.serviceUrl()) {
                // Picks the "user.clubs" capability on this request.
                backendServiceConfig.selectBackendCapability(this, "user.clubs")
                bearerAuth(accessToken)
            }

        return when (response.status) {
            HttpStatusCode.OK ->
                try {
                    response.body()
                } catch (_: JsonConvertException) {
                    throw ClubsUnavailableException()
                }
            // Only 401 maps to unauthorized; every other non-200 status, including 403 and 5xx,
            // becomes unavailable.
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            else -> throw ClubsUnavailableException()
        }
    }
}
