package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.body
import io.ktor.http.HttpStatusCode

// Sends the club delete and club archive/reactivate requests over HTTP and maps
// the failure statuses to the club exceptions.
class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {
    override suspend fun deleteClub(
        accessToken: String,
        clubId: Int,
    ): DeleteClubResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(
                ClubMembershipRequestDto(
                    action = "delete_club",
                    clubId = clubId,
                ),
            )
        }
        // The body is decoded only on 200. Any unlisted status, including other 2xx codes, throws
        // ClubsUnavailableException.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            // A 409 on delete means the club still has members or content, so it maps to
            // ClubNotEmptyException.
            HttpStatusCode.Conflict -> throw ClubNotEmptyException()
            else -> throw ClubsUnavailableException()
        }
    }

    override suspend fun setClubArchived(
        accessToken: String,
        clubId: Int,
        archived: Boolean,
    ): ClubsResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            // Archive and reactivate share one request; only the action string in the body tells
            // them apart.
            setBody(
                ClubMembershipRequestDto(
                    action = if (archived) "archive_club" else "reactivate_club",
                    clubId = clubId,
                ),
            )
        }
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            // The same 409 maps to ClubArchiveBlockedException here, not to the not-empty error
            // used by deleteClub.
            HttpStatusCode.Conflict -> throw ClubArchiveBlockedException()
            else -> throw ClubsUnavailableException()
        }
    }

}
