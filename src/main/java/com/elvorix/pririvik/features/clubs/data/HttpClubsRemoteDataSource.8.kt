package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.network.jsonContentType
import com.elvorix.pririvik.core.network.BackendServiceConfig
import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode

/**
 * Both calls post to one service URL and are routed by the "agenda.participants" capability.
 */
class HttpClubsRemoteDataSource(
    private val backendServiceConfig: BackendServiceConfig,
    private val httpClient: HttpClient
) : ClubsRemoteDataSource {

    override suspend fun addAttendanceParticipant(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int
    ) {
        val response = httpClient.post(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                this,
                "agenda.participants"
            )
            jsonContentType()
            bearerAuth(accessToken)
            setBody(
                ClubAttendanceParticipantActionDto(
                    sportEventId = attendanceSportEventId(clubId, season, round),
                    action = "add_user",
                    userId = userId
                )
            )
        }
        requireSuccessfulAttendanceParticipantAction(response.status)
    }

    override suspend fun removeAttendanceParticipant(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int
    ) {
        // This DELETE still carries a JSON body; only the action string differs from the add
        // request.
        val response = httpClient.delete(backendServiceConfig.serviceUrl()) {
            backendServiceConfig.selectBackendCapability(
                this,
                "agenda.participants"
            )
            jsonContentType()
            bearerAuth(accessToken)
            setBody(
                ClubAttendanceParticipantActionDto(
                    sportEventId = attendanceSportEventId(clubId, season, round),
                    action = "remove_user",
                    userId = userId
                )
            )
        }
        requireSuccessfulAttendanceParticipantAction(response.status)
    }

    /**
     * Add and remove must build the same id for a round, e.g. clubId 7, season 5, round 3 gives
     * "jornada-7-5-3".
     */
    private fun attendanceSportEventId(clubId: Int, season: Int, round: Int): String {
        return "jornada-$clubId-$season-$round"
    }

    private fun requireSuccessfulAttendanceParticipantAction(status: HttpStatusCode) {
        // Only an exact 200 counts as success; any other 2xx, such as 201 or 204, falls to the
        // else branch and surfaces as ClubsUnavailableException.
        when (status) {
            HttpStatusCode.OK -> Unit
            HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
            HttpStatusCode.Forbidden -> throw ClubForbiddenException()
            HttpStatusCode.NotFound -> throw ClubNotFoundException()
            HttpStatusCode.BadRequest -> throw InvalidClubDataException()
            else -> throw ClubsUnavailableException()
        }
    }

}
