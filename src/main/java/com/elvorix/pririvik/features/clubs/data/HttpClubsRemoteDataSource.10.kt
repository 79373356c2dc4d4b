package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

internal class HttpClubsRemoteDataSource(
    private val httpClient: HttpClient,
    private val backendServiceConfig: BackendServiceConfig
) : ClubsRemoteDataSource {
    override suspend fun deletePayment(
        accessToken: String,
        clubId: Int,
        request: ClubPaymentChangeDto
    ): ClubPaymentsDto {
        val response = httpClient.delete(backendServiceConfig.serviceUrl()) {
            // All club calls share one service URL; the capability name picks the backend
            // operation.
            backendServiceConfig.selectBackendCapability(this, "club.payments")
            jsonContentType()
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
            }
            // The DELETE carries a JSON body, which is why the content type is set above.
            setBody(request)
        }
        // The body is read lazily, so it is decoded only on 200 and never for error statuses.
        return paymentsResponse(response.status) { response.body() }
    }

    // Maps the backend status to the payments result or the matching club error.
    private suspend fun paymentsResponse(status: HttpStatusCode, body: suspend () -> ClubPaymentsDto): ClubPaymentsDto =
        when (status) {
            // Only 200 returns data; any other success code, such as 204, falls through to
            // ClubsUnavailableException.
            HttpStatusCode.OK -> body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }

    override suspend fun getFines(
        accessToken: String,
        clubId: Int,
        season: Int?,
        status: String
    ): ClubFinesDto {
        val response = httpClient.get(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.fines")
            bearerAuth(accessToken)
            url {
                parameters.append("club", clubId.toString())
                // Season is left out of the query when null rather than sent empty.
                season?.let { parameters.append("season", it.toString()) }
                parameters.append("status", status)
            }
        }
        return finesResponse(response.status) { response.body() }
    }

    /**
     * Create, update and delete differ only in the verb name passed to fineMutation.
     */
    override suspend fun createFineMutation(
        accessToken: String,
        clubId: Int,
        status: String,
        request: ClubFinesMutationDto
    ): ClubFinesDto = fineMutation(accessToken, clubId, status, request, "post")

    override suspend fun updateFineMutation(
        accessToken: String,
        clubId: Int,
        status: String,
        request: ClubFinesMutationDto
    ): ClubFinesDto = fineMutation(accessToken, clubId, status, request, "patch")

    override suspend fun deleteFineMutation(
        accessToken: String,
        clubId: Int,
        status: String,
        request: ClubFinesMutationDto
    ): ClubFinesDto = fineMutation(accessToken, clubId, status, request, "delete")
}
