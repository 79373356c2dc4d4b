package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.location.GeoBounds
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceResult
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceResultUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubCreditResult
import com.elvorix.pririvik.features.clubs.domain.ClubMapSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipRequestResult
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository

import java.io.IOException

/*
 * Clubs repository backed by the remote data source: map search, membership requests,
 * attendance and club credits, with exception mappers that turn failures into domain results.
 */
class RemoteClubsRepository(
    private val remoteDataSource: ClubsRemoteDataSource,
    private val authSession: AuthSession,
    private val accessTokenProvider: AccessTokenProvider
) : ClubsRepository {

    /**
     * South and west become the minimum latitude and longitude, and north and east the maximums.
     * The bounds are forwarded as given, without any reordering.
     */
    override suspend fun searchClubsInBounds(bounds: GeoBounds): ClubMapSearchResult {
        return executeWithSession(
            noActiveSession = ClubMapSearchResult.NoActiveSession,
            networkError = ClubMapSearchResult.NetworkError,
            { token ->
                val markers = remoteDataSource.searchClubsInBounds(
                    accessToken = token,
                    request = ClubMapSearchRequestDto(
                        rpcName = "search_clubs_in_bounds",
                        minLatitude = bounds.south,
                        minLongitude = bounds.west,
                        maxLatitude = bounds.north,
                        maxLongitude = bounds.east
                    )
                ).toDomain()
                ClubMapSearchResult.Success(markers)
            },
            exceptionMapper = ::searchClubsInBoundsExceptionMapper
        )
    }

    override suspend fun requestMembership(clubId: Int): ClubMembershipRequestResult {
        return executeWithSession(
            noActiveSession = ClubMembershipRequestResult.NoActiveSession,
            networkError = ClubMembershipRequestResult.NetworkError,
            { token ->
                remoteDataSource.requestMembership(
                    accessToken = token,
                    request = ClubMembershipRequestDto(
                        rpcName = "request_membership",
                        clubId = clubId
                    )
                )
                // The data source's return value is ignored, so Success carries no payload.
                ClubMembershipRequestResult.Success
            },
            exceptionMapper = ::requestMembershipExceptionMapper
        )
    }

    /**
     * A null season is passed straight to the data source instead of being replaced with a
     * default.
     */
    override suspend fun getAttendance(clubId: Int, season: Int?): ClubAttendanceResult {
        return executeWithSession(
            noActiveSession = ClubAttendanceResult.NoActiveSession,
            networkError = ClubAttendanceResult.NetworkError,
            { token ->
                val attendance = remoteDataSource.getAttendance(
                    accessToken = token,
                    clubId = clubId,
                    season = season
                ).toDomain()
                ClubAttendanceResult.Success(attendance)
            },
            exceptionMapper = clubNotFoundMapper(
                clubNotFoundResult = ClubAttendanceResult.ClubNotFound,
                networkErrorResult = ClubAttendanceResult.NetworkError
            )
        )
    }

    /**
     * Domain fields are renamed for the request: round becomes roundNumber, value becomes
     * attendanceStatus and scoring becomes ratingPoints. On success the updated attendance from
     * the response is returned.
     */
    override suspend fun updateAttendanceResult(
        clubId: Int,
        update: ClubAttendanceResultUpdate
    ): ClubAttendanceResult {
        return executeWithSession(
            noActiveSession = ClubAttendanceResult.NoActiveSession,
            networkError = ClubAttendanceResult.NetworkError,
            { token ->
                val attendance = remoteDataSource.updateAttendanceResult(
                    accessToken = token,
                    clubId = clubId,
                    request = ClubAttendanceResultUpdateDto(
                        season = update.season,
                        roundNumber = update.round,
                        userId = update.userId,
                        attendanceStatus = update.value,
                        ratingPoints = update.scoring,
                        assists = update.assists
                    )
                ).toDomain()
                ClubAttendanceResult.Success(attendance)
            },
            exceptionMapper = ::updateAttendanceResultExceptionMapper
        )
    }

    /**
     * Uses the same credit exception mapper as the unlock purchase, so both calls report failures
     * the same way.
     */
    override suspend fun getClubCredits(clubId: Int): ClubCreditResult {
        return executeWithSession(
            noActiveSession = ClubCreditResult.NoActiveSession,
            networkError = ClubCreditResult.NetworkError,
            { token ->
                val overview = remoteDataSource.getClubCredits(
                    accessToken = token,
                    clubId = clubId
                ).toDomain()
                ClubCreditResult.Success(overview)
            },
            exceptionMapper = clubCreditExceptionMapper()
        )
    }

    /**
     * purchaseToken goes in the request body and is separate from the session access token used
     * for authorisation. Success returns the refreshed credit overview.
     */
    override suspend fun purchaseClubCreditUnlock(
        clubId: Int,
        operationTypeId: Int,
        purchaseToken: String
    ): ClubCreditResult {
        return executeWithSession(
            noActiveSession = ClubCreditResult.NoActiveSession,
            networkError = ClubCreditResult.NetworkError,
            { token ->
                val overview = remoteDataSource.purchaseClubCreditUnlock(
                    accessToken = token,
                    clubId = clubId,
                    request = ClubCreditPurchaseRequestDto(
                        rpcName = "purchase_unlock",
                        operationTypeId = operationTypeId,
                        purchaseToken = purchaseToken
                    )
                ).toDomain()
                ClubCreditResult.Success(overview)
            },
            exceptionMapper = clubCreditExceptionMapper()
        )
    }

    /**
     * Invalid club data is reported as InvalidBounds, since the bounds are the only input sent.
     * ClubsUnavailableException is grouped with IOException as a network error, and anything else
     * is rethrown.
     */
    private fun searchClubsInBoundsExceptionMapper(exception: Throwable): ClubMapSearchResult {
        return when (exception) {
            is InvalidClubDataException -> ClubMapSearchResult.InvalidBounds
            is ClubsUnavailableException,
            is IOException -> ClubMapSearchResult.NetworkError
            else -> throw exception
        }
    }

    /**
     * Same grouping as the search mapper: invalid data gets its own result, unavailability and IO
     * failures become NetworkError, and anything else is rethrown.
     */
    private fun requestMembershipExceptionMapper(exception: Throwable): ClubMembershipRequestResult {
        return when (exception) {
            is InvalidClubDataException -> ClubMembershipRequestResult.InvalidData
            is ClubsUnavailableException,
            is IOException -> ClubMembershipRequestResult.NetworkError
            else -> throw exception
        }
    }

    /**
     * Only a missing club gets its own result here; forbidden, invalid-data and unavailable errors
     * all come back as NetworkError, so callers cannot tell them apart. Any other throwable is
     * rethrown rather than mapped.
     */
    private fun updateAttendanceResultExceptionMapper(exception: Throwable): ClubAttendanceResult {
        return when (exception) {
            is ClubNotFoundException -> ClubAttendanceResult.ClubNotFound
            is ClubForbiddenException,
            is InvalidClubDataException,
            is ClubsUnavailableException,
            is IOException -> ClubAttendanceResult.NetworkError
            else -> throw exception
        }
    }

}
