package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

/**
 * Error code the server can return for a club name that is already taken.
 */
private const val DuplicateClubNameErrorCode = "duplicate_club_name"

/**
 * These strings are what requests carry, so renaming an enum entry leaves the wire value
 * unchanged.
 */
private fun ClubStandingsMode.toRequestValue(): String {
    return when (this) {
        ClubStandingsMode.Season -> "season"
        ClubStandingsMode.Historical -> "historical"
    }
}

/**
 * The wire value for ActiveAtCutoff is snake_case, not the entry name.
 */
private fun ClubStandingsPlayerScope.toRequestValue(): String {
    return when (this) {
        ClubStandingsPlayerScope.Participants -> "participants"
        ClubStandingsPlayerScope.ActiveAtCutoff -> "active_at_cutoff"
    }
}

/**
 * Only an exact 200 decodes the body. Any other status, including other 2xx codes, throws, so
 * callers never receive a DTO on failure.
 */
internal suspend fun clubCreditResponse(
    status: HttpStatusCode,
    response: HttpResponse,
): ClubCreditOverviewDto {
    return when {
        status == HttpStatusCode.OK -> response.body()
        status == HttpStatusCode.Unauthorized -> throw ClubsUnauthorizedException()
        status == HttpStatusCode.Forbidden -> throw ClubForbiddenException()
        status == HttpStatusCode.NotFound -> throw ClubNotFoundException()
        // A 409 is told apart by the error code in its body.
        status == HttpStatusCode.Conflict -> {
            // An unreadable error body is treated like an unknown error code
            when (runCatching { response.body<ClubErrorResponseDto>().error }.getOrNull()) {
                "insufficient_club_credits" -> throw InsufficientClubCreditsRemoteException()
                "club_credit_plan_changed" -> throw ClubCreditPurchaseChangedException()
                "club_credit_plan_requires_season" -> throw ClubCreditSeasonRequiredException()
                "basic_statistics_required" -> throw ClubCreditBasicStatisticsRequiredException()
                else -> throw ClubsUnavailableException()
            }
        }
        // A 400 is mapped the same way as any unlisted status.
        status == HttpStatusCode.BadRequest -> throw ClubsUnavailableException()
        else -> throw ClubsUnavailableException()
    }
}
