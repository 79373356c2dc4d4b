package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.parameter
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient
) : ClubsRemoteDataSource {

    override suspend fun saveSeasonSettings(
        accessToken: String,
        clubId: Int,
        request: SaveSeasonSettingsRequestDto
    ): ClubsResponseDto {
        val response = httpClient.put(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "club.settings")
            jsonContentType()
            bearerAuth(accessToken)
            // The club id travels as a query parameter, separate from the settings in the body.
            parameter("club", clubId)
            setBody(request)
        }

        // Only 200 yields a body. Any other status, including other 2xx codes, throws, and
        // unlisted codes become ClubsUnavailableException.
        when (response.status) {
            HttpStatusCode.OK -> return response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            // 400 is read as rejected season settings.
            HttpStatusCode.BadRequest -> throw InvalidSeasonSettingsException()
            else -> throw ClubsUnavailableException()
        }
    }

    /**
     * All five member actions make the identical call with the same arguments, so the request
     * alone must tell them apart.
     */
    override suspend fun validateMember(accessToken: String, request: ClubMemberStatusRequestDto) =
        saveMemberStatus(accessToken, request)

    override suspend fun rejectMember(accessToken: String, request: ClubMemberStatusRequestDto) =
        saveMemberStatus(accessToken, request)

    override suspend fun clearMemberInjury(accessToken: String, request: ClubMemberStatusRequestDto) =
        saveMemberStatus(accessToken, request)

    override suspend fun removeMember(accessToken: String, request: ClubMemberStatusRequestDto) =
        saveMemberStatus(accessToken, request)

    override suspend fun reactivateMember(accessToken: String, request: ClubMemberStatusRequestDto) =
        saveMemberStatus(accessToken, request)

}
