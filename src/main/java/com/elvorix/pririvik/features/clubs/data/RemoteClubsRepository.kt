package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubLifecycleResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository
import com.elvorix.pririvik.features.clubs.domain.ClubsResult
import com.elvorix.pririvik.features.clubs.domain.CreateClubDraft
import com.elvorix.pririvik.features.clubs.domain.CreateClubResult
import com.elvorix.pririvik.features.clubs.domain.DeleteClubResult
import com.elvorix.pririvik.features.credits.data.toCreditAmount
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import java.io.IOException

/**
 * Every operation goes through executeWithSession with its own no-session result, network-error
 * result and exception mapper, so each call returns a typed result instead of a raw failure.
 */
class RemoteClubsRepository(
    private val authRepository: AuthRepository,
    private val remoteDataSource: ClubsRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager
) : ClubsRepository {

    /**
     * Listing clubs has no specific error cases; its mapper only produces NetworkError.
     */
    override suspend fun getClubs(): ClubsResult {
        return executeWithSession(
            noActiveSessionResult = ClubsResult.NoActiveSession,
            networkErrorResult = ClubsResult.NetworkError,
            request = { token ->
                remoteDataSource.getClubs(token).toResult()
            },
            mapException = networkErrorMapper(ClubsResult.NetworkError),
        )
    }

    override suspend fun createClub(draft: CreateClubDraft): CreateClubResult {
        return executeWithSession(
            noActiveSessionResult = CreateClubResult.NoActiveSession,
            networkErrorResult = CreateClubResult.NetworkError,
            request = { token ->
                val response = remoteDataSource.createClub(
                    token = token,
                    request = CreateClubRequestDto(
                        name = draft.name,
                        sportId = draft.sportInfo.id,
                        location = draft.location,
                        locationPoint = draft.locationPoint?.toDto(),
                        showOnMap = draft.showOnMap,
                        timeZoneId = draft.timeZoneId,
                    )
                )
                // Falls back to the default club, then to 0, when the server reports no created id.
                CreateClubResult.Success(response.createdClubId ?: response.defaultClubId ?: 0)
            },
            mapException = ::toCreateClubError,
        )
    }

    override suspend fun deleteClub(clubId: Int): DeleteClubResult {
        return executeWithSession(
            noActiveSessionResult = DeleteClubResult.NoActiveSession,
            networkErrorResult = DeleteClubResult.NetworkError,
            request = { token ->
                val response = remoteDataSource.deleteClub(token, clubId)
                DeleteClubResult.Success(amount = response.refundedCredits.toCreditAmount())
            },
            mapException = ::toDeleteClubError,
        )
    }

    /**
     * The same call both archives and restores; on success the server returns the whole club list
     * and the default club id, so callers can replace their state.
     */
    override suspend fun setClubArchived(
        clubId: Int,
        archived: Boolean,
    ): ClubLifecycleResult {
        return executeWithSession(
            noActiveSessionResult = ClubLifecycleResult.NoActiveSession,
            networkErrorResult = ClubLifecycleResult.NetworkError,
            request = { token ->
                val response = remoteDataSource.setClubArchived(token, clubId, archived)
                ClubLifecycleResult.Success(
                    clubs = response.clubs.map(ClubDto::toDomain),
                    defaultClubId = response.defaultClubId,
                )
            },
            mapException = ::toClubLifecycleError,
        )
    }

    /**
     * The query is passed unchanged; an empty or blank query is not rejected here and reaches the
     * server as is.
     */
    override suspend fun searchMembershipClubs(query: String): ClubMembershipSearchResult {
        return executeWithSession(
            noActiveSessionResult = ClubMembershipSearchResult.NoActiveSession,
            networkErrorResult = ClubMembershipSearchResult.NetworkError,
            request = { token ->
                ClubMembershipSearchResult.Success(
                    clubs = remoteDataSource.searchMembershipClubs(
                        token = token,
                        request = ClubMembershipSearchRequestDto("search_membership_clubs", query),
                    ).toDomain(),
                )
            },
            mapException = networkErrorMapper(ClubMembershipSearchResult.NetworkError),
        )
    }

    private companion object {
        /**
         * Exceptions not listed here are rethrown, not turned into a result, so new server errors
         * reach the caller until a case is added.
         */
        fun toCreateClubError(exception: Throwable): CreateClubResult {
            return when (exception) {
                is DuplicateClubNameException -> CreateClubResult.DuplicateName
                is InvalidClubDataException -> CreateClubResult.InvalidData
                is ClubsUnavailableException,
                is IOException -> CreateClubResult.NetworkError
                else -> throw exception
            }
        }

        fun toDeleteClubError(exception: Throwable): DeleteClubResult {
            return when (exception) {
                is ClubNotEmptyException -> DeleteClubResult.NotEmpty
                is ClubForbiddenException -> DeleteClubResult.Forbidden
                is ClubsUnavailableException,
                is IOException -> DeleteClubResult.NetworkError
                else -> throw exception
            }
        }

        fun toClubLifecycleError(exception: Throwable): ClubLifecycleResult {
            return when (exception) {
                is ClubArchiveBlockedException -> ClubLifecycleResult.ArchiveBlocked
                is ClubForbiddenException -> ClubLifecycleResult.Forbidden
                is ClubsUnavailableException,
                is IOException -> ClubLifecycleResult.NetworkError
                else -> throw exception
            }
        }

    }
}
