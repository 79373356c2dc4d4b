package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.put
import io.ktor.client.request.setBody

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {
    override suspend fun getPayments(
        accessToken: String,
        clubId: Int,
        season: Int?,
    ): ClubPaymentsDto {
        val response =
            httpClient.get(backendServiceConfig.serviceUrl()) {
                backendServiceConfig.selectBackendCapability(this, "club.payments")
                bearerAuth(accessToken)
                parameter("club", clubId)
                // Skipped when no season is given
                parameter("season", season)
            }
        // The body is passed as a lambda, so it is decoded only if paymentsResponse calls it for
        // this status.
        return paymentsResponse(response.status) { response.body() }
    }

    override suspend fun savePayment(
        accessToken: String,
        clubId: Int,
        request: ClubPaymentChangeDto,
    ): ClubPaymentsDto {
        val response =
            httpClient.put(backendServiceConfig.serviceUrl()) {
                // Same endpoint and capability as getPayments, so only the PUT method tells a save
                // apart from a read.
                backendServiceConfig.selectBackendCapability(this, "club.payments")
                jsonContentType()
                bearerAuth(accessToken)
                parameter("club", clubId)
                // The request goes out as the JSON body declared above, while the club id travels
                // in the query.
                setBody(request)
            }
        return paymentsResponse(response.status) { response.body() }
    }

}
