package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.CloseCurrentSeasonResult
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerRatingsResult
import com.elvorix.pririvik.features.clubs.domain.ClubRoundsMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsResult
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsRange
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsResult
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsView
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository
import java.io.IOException

/**
 * Each operation obtains its token and error handling through executeWithSession and reports the
 * outcome as a value of its own domain result type.
 */
class RemoteClubsRepository(
    private val sessionStorage: AuthSessionStorage,
    private val remoteDataSource: ClubsRemoteDataSource,
    private val authRemoteDataSource: AuthRemoteDataSource
) : ClubsRepository {

    /**
     * The response is mapped to a domain Success. Failures go through mapPostRoundActionError.
     */
    private suspend fun postRoundAction(
        clubId: Int,
        request: ClubRoundLineupRequestDto
    ): ClubRoundsMutationResult {
        return executeWithSession(
            noActiveSession = ClubRoundsMutationResult.NoActiveSession,
            networkError = ClubRoundsMutationResult.NetworkError,
            onSuccess = { token ->
                ClubRoundsMutationResult.Success(
                    remoteDataSource.postRoundAction(token, clubId, request).toDomain()
                )
            },
            mapException = ::mapPostRoundActionError
        )
    }

    private fun mapPostRoundActionError(exception: Throwable): ClubRoundsMutationResult {
        // ClubsUnavailableException and IOException both become NetworkError. Any exception not
        // listed here is rethrown instead of becoming a result, so a new error type only reaches
        // the caller as a result once it is added here.
        return when (exception) {
            is ClubNotFoundException -> ClubRoundsMutationResult.ClubNotFound
            is ClubForbiddenException -> ClubRoundsMutationResult.Forbidden
            is InvalidNextMatchOperationException -> ClubRoundsMutationResult.InvalidData
            is ClubsUnavailableException,
            is IOException -> ClubRoundsMutationResult.NetworkError

            else -> throw exception
        }
    }

    private suspend fun saveRoundLineup(
        clubId: Int,
        request: ClubRoundLineupRequestDto
    ): ClubRoundsMutationResult {
        return executeWithSession(
            noActiveSession = ClubRoundsMutationResult.NoActiveSession,
            networkError = ClubRoundsMutationResult.NetworkError,
            onSuccess = { token ->
                ClubRoundsMutationResult.Success(
                    remoteDataSource.saveRoundLineup(token, clubId, request).toDomain()
                )
            },
            mapException = ::mapSaveRoundLineupError
        )
    }

    private fun mapSaveRoundLineupError(exception: Throwable): ClubRoundsMutationResult {
        // Same mapping as for posting a round action, but kept as a separate function, so changing
        // one leaves the other unchanged.
        return when (exception) {
            is ClubNotFoundException -> ClubRoundsMutationResult.ClubNotFound
            is ClubForbiddenException -> ClubRoundsMutationResult.Forbidden
            is InvalidNextMatchOperationException -> ClubRoundsMutationResult.InvalidData
            is ClubsUnavailableException,
            is IOException -> ClubRoundsMutationResult.NetworkError

            else -> throw exception
        }
    }

    override suspend fun closeCurrentSeason(clubId: Int): CloseCurrentSeasonResult {
        // Any value the remote call returns is ignored. Success means only that the call completed
        // without throwing.
        return executeWithSession(
            noActiveSession = CloseCurrentSeasonResult.NoActiveSession,
            networkError = CloseCurrentSeasonResult.NetworkError,
            onSuccess = { token ->
                remoteDataSource.closeCurrentSeason(token, clubId)
                CloseCurrentSeasonResult.Success
            },
            mapException = ::mapCloseCurrentSeasonError
        )
    }

    private fun mapCloseCurrentSeasonError(exception: Throwable): CloseCurrentSeasonResult {
        // Only CloseCurrentSeasonInvalidStateException yields InvalidState. Unlisted exceptions
        // are rethrown to the caller.
        return when (exception) {
            is ClubNotFoundException -> CloseCurrentSeasonResult.ClubNotFound
            is ClubForbiddenException -> CloseCurrentSeasonResult.Forbidden
            is CloseCurrentSeasonInvalidStateException -> CloseCurrentSeasonResult.InvalidState
            is ClubsUnavailableException,
            is IOException -> CloseCurrentSeasonResult.NetworkError

            else -> throw exception
        }
    }

    /**
     * season and round go to the data source unchanged, so null is forwarded as null.
     */
    override suspend fun getStandings(
        clubId: Int,
        season: Int?,
        round: Int?,
        mode: ClubStandingsMode,
        playerScope: ClubStandingsPlayerScope
    ): ClubStandingsResult =
        executeWithSession(
            noActiveSession = ClubStandingsResult.NoActiveSession,
            networkError = ClubStandingsResult.NetworkError,
            onSuccess = { token ->
                ClubStandingsResult.Success(
                    remoteDataSource.getStandings(
                        token = token,
                        clubId = clubId,
                        season = season,
                        round = round,
                        mode = mode,
                        playerScope = playerScope
                    ).toDomain()
                )
            },
            mapException = clubNotFoundMapper(
                ClubStandingsResult.ClubNotFound,
                ClubStandingsResult.NetworkError
            )
        )

    /**
     * range is always converted and sent. view is optional, and a null view is forwarded as null
     * without conversion.
     */
    override suspend fun getStatistics(
        clubId: Int,
        season: Int?,
        range: ClubStatisticsRange,
        view: ClubStatisticsView?
    ): ClubStatisticsResult =
        executeWithSession(
            noActiveSession = ClubStatisticsResult.NoActiveSession,
            networkError = ClubStatisticsResult.NetworkError,
            onSuccess = { token ->
                ClubStatisticsResult.Success(
                    remoteDataSource.getStatistics(
                        token = token,
                        clubId = clubId,
                        season = season,
                        range = range.toRequestValue(),
                        view = view?.toRequestValue()
                    ).toDomain()
                )
            },
            mapException = clubNotFoundMapper(
                ClubStatisticsResult.ClubNotFound,
                ClubStatisticsResult.NetworkError
            )
        )

    override suspend fun getPlayerRatings(
        clubId: Int,
        season: Int?
    ): ClubPlayerRatingsResult =
        executeWithSession(
            noActiveSession = ClubPlayerRatingsResult.NoActiveSession,
            networkError = ClubPlayerRatingsResult.NetworkError,
            onSuccess = { token ->
                ClubPlayerRatingsResult.Success(
                    remoteDataSource.getPlayerRatings(
                        token = token,
                        clubId = clubId,
                        season = season
                    ).toDomain()
                )
            },
            mapException = clubNotFoundMapper(
                ClubPlayerRatingsResult.ClubNotFound,
                ClubPlayerRatingsResult.NetworkError
            )
        )
}
