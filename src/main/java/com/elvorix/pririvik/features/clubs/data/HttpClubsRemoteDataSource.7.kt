package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.jsonContentType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient
) : ClubsRemoteDataSource {

    override suspend fun purchaseClubCreditUnlock(
        accessToken: String,
        clubId: Int,
        request: ClubCreditPurchaseRequestDto
    ): ClubCreditOverviewDto {
        val response = httpClient.preparePost {
            url(backendServiceConfig.serviceUrl())
            backendServiceConfig.selectBackendCapability(this, "club.credits")
            jsonContentType()
            bearerAuth(accessToken)
            // Must come after url(serviceUrl()) above, because that call replaces the whole URL
            // and running it later would drop this parameter. For example, clubId 42 adds club=42
            // to the query.
            url {
                parameters.append("club", clubId.toString())
            }
            setBody(request)
        }.execute()

        return clubCreditResponse(response.status, response)
    }

    override suspend fun searchAttendanceUsers(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        query: String
    ): ClubNextMatchUsersDto {
        val response = httpClient.preparePost {
            url(backendServiceConfig.serviceUrl())
            backendServiceConfig.selectBackendCapability(this, "agenda.participants")
            jsonContentType()
            bearerAuth(accessToken)
            setBody(
                ClubAttendanceParticipantActionDto(
                    eventId = attendanceSportEventId(clubId = clubId, season = season, round = round),
                    action = "search_users",
                    query = query
                )
            )
        }.execute()

        // Only 200 is decoded. Unlisted statuses, including other 2xx codes, become
        // ClubsUnavailableException.
        return when (response.status) {
            HttpStatusCode.OK -> response.body()
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

}

/**
 * Only 200 yields a body. Every status not listed, including other 2xx codes, becomes
 * ClubsUnavailableException.
 */
internal suspend fun clubCreditResponse(
    status: HttpStatusCode,
    response: HttpResponse
): ClubCreditOverviewDto {
    return when (status) {
        HttpStatusCode.OK -> response.body()
        HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
        HttpStatusCode.Forbidden -> throw ClubForbiddenException()
        // A 404 here raises ClubsUnavailableException, whereas searchAttendanceUsers maps 404 to
        // ClubNotFoundException.
        HttpStatusCode.NotFound -> throw ClubsUnavailableException()
        // A 402 is reported the same way as a 400, as InvalidClubDataException.
        HttpStatusCode.PaymentRequired -> throw InvalidClubDataException()
        HttpStatusCode.BadRequest -> throw InvalidClubDataException()
        else -> throw ClubsUnavailableException()
    }
}
