package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubFinesResult
import com.elvorix.pririvik.features.clubs.domain.ClubMapMarker
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipOption
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipPendingKind
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult
import com.elvorix.pririvik.features.clubs.domain.ClubsResult
import com.elvorix.pririvik.features.clubs.domain.SavePlayerRatingResult
import com.elvorix.pririvik.features.sports.data.toDomainSportInfo
import java.io.IOException

/**
 * Only ClubsUnavailableException and IOException become the given network result. Any other
 * throwable is rethrown, so unexpected failures still reach the caller.
 */
fun <R> networkErrorMapper(
    networkError: R
): (Throwable) -> R = mapper@{ throwable ->
    when (throwable) {
        is ClubsUnavailableException,
        is IOException -> networkError
        else -> throw throwable
    }
}

fun <R> clubNotFoundMapper(
    notFound: R,
    networkError: R
): (Throwable) -> R = mapper@{ throwable ->
    when (throwable) {
        is ClubNotFoundException -> notFound
        is ClubsUnavailableException,
        is IOException -> networkError
        else -> throw throwable
    }
}

/**
 * Any other throwable, including InvalidClubDataException, is rethrown.
 */
fun <R> clubNotFoundAndForbiddenMapper(
    notFound: R,
    forbidden: R,
    networkError: R
): (Throwable) -> R = mapper@{ throwable ->
    when (throwable) {
        is ClubNotFoundException -> notFound
        is ClubForbiddenException -> forbidden
        is ClubsUnavailableException,
        is IOException -> networkError
        else -> throw throwable
    }
}

fun paymentsExceptionMapper(): (Throwable) -> ClubPaymentsResult = mapper@{ throwable ->
    when (throwable) {
        is ClubForbiddenException -> ClubPaymentsResult.Forbidden
        is ClubNotFoundException -> ClubPaymentsResult.ClubNotFound
        is InvalidClubDataException -> ClubPaymentsResult.InvalidData
        is ClubsUnavailableException,
        is IOException -> ClubPaymentsResult.NetworkError

        else -> throw throwable
    }
}

/**
 * Conflict is the only extra case here. Other failures map the same way as in
 * paymentsExceptionMapper.
 */
fun finesExceptionMapper(): (Throwable) -> ClubFinesResult = mapper@{ throwable ->
    when (throwable) {
        is ClubFinesConflictException -> ClubFinesResult.Conflict
        is ClubForbiddenException -> ClubFinesResult.Forbidden
        is ClubNotFoundException -> ClubFinesResult.ClubNotFound
        is InvalidClubDataException -> ClubFinesResult.InvalidData
        is ClubsUnavailableException,
        is IOException -> ClubFinesResult.NetworkError

        else -> throw throwable
    }
}

/**
 * This mapper has no forbidden result, so a ClubForbiddenException is rethrown rather than mapped.
 */
fun playerRatingExceptionMapper(): (Throwable) -> SavePlayerRatingResult = mapper@{ throwable ->
    when (throwable) {
        is ClubNotFoundException -> SavePlayerRatingResult.ClubNotFound
        is InvalidPlayerRatingException -> SavePlayerRatingResult.InvalidData
        is ClubsUnavailableException,
        is IOException -> SavePlayerRatingResult.NetworkError

        else -> throw throwable
    }
}

/**
 * This mapping always yields Success. Failures are turned into results by the mappers above.
 */
fun ClubsResponseDto.toResult(): ClubsResult =
    ClubsResult.Success(
        clubs = clubs.map { it.toDomain() },
        defaultClubId = defaultClubId
    )

/**
 * Clubs with a missing or unmappable location point are dropped, so the list can be shorter than
 * the response, or empty. Response order is kept.
 */
fun ClubMapSearchResponseDto.toDomain(): List<ClubMapMarker> =
    clubs.mapNotNull { club -> club.toDomain() }

// Clubs without a usable location point cannot be shown on the map.
private fun ClubMapSearchResultDto.toDomain(): ClubMapMarker? {
    val markerLocation = locationPoint?.toDomain() ?: return null
    // A blank location name becomes null, so the UI never gets an empty label.
    return ClubMapMarker(
        id = id,
        name = name,
        sportInfo = toDomainSportInfo(sportInfo = sportInfo, fallbackSport = sport),
        locationName = location?.takeIf { it.isNotBlank() },
        location = markerLocation,
        membershipStatus = toClubMembershipStatus(membershipStatus),
        membershipPendingKind = toClubMembershipPendingKind(membershipPendingKind)
    )
}

/**
 * Unlike the map search, every club is kept here, because no location is required.
 */
fun ClubMembershipSearchResponseDto.toDomain(): List<ClubMembershipOption> =
    clubs.map { club -> club.toDomain() }

private fun ClubMembershipOptionDto.toDomain(): ClubMembershipOption =
    ClubMembershipOption(
        id = id,
        name = name,
        sportInfo = toDomainSportInfo(sportInfo = sportInfo, fallbackSport = sport),
        locationName = location?.takeIf { it.isNotBlank() }
    )

// Unknown status values are treated as an active membership.
private fun toClubMembershipStatus(value: String): ClubMembershipStatus =
    when (value.lowercase()) {
        "pending" -> ClubMembershipStatus.Pending
        "inactive" -> ClubMembershipStatus.Inactive
        "historical" -> ClubMembershipStatus.Historical
        else -> ClubMembershipStatus.Active
    }

/**
 * Matching ignores case. A null or unrecognised kind becomes null, not an error.
 */
private fun toClubMembershipPendingKind(value: String?): ClubMembershipPendingKind? =
    when (value?.lowercase()) {
        "join_request" -> ClubMembershipPendingKind.JoinRequest
        "invitation" -> ClubMembershipPendingKind.Invitation
        else -> null
    }
