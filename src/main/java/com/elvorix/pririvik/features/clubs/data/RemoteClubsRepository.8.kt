package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubCreditResult
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository
import com.elvorix.pririvik.features.clubs.domain.SaveMemberPermissionsResult
import com.elvorix.pririvik.features.clubs.domain.SavePlayerRatingResult
import com.elvorix.pririvik.features.clubs.domain.SetPlayerRatingNotificationsResult
import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import java.io.IOException

// Remote clubs repository: runs club requests with the user's session and maps
// request failures into domain results.
internal class RemoteClubsRepository(
    private val authRepository: AuthRepository,
    private val remoteDataSource: ClubsRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager,
) : ClubsRepository {

    override suspend fun saveMemberPermissions(
        clubId: ClubId,
        userId: ClubUserId,
        actionCodes: Set<String>,
    ): SaveMemberPermissionsResult {
        // Built from a Set, so duplicate action codes never reach the request. The list order
        // follows the set's iteration order.
        val request = SaveMemberPermissionsRequestDto(
            userId = userId,
            actionCodes = actionCodes.toList(),
        )

        // ClubsUnavailableException is treated as a network error, like IOException, so callers
        // cannot tell a server outage from a connectivity failure.
        return executeWithSession(
            noActiveSessionResult = SaveMemberPermissionsResult.NoActiveSession,
            networkErrorResult = SaveMemberPermissionsResult.NetworkError,
            request = { token ->
                remoteDataSource.saveMemberPermissions(
                    accessToken = token,
                    clubId = clubId,
                    request = request,
                )
                SaveMemberPermissionsResult.Success
            },
            mapException = { exception ->
                when (exception) {
                    is ClubNotFoundException -> SaveMemberPermissionsResult.ClubNotFound
                    is ClubForbiddenException -> SaveMemberPermissionsResult.Forbidden
                    is InvalidClubPermissionsException -> SaveMemberPermissionsResult.InvalidData
                    is ClubsUnavailableException,
                    is IOException,
                    -> SaveMemberPermissionsResult.NetworkError

                    else -> throw exception
                }
            },
        )
    }

    override suspend fun savePlayerRating(
        clubId: ClubId,
        season: Int?,
        playerId: Int,
        rating: Int,
    ): SavePlayerRatingResult {
        val request = SavePlayerRatingRequestDto(
            playerId = playerId,
            rating = rating,
        )

        // The season is passed through unchanged, including null.
        return executeWithSession(
            noActiveSessionResult = SavePlayerRatingResult.NoActiveSession,
            networkErrorResult = SavePlayerRatingResult.NetworkError,
            request = { token ->
                val response = remoteDataSource.savePlayerRating(
                    accessToken = token,
                    clubId = clubId,
                    season = season,
                    request = request,
                )

                SavePlayerRatingResult.Success(response.toDomain())
            },
            mapException = playerRatingExceptionMapper(),
        )
    }

    /**
     * Returns SavePlayerRatingResult and shares the save mapper, so callers handle deletion
     * outcomes exactly like a save.
     */
    override suspend fun deletePlayerRating(
        clubId: ClubId,
        season: Int?,
        playerId: Int,
    ): SavePlayerRatingResult {
        val request = DeletePlayerRatingRequestDto(playerId = playerId)

        // Success wraps the rating state returned by the server after deletion.
        return executeWithSession(
            noActiveSessionResult = SavePlayerRatingResult.NoActiveSession,
            networkErrorResult = SavePlayerRatingResult.NetworkError,
            request = { token ->
                val response = remoteDataSource.deletePlayerRating(
                    accessToken = token,
                    clubId = clubId,
                    season = season,
                    request = request,
                )

                SavePlayerRatingResult.Success(response.toDomain())
            },
            mapException = playerRatingExceptionMapper(),
        )
    }

    override suspend fun setPlayerRatingNotifications(
        clubId: ClubId,
        enabled: Boolean,
    ): SetPlayerRatingNotificationsResult {
        val request = SetPlayerRatingNotificationsRequestDto(enabled = enabled)

        // Success carries the enabled flag from the response, not the requested value, so the
        // result reflects the server's state.
        return executeWithSession(
            noActiveSessionResult = SetPlayerRatingNotificationsResult.NoActiveSession,
            networkErrorResult = SetPlayerRatingNotificationsResult.NetworkError,
            request = { token ->
                val response = remoteDataSource.setPlayerRatingNotifications(
                    accessToken = token,
                    clubId = clubId,
                    request = request,
                )

                SetPlayerRatingNotificationsResult.Success(enabled = response.toDomain().notificationsEnabled)
            },
            mapException = { exception ->
                when (exception) {
                    is ClubNotFoundException -> SetPlayerRatingNotificationsResult.ClubNotFound
                    is PlayerRatingNotificationsForbiddenException -> {
                        // Only PlayerRatingNotificationsForbiddenException maps to Forbidden here.
                        // A ClubForbiddenException is not matched, so it reaches the else branch
                        // and is rethrown.
                        SetPlayerRatingNotificationsResult.Forbidden
                    }
                    is InvalidPlayerRatingException -> SetPlayerRatingNotificationsResult.InvalidData
                    is ClubsUnavailableException,
                    is IOException,
                    -> SetPlayerRatingNotificationsResult.NetworkError

                    else -> throw exception
                }
            },
        )
    }

    /**
     * Every call shares this wrapper. Only ClubsUnauthorizedException answers true to
     * shouldRefreshToken. Each other failure goes to the caller's mapException, and an exception
     * that mapper does not match is rethrown to the caller instead of becoming a result.
     */
    private suspend fun <R> executeWithSession(
        noActiveSessionResult: R,
        networkErrorResult: R,
        request: suspend (String) -> R,
        mapException: (Throwable) -> R,
    ): R {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = noActiveSessionResult,
            networkErrorResult = networkErrorResult,
            shouldRefreshToken = { exception ->
                exception is ClubsUnauthorizedException
            },
            request = request,
            mapException = mapException,
        )
    }

    /**
     * ClubsUnavailableException and IOException both collapse to NetworkError. An exception not
     * listed is rethrown, not wrapped.
     */
    private fun clubCreditExceptionMapper(): (Throwable) -> ClubCreditResult = { exception ->
        when (exception) {
            is InsufficientClubCreditsRemoteException -> ClubCreditResult.InsufficientBalance
            is ClubCreditBasicStatisticsRequiredException -> ClubCreditResult.BasicStatisticsRequired
            is ClubCreditSeasonRequiredException -> ClubCreditResult.SeasonRequired
            is ClubCreditPurchaseChangedException -> ClubCreditResult.PurchaseChanged
            is ClubForbiddenException -> ClubCreditResult.Forbidden
            is ClubsUnavailableException,
            is IOException,
            -> ClubCreditResult.NetworkError

            else -> throw exception
        }
    }
}
