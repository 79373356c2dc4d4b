/*
 * Both calls send to the one service URL and let the backend config tag the request with an
 * operation name. The catalogue is a GET, and creation is a JSON POST carrying the bearer token.
 * The body is deserialised only on 200; other statuses throw before any body is read.
 */
package com.elvorix.pririvik.features.sportevent.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

/**
 * Sends sport event calls to the single service URL, picking the operation with
 * selectBackendCapability. Any status other than 200 becomes a typed exception.
 */
class HttpSportEventRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : SportEventRemoteDataSource {
    override suspend fun getActiveSports(): ActiveSportsResponseDto {
        // The catalogue is read without an access token.
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            // The request builder is passed in so the config can add whatever marks the operation.
            backendServiceConfig.selectBackendCapability(this, "sport_event.activeSports")
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            else -> throw SportEventUnavailableException()
        }
    }

    override suspend fun createSportEvent(
        accessToken: String,
        request: CreateSportEventRequestDto,
    ): CreateSportEventResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "sport_event.create")
            bearerAuth(accessToken)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // Only creation tells 401 apart; every other status that is not 200, including other 2xx
        // codes, becomes the unavailable exception.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw SportEventUnauthorizedException()
            else -> throw SportEventUnavailableException()
        }
    }
}
