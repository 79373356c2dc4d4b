package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource internal constructor(
	private val backendServiceConfig: BackendServiceConfig,
	private val httpClient: HttpClient,
) : ClubsRemoteDataSource {
	private suspend fun fineMutation(
		accessToken: String,
		clubId: Int,
		status: String,
		request: ClubFinesMutationDto,
		method: String,
	): ClubFinesDto {
		// Any method other than "post" or "patch" is sent as DELETE.
		val response = when (method) {
			"post" -> httpClient.post(backendServiceConfig.serviceUrl()) {
				configureFineMutation(accessToken, clubId, status, request)
			}

			"patch" -> httpClient.patch(backendServiceConfig.serviceUrl()) {
				configureFineMutation(accessToken, clubId, status, request)
			}

			else -> httpClient.delete(backendServiceConfig.serviceUrl()) {
				configureFineMutation(accessToken, clubId, status, request)
			}
		}
		// The body is read only inside the lambda, so error responses are never deserialized as
		// ClubFinesDto.
		return finesResponse(response.status) { response.body() }
	}

	/**
	 * All three verbs share this setup, so a DELETE also carries the JSON body and the club and
	 * status query parameters.
	 */
	private fun HttpRequestBuilder.configureFineMutation(
		accessToken: String,
		clubId: Int,
		status: String,
		request: ClubFinesMutationDto,
	) {
		backendServiceConfig.selectBackendCapability(this, "club.fines")
		jsonContentType()
		bearerAuth(accessToken)
		url {
			parameters.append("club", clubId.toString())
			parameters.append("status", status)
		}
		setBody(request)
	}

	/**
	 * Only 200 yields a result. Any other status, including other 2xx codes such as 201 or 204,
	 * throws ClubsUnavailableException.
	 */
	private suspend fun finesResponse(status: HttpStatusCode, body: suspend () -> ClubFinesDto): ClubFinesDto = when (status) {
		HttpStatusCode.OK -> body()
		HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
		HttpStatusCode.Forbidden -> throw ClubForbiddenException()
		HttpStatusCode.NotFound -> throw ClubNotFoundException()
		HttpStatusCode.BadRequest -> throw InvalidClubDataException()
		HttpStatusCode.Conflict -> throw ClubFinesConflictException()
		else -> throw ClubsUnavailableException()
	}
}
