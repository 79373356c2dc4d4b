/*
 * Wraps one backend endpoint for support feedback, reached at config.serviceUrl() with the
 * "support.feedback" capability selected and the caller's token sent as a bearer header. Each
 * operation differs only in HTTP verb, JSON body or "scope" query parameter. Each response status
 * is mapped to a success value or a Support exception, and any status not listed becomes
 * SupportUnavailableException. The class keeps no state between calls.
 */
package com.elvorix.pririvik.features.support.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

internal class HttpSupportRemoteDataSource(
    private val config: BackendServiceConfig,
    private val client: HttpClient
) : SupportRemoteDataSource {

    override suspend fun submit(token: String, request: SupportCreateRequestDto): SupportCreatedDto {
        // The builder block runs before sending, so selectBackendCapability must act on this
        // request builder inside the block for the capability to apply.
        val response = client.post(config.serviceUrl()) {
            config.selectBackendCapability(this, "support.feedback")
            bearerAuth(token)
            jsonContentType()
            setBody(request)
        }
        // Only 201 Created is success here. A 200 OK falls to else and throws
        // SupportUnavailableException. BadRequest and TooManyRequests get their own exceptions in
        // this method.
        return when (response.status) {
            HttpStatusCode.Created -> response.body()
            HttpStatusCode.Unauthorized -> throw SupportUnauthorizedException()
            HttpStatusCode.Forbidden -> throw SupportForbiddenException()
            HttpStatusCode.BadRequest -> throw SupportInvalidException()
            HttpStatusCode.TooManyRequests -> throw SupportRateLimitedException()
            else -> throw SupportUnavailableException()
        }
    }

    /**
     * Sends no scope parameter, unlike listMine and pendingSummary. Both list methods return the
     * same SupportListDto type.
     */
    override suspend fun list(token: String): SupportListDto {
        val response = client.get(config.serviceUrl()) {
            config.selectBackendCapability(this, "support.feedback")
            bearerAuth(token)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw SupportUnauthorizedException()
            HttpStatusCode.Forbidden -> throw SupportForbiddenException()
            else -> throw SupportUnavailableException()
        }
    }

    override suspend fun listMine(token: String): SupportListDto {
        val response = client.get(config.serviceUrl()) {
            config.selectBackendCapability(this, "support.feedback")
            // With scope=mine the same GET is a separate query whose result is also decoded as
            // SupportListDto.
            parameter("scope", "mine")
            bearerAuth(token)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw SupportUnauthorizedException()
            HttpStatusCode.Forbidden -> throw SupportForbiddenException()
            else -> throw SupportUnavailableException()
        }
    }

    override suspend fun pendingSummary(token: String): PendingSupportSummaryDto {
        val response = client.get(config.serviceUrl()) {
            config.selectBackendCapability(this, "support.feedback")
            // The pending_count scope makes the same GET decode into PendingSupportSummaryDto
            // rather than a list.
            parameter("scope", "pending_count")
            bearerAuth(token)
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw SupportUnauthorizedException()
            HttpStatusCode.Forbidden -> throw SupportForbiddenException()
            else -> throw SupportUnavailableException()
        }
    }

    override suspend fun update(token: String, request: SupportUpdateRequestDto) {
        val response = client.patch(config.serviceUrl()) {
            config.selectBackendCapability(this, "support.feedback")
            bearerAuth(token)
            jsonContentType()
            setBody(request)
        }
        // The when is used as a statement, so 204 NoContent only completes normally. A 200 OK also
        // throws SupportUnavailableException. Among these five methods, only update maps NotFound.
        when (response.status) {
            HttpStatusCode.NoContent -> Unit
            HttpStatusCode.Unauthorized -> throw SupportUnauthorizedException()
            HttpStatusCode.Forbidden -> throw SupportForbiddenException()
            HttpStatusCode.BadRequest -> throw SupportInvalidException()
            HttpStatusCode.NotFound -> throw SupportNotFoundException()
            else -> throw SupportUnavailableException()
        }
    }

}
