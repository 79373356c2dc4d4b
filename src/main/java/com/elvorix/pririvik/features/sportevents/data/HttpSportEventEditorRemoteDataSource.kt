/*
 * Sends sport-event editor requests over HTTP to a single backend service URL and turns each
 * response status into either a decoded DTO or one of the editor exceptions. Every call first asks
 * the backend config to select a capability on the request builder, then attaches the caller's
 * access token as a bearer header. Entry and club-round operations are told apart by the
 * capability name and HTTP method, not by path. Status 401 always becomes the unauthorized
 * exception, and any status a method does not match becomes the unavailable exception.
 */
package com.elvorix.pririvik.features.sportevents.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException

class HttpSportEventEditorRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : SportEventEditorRemoteDataSource {
    override suspend fun getSportEventEntry(
        accessToken: String,
        club: Int,
        season: Int,
        round: Int,
    ): SportEventEntryResponseDto {
        // The entry is addressed by three query parameters, named temporada and jornada for season
        // and round; delete uses the same trio.
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "sport_event.entry")
            bearerAuth(accessToken)
            parameter("club", club)
            parameter("temporada", season)
            parameter("jornada", round)
        }
        // Only 200 reaches body(); any other status, including other 2xx codes such as 201 or 204,
        // ends in an exception.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw SportEventEditorUnauthorizedException()
            HttpStatusCode.NotFound -> throw SportEventEditorNotFoundException()
            else -> throw SportEventEditorUnavailableException()
        }
    }

    override suspend fun updateSportEventEntry(
        accessToken: String,
        request: UpdateSportEventEntryRequestDto,
    ) {
        // The whole request DTO goes as the JSON body. The content type is set explicitly so that
        // setBody serializes it as JSON.
        val response = httpClient.put(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "sport_event.entry")
            bearerAuth(accessToken)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        when (response.status) {
            // A 200 response returns Unit, and its body is never read.
            HttpStatusCode.OK -> Unit
            HttpStatusCode.Unauthorized -> throw SportEventEditorUnauthorizedException()
            HttpStatusCode.NotFound -> throw SportEventEditorNotFoundException()
            else -> throw SportEventEditorUnavailableException()
        }
    }

    override suspend fun deleteSportEventEntry(
        accessToken: String,
        club: Int,
        season: Int,
        round: Int,
    ) {
        // Same capability and parameters as getSportEventEntry; only the HTTP method makes this a
        // delete.
        val response = httpClient.delete(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "sport_event.entry")
            bearerAuth(accessToken)
            parameter("club", club)
            parameter("temporada", season)
            parameter("jornada", round)
        }
        when (response.status) {
            HttpStatusCode.OK -> Unit
            HttpStatusCode.Unauthorized -> throw SportEventEditorUnauthorizedException()
            HttpStatusCode.NotFound -> throw SportEventEditorNotFoundException()
            else -> throw SportEventEditorUnavailableException()
        }
    }

    override suspend fun getClubRoundTemplate(
        accessToken: String,
        clubId: Int,
    ): SportEventEntryResponseDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            // The template is looked up by club alone, with no season or round, under the
            // clubRound capability shared with createClubRound.
            backendServiceConfig.selectBackendCapability(this, "sport_event.clubRound")
            bearerAuth(accessToken)
            parameter("club", clubId)
        }
        // Status handling is delegated so that template and create map failures identically.
        return response.clubRoundResponse()
    }

    override suspend fun createClubRound(
        accessToken: String,
        request: CreateClubRoundRequestDto,
    ): SportEventEntryResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "sport_event.clubRound")
            bearerAuth(accessToken)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return response.clubRoundResponse()
    }

    /**
     * Unlike the other methods, this one catches JsonConvertException and
     * NoTransformationFoundException from decoding a 200 body and rethrows them as unavailable. A
     * success response with a malformed or non-JSON body therefore looks to callers the same as a
     * server error.
     */
    private suspend fun HttpResponse.clubRoundResponse(): SportEventEntryResponseDto =
        when (status) {
            HttpStatusCode.OK -> try {
                body()
            } catch (e: JsonConvertException) {
                throw SportEventEditorUnavailableException()
            } catch (e: NoTransformationFoundException) {
                throw SportEventEditorUnavailableException()
            }
            HttpStatusCode.Unauthorized -> throw SportEventEditorUnauthorizedException()
            HttpStatusCode.NotFound -> throw SportEventEditorNotFoundException()
            else -> throw SportEventEditorUnavailableException()
        }

    override suspend fun searchSportEventsInBounds(
        accessToken: String,
        request: SportEventMapSearchRequestDto,
    ): SportEventMapSearchResponseDto {
        // Search is a POST on the entry capability, with its content type set by the shared
        // jsonContentType helper rather than contentType().
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "sport_event.entry")
            bearerAuth(accessToken)
            jsonContentType()
            setBody(request)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw SportEventEditorUnauthorizedException()
            // A 400 is read as rejected map bounds. A 404 has no case here, so it falls through to
            // unavailable.
            HttpStatusCode.BadRequest -> throw InvalidSportEventBoundsException()
            else -> throw SportEventEditorUnavailableException()
        }
    }

    override suspend fun saveSportEventJoinRequest(
        accessToken: String,
        request: SportEventJoinRequestDto,
    ): SportEventJoinRequestResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "sport_event.entry")
            bearerAuth(accessToken)
            jsonContentType()
            setBody(request)
        }
        // The join request distinguishes four outcomes: a decoded response on 200, unauthorized on
        // 401, not found on 404, and an invalid join request on 400.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw SportEventEditorUnauthorizedException()
            HttpStatusCode.NotFound -> throw SportEventEditorNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidSportEventJoinRequestException()
            else -> throw SportEventEditorUnavailableException()
        }
    }
}
