/*
 * Implements AgendaRemoteDataSource over a Ktor HttpClient, where every operation sends to the
 * single URL returned by backendServiceConfig.serviceUrl() and picks the backend operation by
 * handing the request builder and a capability key such as "agenda.user" to
 * selectBackendCapability. Each method then adds bearer authentication, query parameters or a JSON
 * body, and turns the response status into either the decoded DTO on 200 or a domain exception.
 * The two private HttpResponse extensions at the bottom read the error body for a 400 or 409 and
 * choose a more specific exception. The class keeps no mutable state of its own, only the injected
 * config and client.
 */
package com.elvorix.pririvik.features.agenda.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.datetime.LocalDate

class HttpAgendaRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : AgendaRemoteDataSource {

    override suspend fun getUserAgenda(
        accessToken: String,
        fromDate: LocalDate?,
        includePendingEventActions: Boolean,
        includePlayedSportEventsDistribution: Boolean,
    ): UserAgendaResponseDto {
        val serviceUrl = backendServiceConfig.serviceUrl()
        val response = httpClient.get(serviceUrl) {
            // The builder itself is passed as this, so whatever the capability selection sets is
            // applied to this request before the token and parameters are added.
            backendServiceConfig.selectBackendCapability(
                this,
                "agenda.user",
            )
            bearerAuth(accessToken)
            // A null fromDate leaves from_date out of the request; otherwise LocalDate.toString()
            // gives the ISO yyyy-MM-dd form.
            if (fromDate != null) {
                parameter("from_date", fromDate.toString())
            }
            // Flags are sent only as "1" and only when true; false omits the parameter rather than
            // sending "0".
            if (includePendingEventActions) {
                parameter(
                    "include_pending_event_actions",
                    "1",
                )
            }
            if (includePlayedSportEventsDistribution) {
                parameter(
                    "include_played_sport_events_distribution",
                    "1",
                )
            }
        }
        // Only 200 counts as success: any other 2xx, such as 204, falls to else and becomes
        // AgendaUnavailableException, as do 403 and 404 for this call.
        return when (response.status) {
            HttpStatusCode.OK -> response.body<UserAgendaResponseDto>()
            HttpStatusCode.Unauthorized -> throw AgendaUnauthorizedException()
            else -> throw AgendaUnavailableException()
        }
    }

    override suspend fun getStandaloneSportEventParticipants(
        accessToken: String,
        sportEventId: String,
    ): StandaloneSportEventParticipantsResponseDto {
        val serviceUrl = backendServiceConfig.serviceUrl()
        val response = httpClient.get(serviceUrl) {
            backendServiceConfig.selectBackendCapability(
                this,
                "agenda.participants",
            )
            bearerAuth(accessToken)
            // The id goes into the query string because GET carries no body here.
            parameter("sport_event_id", sportEventId)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body<StandaloneSportEventParticipantsResponseDto>()
            HttpStatusCode.Unauthorized -> throw AgendaUnauthorizedException()
            HttpStatusCode.NotFound -> throw AgendaNotFoundException()
            else -> throw AgendaUnavailableException()
        }
    }

    override suspend fun searchStandaloneSportEventUsers(
        accessToken: String,
        request: ManageStandaloneSportEventParticipantRequestDto,
    ): StandaloneSportEventUsersResponseDto {
        // Uses the same capability key, HTTP verb and request DTO type as
        // manageStandaloneSportEventParticipant with Post, so both requests are built the same
        // way; only the expected response type differs.
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                this,
                "agenda.participants",
            )
            bearerAuth(accessToken)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body<StandaloneSportEventUsersResponseDto>()
            HttpStatusCode.Unauthorized -> throw AgendaUnauthorizedException()
            HttpStatusCode.Forbidden -> throw AgendaForbiddenException()
            HttpStatusCode.NotFound -> throw AgendaNotFoundException()
            else -> throw AgendaUnavailableException()
        }
    }

    override suspend fun manageStandaloneSportEventParticipant(
        accessToken: String,
        request: ManageStandaloneSportEventParticipantRequestDto,
        method: AgendaActionHttpMethod,
    ): StandaloneSportEventParticipantsResponseDto {
        val serviceUrl = backendServiceConfig.serviceUrl()
        // The when has no else branch, so it covers every AgendaActionHttpMethod value; adding a
        // value stops compilation here until a branch is written for it.
        val response = when (method) {
            AgendaActionHttpMethod.Post -> httpClient.post(serviceUrl) {
                backendServiceConfig.selectBackendCapability(
                    this,
                    "agenda.participants",
                )
                bearerAuth(accessToken)
                contentType(ContentType.Application.Json)
                setBody(request)
            }

            AgendaActionHttpMethod.Patch -> httpClient.patch(serviceUrl) {
                backendServiceConfig.selectBackendCapability(
                    this,
                    "agenda.participants",
                )
                bearerAuth(accessToken)
                contentType(ContentType.Application.Json)
                setBody(request)
            }

            // DELETE also carries the JSON request body, built the same way as the Post and Patch
            // branches.
            AgendaActionHttpMethod.Delete -> httpClient.delete(serviceUrl) {
                backendServiceConfig.selectBackendCapability(
                    this,
                    "agenda.participants",
                )
                bearerAuth(accessToken)
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        }
        // A 400 here becomes AgendaInvalidDataException without reading the body, unlike
        // saveAttendance and saveStandaloneSportEventRegistration, which read its error code.
        return when (response.status) {
            // All three verbs decode the same participants response type, so a caller receives the
            // updated participant list whichever method it chose.
            HttpStatusCode.OK -> response.body<StandaloneSportEventParticipantsResponseDto>()
            HttpStatusCode.BadRequest -> throw AgendaInvalidDataException()
            HttpStatusCode.Unauthorized -> throw AgendaUnauthorizedException()
            HttpStatusCode.Forbidden -> throw AgendaForbiddenException()
            HttpStatusCode.NotFound -> throw AgendaNotFoundException()
            else -> throw AgendaUnavailableException()
        }
    }

    override suspend fun saveAttendance(
        accessToken: String,
        request: SaveAttendanceRequestDto,
    ): SaveAttendanceResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                this,
                "agenda.attendance",
            )
            bearerAuth(accessToken)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body<SaveAttendanceResponseDto>()
            // 400 and 409 read the error code in the body (overlap or capacity reached); the
            // other error statuses throw without reading it.
            HttpStatusCode.BadRequest -> throw response.toAgendaBadRequestException()
            // A 409 whose body does not carry the capacity code still maps to
            // AgendaInvalidDataException, not to AgendaUnavailableException.
            HttpStatusCode.Conflict -> throw response.toAgendaAttendanceException()
            HttpStatusCode.Unauthorized -> throw AgendaUnauthorizedException()
            HttpStatusCode.NotFound -> throw AgendaNotFoundException()
            else -> throw AgendaUnavailableException()
        }
    }

    override suspend fun saveSportEventPublication(
        accessToken: String,
        request: SaveSportEventPublicationRequestDto,
    ): SaveSportEventPublicationResponseDto {
        // Publication is saved with PATCH, and its status mapping separates only 401 from the
        // rest, so 400, 403 and 404 all reach the caller as AgendaUnavailableException.
        val response = httpClient.patch(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                this,
                "agenda.publication",
            )
            bearerAuth(accessToken)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body<SaveSportEventPublicationResponseDto>()
            HttpStatusCode.Unauthorized -> throw AgendaUnauthorizedException()
            else -> throw AgendaUnavailableException()
        }
    }

    override suspend fun saveStandaloneSportEventRegistration(
        accessToken: String,
        request: SaveStandaloneSportEventRegistrationRequestDto,
    ): SaveStandaloneSportEventRegistrationResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                this,
                "agenda.registration",
            )
            bearerAuth(accessToken)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body<SaveStandaloneSportEventRegistrationResponseDto>()
            // A 400 is checked for the overlap code as in saveAttendance, but 409 has no branch
            // here and falls to AgendaUnavailableException.
            HttpStatusCode.BadRequest -> throw response.toAgendaBadRequestException()
            HttpStatusCode.Unauthorized -> throw AgendaUnauthorizedException()
            HttpStatusCode.NotFound -> throw AgendaNotFoundException()
            else -> throw AgendaUnavailableException()
        }
    }
}

/**
 * Returns the exception instead of throwing it, so each call site writes throw and the when stays
 * an expression. runCatching turns any failure to decode the body (empty, not JSON, or missing the
 * field) into a null code, which then yields AgendaInvalidDataException. For example, a body whose
 * error field is "sport_event_overlap" gives AgendaAttendanceOverlapException, and any other
 * string gives AgendaInvalidDataException.
 */
private suspend fun HttpResponse.toAgendaBadRequestException(): RuntimeException {
    val code = runCatching { body<AgendaErrorResponseDto>().error }.getOrNull()
    // The code is compared exactly, so a different spelling or case does not match and falls to
    // the else branch.
    return if (code == "sport_event_overlap") {
        AgendaAttendanceOverlapException()
    } else {
        AgendaInvalidDataException()
    }
}

/**
 * Works like toAgendaBadRequestException but matches only "sport_event_capacity_reached". Any
 * other code, or a body that cannot be decoded, produces AgendaInvalidDataException.
 */
private suspend fun HttpResponse.toAgendaAttendanceException(): RuntimeException {
    val code = runCatching { body<AgendaErrorResponseDto>().error }.getOrNull()
    return if (code == "sport_event_capacity_reached") {
        AgendaAttendanceCapacityReachedException()
    } else {
        AgendaInvalidDataException()
    }
}
