package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.JsonConvertException

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient,
) : ClubsRemoteDataSource {

    override suspend fun updateMemberProfile(
        accessToken: String,
        request: UpdateClubMemberProfileRequestDto,
    ): ClubsResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }
        // Only OK is parsed; any other status, including other 2xx codes, ends in an exception,
        // with ClubsUnavailableException as the fallback.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            // 409 from this call is read as a duplicate member email.
            HttpStatusCode.Conflict -> throw DuplicateClubMemberEmailException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

    private suspend fun saveMemberStatus(
        accessToken: String,
        request: ClubMemberStatusRequestDto,
    ): ClubsResponseDto {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(this, "user.clubs")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(request)
        }

        val status = response.status
        return when {
            // A 200 whose body cannot be converted is reported as ClubsUnavailableException, not
            // as a conversion error.
            status == HttpStatusCode.OK -> try {
                response.body()
            } catch (_: JsonConvertException) {
                throw ClubsUnavailableException()
            }
            else -> throw when (status) {
                HttpStatusCode.Unauthorized -> ClubsUnauthorizedException()
                HttpStatusCode.Forbidden -> ClubForbiddenException()
                // Here 409 means the club's member limit is reached, unlike updateMemberProfile,
                // where 409 means a duplicate member email.
                HttpStatusCode.Conflict -> ClubMemberLimitReachedException()
                HttpStatusCode.BadRequest -> InvalidClubDataException()
                else -> ClubsUnavailableException()
            }
        }
    }
}
