package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.core.location.GeoBounds
import com.elvorix.pririvik.features.clubs.domain.CloseCurrentSeasonResult
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceParticipantMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceResult
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceResultUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubCreditResult
import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubFinesMutation
import com.elvorix.pririvik.features.clubs.domain.ClubFinesResult
import com.elvorix.pririvik.features.clubs.domain.ClubLifecycleResult
import com.elvorix.pririvik.features.clubs.domain.ClubMapSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdateResult
import com.elvorix.pririvik.features.clubs.domain.ClubMemberStatusMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipRequestResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchFailureReason
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchResult
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubOpenEventScope
import com.elvorix.pririvik.features.clubs.domain.ClubOpenEventsResult
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionsResult
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerOfMonthResult
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerRatingsResult
import com.elvorix.pririvik.features.clubs.domain.ClubRoundsMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubRoundsResult
import com.elvorix.pririvik.features.clubs.domain.ClubSeasonSettingsUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsResult
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsRange
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsResult
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsView
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository
import com.elvorix.pririvik.features.clubs.domain.ClubsResult
import com.elvorix.pririvik.features.clubs.domain.CreateClubDraft
import com.elvorix.pririvik.features.clubs.domain.CreateClubResult
import com.elvorix.pririvik.features.clubs.domain.DeleteClubResult
import com.elvorix.pririvik.features.clubs.domain.SaveMemberPermissionsResult
import com.elvorix.pririvik.features.clubs.domain.SavePlayerRatingResult
import com.elvorix.pririvik.features.clubs.domain.SaveSeasonSettingsResult
import com.elvorix.pririvik.features.clubs.domain.SaveTeamConfigurationResult
import com.elvorix.pririvik.features.clubs.domain.SetDefaultClubResult
import com.elvorix.pririvik.features.clubs.domain.SetPlayerRatingNotificationsResult
import com.elvorix.pririvik.features.credits.data.toCreditAmount
import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.sports.data.toRequestDto
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import java.io.IOException
import kotlinx.datetime.LocalDate

/**
 * Implements ClubsRepository with three constructor dependencies. Only executeWithSession uses
 * authRepository and sessionExpirationManager, while every request lambda calls remoteDataSource.
 * remoteDataSource is declared internal rather than private, so other code in the same module can
 * reach it directly; the other two stay private. Every override is a suspend function and must be
 * called from a coroutine.
 */
class RemoteClubsRepository(
    private val authRepository: AuthRepository,
    internal val remoteDataSource: ClubsRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager
) : ClubsRepository {
    /**
     * Fetches the caller's clubs. The response's own toResult conversion produces the ClubsResult,
     * so no Success is wrapped here, unlike every other read in this class.
     */
    override suspend fun getClubs(): ClubsResult {
        // mapException is networkErrorMapper built around NetworkError, and no not-found or
        // forbidden case is mapped for the plain club list. The two fallback results are passed so
        // the shared wrapper has a result of this type to return.
        return executeWithSession(
            noActiveSessionResult = ClubsResult.NoActiveSession,
            networkErrorResult = ClubsResult.NetworkError,
            request = { token ->
                remoteDataSource.getClubs(token).toResult()
            },
            mapException = networkErrorMapper(ClubsResult.NetworkError),
        )
    }

    /**
     * Creates a club from the draft. Of sportInfo only its id is sent, and locationPoint goes
     * through toDto behind a safe call, so a draft without a point sends a null locationPoint
     * instead of failing. name, location, showOnMap and timeZoneId are copied as they are.
     */
    override suspend fun createClub(draft: CreateClubDraft): CreateClubResult {
        // Errors go to the companion's toCreateClubError. Example of the id fallback in the
        // success path: createdClubId null and defaultClubId 7 give Success(7); a createdClubId of
        // 9 wins whatever the default is.
        return executeWithSession(
            noActiveSessionResult = CreateClubResult.NoActiveSession,
            networkErrorResult = CreateClubResult.NetworkError,
            request = { token ->
                val response = remoteDataSource.createClub(
                    accessToken = token,
                    request = CreateClubRequestDto(
                        name = draft.name,
                        sport = draft.sportInfo.id,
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

    /**
     * Deletes a club. Of the response, only refundedCredits is used, converted with toCreditAmount
     * from the credits module, so the caller learns how many credits came back.
     */
    override suspend fun deleteClub(clubId: Int): DeleteClubResult {
        // toDeleteClubError gives a club that still has content its own NotEmpty result and a
        // permission refusal its own Forbidden result. A ClubNotFoundException has no branch there
        // and is rethrown.
        return executeWithSession(
            noActiveSessionResult = DeleteClubResult.NoActiveSession,
            networkErrorResult = DeleteClubResult.NetworkError,
            request = { token ->
                val response = remoteDataSource.deleteClub(token, clubId)
                DeleteClubResult.Success(refundedCredits = response.refundedCredits.toCreditAmount())
            },
            mapException = ::toDeleteClubError,
        )
    }

    /**
     * One call serves both directions: archived true archives the club and false restores it. Both
     * return the refreshed club list together with the current default club id.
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
     * Searches clubs the caller could join by free-text query. The action string is fixed in the
     * DTO, so every search, an empty query included, reaches the remote side under the same action
     * with the query as given.
     */
    override suspend fun searchMembershipClubs(query: String): ClubMembershipSearchResult {
        // The mapper checks InvalidClubDataException before delegating. Every other failure goes
        // to a networkErrorMapper built anew on each failure with NetworkError as its result.
        return executeWithSession(
            noActiveSessionResult = ClubMembershipSearchResult.NoActiveSession,
            networkErrorResult = ClubMembershipSearchResult.NetworkError,
            request = { token ->
                ClubMembershipSearchResult.Success(
                    clubs = remoteDataSource.searchMembershipClubs(
                        accessToken = token,
                        request = ClubMembershipSearchRequestDto("search_membership_clubs", query),
                    ).toDomain(),
                )
            },
            mapException = { exception ->
                when (exception) {
                    // A rejected query (400) has no result of its own, so it reads as a failed search.
                    is InvalidClubDataException -> ClubMembershipSearchResult.NetworkError
                    else -> networkErrorMapper(ClubMembershipSearchResult.NetworkError)(exception)
                }
            },
        )
    }

    /**
     * Holds the exception-to-result mappers that need no instance state. Being private, they can
     * be reached only from this class, where createClub, deleteClub and setClubArchived pass them
     * as function references.
     */
    private companion object {
        /**
         * Duplicate name and invalid data each get their own result, so the UI can tell the user
         * what to change. ClubsUnavailableException and IOException share the network branch. Any
         * other Throwable, a cancellation included, is rethrown from the mapper rather than turned
         * into a result.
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

        /**
         * Covers only failures that a delete can meet. A refusal because the club still holds
         * content maps to NotEmpty, a permission refusal maps to Forbidden, and network trouble
         * maps to NetworkError; anything else is rethrown.
         */
        fun toDeleteClubError(exception: Throwable): DeleteClubResult {
            return when (exception) {
                is ClubNotEmptyException -> DeleteClubResult.NotEmpty
                is ClubForbiddenException -> DeleteClubResult.Forbidden
                is ClubsUnavailableException,
                is IOException -> DeleteClubResult.NetworkError
                else -> throw exception
            }
        }

        /**
         * ArchiveBlocked covers a refused archive or restore. As in the other companion mappers,
         * an unavailable service and IOException become NetworkError, and unlisted exceptions are
         * rethrown.
         */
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

    // Attendance and payment operations run their remote calls inside a session and map
    // failures to domain results.
    override suspend fun searchAttendanceUsers(
        clubId: Int,
        season: Int,
        round: Int,
        query: String,
    ): ClubNextMatchUserSearchResult = executeWithSession(
        noActiveSessionResult = ClubNextMatchUserSearchResult.NoActiveSession,
        networkErrorResult = ClubNextMatchUserSearchResult.NetworkError,
        request = { sessionToken ->
            remoteDataSource.searchAttendanceUsers(
                accessToken = sessionToken,
                clubId = clubId,
                season = season,
                round = round,
                query = query,
            ).let { response ->
                ClubNextMatchUserSearchResult.Success(
                    users = response.users.map { it.toDomain() },
                )
            }
        },
        mapException = {
            when (it) {
                is ClubNotFoundException -> ClubNextMatchUserSearchResult.ClubNotFound
                is ClubForbiddenException -> ClubNextMatchUserSearchResult.Forbidden
                is ClubsUnavailableException, is IOException -> ClubNextMatchUserSearchResult.NetworkError
                else -> throw it
            }
        },
    )

    /**
     * Adds a user to a round's attendance. The remote call returns Unit, so the shared helper
     * decides the result. The four ids are captured by the lambda and sent as given, with no range
     * checks on this side.
     */
    override suspend fun addAttendanceParticipant(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubAttendanceParticipantMutationResult =
        changeAttendanceParticipant { sessionToken ->
            remoteDataSource.addAttendanceParticipant(
                accessToken = sessionToken,
                clubId = clubId,
                season = season,
                round = round,
                userId = userId,
            )
        }

    /**
     * Mirror of addAttendanceParticipant that calls the remove endpoint. Both share
     * changeAttendanceParticipant and therefore the same result type and the same error mapping.
     */
    override suspend fun removeAttendanceParticipant(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubAttendanceParticipantMutationResult =
        changeAttendanceParticipant { sessionToken ->
            remoteDataSource.removeAttendanceParticipant(
                accessToken = sessionToken,
                clubId = clubId,
                season = season,
                round = round,
                userId = userId,
            )
        }

    /**
     * Loads payments for one season, or sends a null season and lets the remote side pick. The
     * converted DTO is wrapped through a constructor reference to Success, and errors go to
     * paymentsExceptionMapper.
     */
    override suspend fun getPayments(clubId: Int, season: Int?): ClubPaymentsResult =
        executeWithSession(
            noActiveSessionResult = ClubPaymentsResult.NoActiveSession,
            networkErrorResult = ClubPaymentsResult.NetworkError,
            request = { sessionToken ->
                remoteDataSource.getPayments(
                    accessToken = sessionToken,
                    clubId = clubId,
                    season = season,
                ).toDomain().let(ClubPaymentsResult::Success)
            },
            mapException = paymentsExceptionMapper(),
        )

    /**
     * Saves one payment change. The lambda receives the session token and a ClubPaymentChangeDto
     * and must return the ClubPaymentsDto from the remote save; that DTO is built from change
     * outside this method. clubId is captured by the lambda.
     */
    override suspend fun savePayment(
        clubId: Int,
        change: ClubPaymentChange,
    ): ClubPaymentsResult =
        changePayment(clubId, change) { sessionToken, dto ->
            remoteDataSource.savePayment(
                accessToken = sessionToken,
                clubId = clubId,
                request = dto,
            )
        }

    /**
     * Same shape as savePayment but calls deletePayment. Both return ClubPaymentsResult through
     * one mapper, so a failed delete and a failed save look alike by result type.
     */
    override suspend fun deletePayment(
        clubId: Int,
        change: ClubPaymentChange,
    ): ClubPaymentsResult =
        changePayment(clubId, change) { sessionToken, dto ->
            remoteDataSource.deletePayment(
                accessToken = sessionToken,
                clubId = clubId,
                request = dto,
            )
        }

    /**
     * Shared body for adding and removing attendance. The request is the bound invoke of a new
     * RemoteClubsRepositoryChangeAttendanceParticipant wrapping operation, created each time this
     * helper runs. InvalidClubDataException is grouped with the network failures, so a rejected
     * change reads as a connection failure rather than as invalid data.
     */
    private suspend fun changeAttendanceParticipant(
        operation: suspend (String) -> Unit,
    ): ClubAttendanceParticipantMutationResult = executeWithSession(
        noActiveSessionResult = ClubAttendanceParticipantMutationResult.NoActiveSession,
        networkErrorResult = ClubAttendanceParticipantMutationResult.NetworkError,
        request = RemoteClubsRepositoryChangeAttendanceParticipant(operation)::invoke,
        mapException = {
            when (it) {
                is ClubNotFoundException -> ClubAttendanceParticipantMutationResult.ClubNotFound
                is ClubForbiddenException -> ClubAttendanceParticipantMutationResult.Forbidden
                is InvalidClubDataException,
                is ClubsUnavailableException,
                is IOException,
                -> ClubAttendanceParticipantMutationResult.NetworkError
                else -> throw it
            }
        },
    )

    /**
     * Shared body for saving and deleting payments. The request is the invoke of a
     * RemoteClubsRepositoryChangePayment built from operation and change. Errors use
     * paymentsExceptionMapper, the same mapper getPayments uses, so reads and writes share one
     * failure mapping.
     */
    private suspend fun changePayment(
        clubId: Int,
        change: ClubPaymentChange,
        operation: suspend (String, ClubPaymentChangeDto) -> ClubPaymentsDto,
    ): ClubPaymentsResult = executeWithSession(
        noActiveSessionResult = ClubPaymentsResult.NoActiveSession,
        networkErrorResult = ClubPaymentsResult.NetworkError,
        request = RemoteClubsRepositoryChangePayment(operation, change)::invoke,
        mapException = paymentsExceptionMapper(),
    )

    /**
     * Loads fines filtered by status, which is sent as its wireValue string rather than as the
     * enum. season may be null and is forwarded unchanged; errors go to finesExceptionMapper.
     */
    override suspend fun getFines(
        clubId: Int,
        season: Int?,
        status: ClubFineStatus,
    ): ClubFinesResult = executeWithSession(
        noActiveSessionResult = ClubFinesResult.NoActiveSession,
        networkErrorResult = ClubFinesResult.NetworkError,
        request = { token ->
            ClubFinesResult.Success(
                remoteDataSource.getFines(
                    accessToken = token,
                    clubId = clubId,
                    season = season,
                    status = status.wireValue,
                ).toDomain(),
            )
        },
        mapException = finesExceptionMapper(),
    )

    /**
     * Applies a fines mutation. The request is the invoke of a RemoteClubsRepositoryChangeFines
     * built from this repository, clubId, status and mutation. Errors share finesExceptionMapper
     * with getFines, so both report failures the same way.
     */
    override suspend fun changeFines(
        clubId: Int,
        status: ClubFineStatus,
        mutation: ClubFinesMutation,
    ): ClubFinesResult = executeWithSession(
        noActiveSessionResult = ClubFinesResult.NoActiveSession,
        networkErrorResult = ClubFinesResult.NetworkError,
        request = RemoteClubsRepositoryChangeFines(this, clubId, status, mutation)::invoke,
        mapException = finesExceptionMapper(),
    )

    /**
     * season and month are both nullable and forwarded unchanged; no default month is filled in
     * here. clubNotFoundMapper receives ClubNotFound and NetworkError as the results it may
     * return.
     */
    override suspend fun getPlayerOfMonth(
        clubId: Int,
        season: Int?,
        month: Int?,
    ): ClubPlayerOfMonthResult = executeWithSession(
        noActiveSessionResult = ClubPlayerOfMonthResult.NoActiveSession,
        networkErrorResult = ClubPlayerOfMonthResult.NetworkError,
        request = { token ->
            ClubPlayerOfMonthResult.Success(
                remoteDataSource.getPlayerOfMonth(
                    accessToken = token,
                    clubId = clubId,
                    season = season,
                    month = month,
                ).toDomain(),
            )
        },
        mapException = clubNotFoundMapper(
            notFound = ClubPlayerOfMonthResult.ClubNotFound,
            networkError = ClubPlayerOfMonthResult.NetworkError,
        ),
    )

    /**
     * Reads rounds for an optional season and round and passes both through as they are. Failures
     * map through clubNotFoundMapper with this result type's not-found and network cases.
     */
    override suspend fun getRounds(
        clubId: Int,
        season: Int?,
        round: Int?,
    ): ClubRoundsResult = executeWithSession(
        noActiveSessionResult = ClubRoundsResult.NoActiveSession,
        networkErrorResult = ClubRoundsResult.NetworkError,
        request = { token ->
            ClubRoundsResult.Success(
                remoteDataSource.getRounds(
                    accessToken = token,
                    clubId = clubId,
                    season = season,
                    round = round,
                ).toDomain(),
            )
        },
        mapException = clubNotFoundMapper(
            notFound = ClubRoundsResult.ClubNotFound,
            networkError = ClubRoundsResult.NetworkError,
        ),
    )

    /**
     * Position edits, team edits and statistics edits share the action update_round_player_lineup.
     * What changes is told apart by which optional DTO fields are filled; here only position is
     * set besides the ids.
     */
    override suspend fun updateRoundPlayerPosition(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        position: String,
    ): ClubRoundsMutationResult = saveRoundLineup(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "update_round_player_lineup",
            season = season,
            round = round,
            userId = userId,
            position = position,
        ),
    )

    /**
     * Same action as the position edit, but only teamSide is set, converted with toDtoSide. The
     * side is required here, unlike the add methods, where it may be absent.
     */
    override suspend fun updateRoundPlayerTeam(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        teamSide: ClubTeamSide,
    ): ClubRoundsMutationResult = saveRoundLineup(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "update_round_player_lineup",
            season = season,
            round = round,
            userId = userId,
            teamSide = teamSide.toDtoSide(),
        ),
    )

    /**
     * updateStatistics marks the request as a statistics edit. A null scoring or assists is
     * forwarded as null, not as zero.
     */
    override suspend fun updateRoundPlayerStatistics(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        scoring: Int?,
        assists: Int?,
    ): ClubRoundsMutationResult = saveRoundLineup(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "update_round_player_lineup",
            season = season,
            round = round,
            userId = userId,
            updateStatistics = true,
            scoring = scoring,
            assists = assists,
        ),
    )

    /**
     * Removes a lineup entry. Unlike the update methods, this goes through postRoundAction, which
     * calls a different remote method; guestOrdinal is forwarded as given, null included.
     */
    override suspend fun removeRoundPlayer(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        guestOrdinal: Int?,
    ): ClubRoundsMutationResult = postRoundAction(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "remove_round_player",
            season = season,
            round = round,
            userId = userId,
            guestOrdinal = guestOrdinal,
        ),
    )

    /**
     * Saves the caller's feedback for a round: an optional rating and the chosen player ids. No
     * userId is set, and an empty selectedPlayerIds list is passed on as it is.
     */
    override suspend fun saveRoundEventFeedback(
        clubId: Int,
        season: Int,
        round: Int,
        rating: Int?,
        selectedPlayerIds: List<Int>,
    ): ClubRoundsMutationResult = saveRoundLineup(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "save_event_feedback",
            season = season,
            round = round,
            rating = rating,
            selectedPlayerIds = selectedPlayerIds,
        ),
    )

    /**
     * The target user id is sent in the targetUserId field, as in delete and moderate. Those
     * three must stay consistent, or a review saved under one id could not be deleted or moderated
     * under another.
     */
    override suspend fun saveRoundGuestReview(
        clubId: Int,
        season: Int,
        round: Int,
        targetUserId: Int,
        rating: Int?,
        review: String,
    ): ClubRoundsMutationResult = saveRoundLineup(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "save_guest_review",
            season = season,
            round = round,
            rating = rating,
            targetUserId = targetUserId,
            review = review,
        ),
    )

    /**
     * Deletes the guest review named by targetUserId. No author id is sent, unlike moderation,
     * which names the author explicitly.
     */
    override suspend fun deleteRoundGuestReview(
        clubId: Int,
        season: Int,
        round: Int,
        targetUserId: Int,
    ): ClubRoundsMutationResult = saveRoundLineup(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "delete_guest_review",
            season = season,
            round = round,
            targetUserId = targetUserId,
        ),
    )

    /**
     * authorUserId selects whose review on the target is moderated.
     */
    override suspend fun moderateRoundGuestReview(
        clubId: Int,
        season: Int,
        round: Int,
        authorUserId: Int,
        targetUserId: Int,
        approved: Boolean,
    ): ClubRoundsMutationResult = saveRoundLineup(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "moderate_guest_review",
            season = season,
            round = round,
            targetUserId = targetUserId,
            authorUserId = authorUserId,
            approved = approved,
        ),
    )

    /**
     * Swapping homeScore and awayScore changes which team the stored score credits.
     */
    override suspend fun updateRoundScore(
        clubId: Int,
        season: Int,
        round: Int,
        homeScore: Int,
        awayScore: Int,
    ): ClubRoundsMutationResult = saveRoundLineup(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "update_round_score",
            season = season,
            round = round,
            homeScore = homeScore,
            awayScore = awayScore,
        ),
    )

    /**
     * Adds a club member to a round's lineup through postRoundAction. teamSide is optional: null
     * stays null, and a present side is converted with toDtoSideOrNull instead of toDtoSide.
     */
    override suspend fun addRoundClubPlayer(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        position: String,
        teamSide: ClubTeamSide?,
    ): ClubRoundsMutationResult = postRoundAction(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "add_round_club_player",
            season = season,
            round = round,
            userId = userId,
            position = position,
            teamSide = teamSide?.toDtoSideOrNull(),
        ),
    )

    /**
     * Same request shape as addRoundClubPlayer. Only the action differs, add_round_external_user,
     * so changes to one add path likely belong in the other as well.
     */
    override suspend fun addRoundExternalUser(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        position: String,
        teamSide: ClubTeamSide?,
    ): ClubRoundsMutationResult = postRoundAction(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "add_round_external_user",
            season = season,
            round = round,
            userId = userId,
            position = position,
            teamSide = teamSide?.toDtoSideOrNull(),
        ),
    )

    /**
     * Deletes a round through postRoundAction under the action delete_finished_round. Whether the
     * round may be deleted is decided remotely; a rejection arrives as
     * InvalidNextMatchOperationException and becomes InvalidData.
     */
    override suspend fun deleteRound(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubRoundsMutationResult = postRoundAction(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "delete_finished_round",
            season = season,
            round = round,
        ),
    )

    /**
     * Deletes a season that the remote side accepts as empty. Example: deleteEmptySeason(5, 2)
     * posts the action for season 2 with round 0 to club 5.
     */
    override suspend fun deleteEmptySeason(
        clubId: Int,
        season: Int,
    ): ClubRoundsMutationResult = postRoundAction(
        clubId = clubId,
        request = ClubRoundLineupRequestDto(
            action = "delete_empty_season",
            season = season,
            // A season-wide action targets no particular round
            round = 0,
        ),
    )

    /**
     * Searches users outside the club for a round. The request reuses ClubRoundLineupRequestDto
     * with only action, season, round and query set, and each returned user is mapped to the
     * domain model.
     */
    override suspend fun searchRoundExternalUsers(
        clubId: Int,
        season: Int,
        round: Int,
        query: String,
    ): ClubNextMatchUserSearchResult = executeWithSession(
        noActiveSessionResult = ClubNextMatchUserSearchResult.NoActiveSession,
        networkErrorResult = ClubNextMatchUserSearchResult.NetworkError,
        request = { token ->
            val payload = remoteDataSource.searchRoundExternalUsers(
                accessToken = token,
                clubId = clubId,
                request = ClubRoundLineupRequestDto(
                    action = "search_round_external_users",
                    season = season,
                    round = round,
                    query = query,
                ),
            )
            ClubNextMatchUserSearchResult.Success(payload.users.map { it.toDomain() })
        },
        mapException = { exception ->
            when (exception) {
                is ClubNotFoundException -> ClubNextMatchUserSearchResult.ClubNotFound
                is ClubForbiddenException -> ClubNextMatchUserSearchResult.Forbidden
                // A rejected search (400/409) has no result of its own, as in the next-match search.
                is InvalidNextMatchOperationException,
                is ClubsUnavailableException, is IOException -> ClubNextMatchUserSearchResult.NetworkError
                // Anything else is not an expected failure and propagates
                else -> throw exception
            }
        },
    )

    /**
     * Sends a lineup request through remoteDataSource.postRoundAction and wraps the converted
     * round state in Success. Additions, removals and deletions use this path; the edits go
     * through saveRoundLineup.
     */
    private suspend fun postRoundAction(
        clubId: Int,
        request: ClubRoundLineupRequestDto
    ): ClubRoundsMutationResult {
        // Returns whatever the wrapper yields. On success, the result carries the round state that
        // the remote call answered with, so callers do not need a separate reload.
        return executeWithSession(
            noActiveSessionResult = ClubRoundsMutationResult.NoActiveSession,
            networkErrorResult = ClubRoundsMutationResult.NetworkError,
            request = { token ->
                ClubRoundsMutationResult.Success(
                    remoteDataSource.postRoundAction(token, clubId, request).toDomain()
                )
            },
            mapException = ::mapPostRoundActionError
        )
    }

    /**
     * Maps case for case like mapSaveRoundLineupError. A rejected round operation becomes
     * InvalidData, an unavailable service or IOException becomes NetworkError, and anything
     * unlisted is rethrown.
     */
    private fun mapPostRoundActionError(exception: Throwable): ClubRoundsMutationResult {
        return when (exception) {
            is ClubNotFoundException -> ClubRoundsMutationResult.ClubNotFound
            is ClubForbiddenException -> ClubRoundsMutationResult.Forbidden
            is InvalidNextMatchOperationException -> ClubRoundsMutationResult.InvalidData
            is ClubsUnavailableException,
            is IOException -> ClubRoundsMutationResult.NetworkError

            else -> throw exception
        }
    }

    /**
     * Sends a lineup request through remoteDataSource.saveRoundLineup. Edits, score updates,
     * feedback and guest reviews use this path, while adds, removals and deletions use
     * postRoundAction.
     */
    private suspend fun saveRoundLineup(
        clubId: Int,
        request: ClubRoundLineupRequestDto
    ): ClubRoundsMutationResult {
        return executeWithSession(
            noActiveSessionResult = ClubRoundsMutationResult.NoActiveSession,
            networkErrorResult = ClubRoundsMutationResult.NetworkError,
            request = { token ->
                ClubRoundsMutationResult.Success(
                    remoteDataSource.saveRoundLineup(token, clubId, request).toDomain()
                )
            },
            mapException = ::mapSaveRoundLineupError
        )
    }

    /**
     * Maps the same exceptions to the same results as mapPostRoundActionError. Changing one
     * without the other makes the two round families report the same remote failure differently.
     */
    private fun mapSaveRoundLineupError(exception: Throwable): ClubRoundsMutationResult {
        return when (exception) {
            is ClubNotFoundException -> ClubRoundsMutationResult.ClubNotFound
            is ClubForbiddenException -> ClubRoundsMutationResult.Forbidden
            is InvalidNextMatchOperationException -> ClubRoundsMutationResult.InvalidData
            is ClubsUnavailableException,
            is IOException -> ClubRoundsMutationResult.NetworkError

            else -> throw exception
        }
    }

    /**
     * Closes the club's current season. The remote call's return value is not read, and Success
     * carries no data, so any new season state must be fetched separately.
     */
    override suspend fun closeCurrentSeason(clubId: Int): CloseCurrentSeasonResult {
        return executeWithSession(
            noActiveSessionResult = CloseCurrentSeasonResult.NoActiveSession,
            networkErrorResult = CloseCurrentSeasonResult.NetworkError,
            request = { token ->
                remoteDataSource.closeCurrentSeason(token, clubId)
                CloseCurrentSeasonResult.Success
            },
            mapException = ::mapCloseCurrentSeasonError
        )
    }

    /**
     * InvalidState comes from CloseCurrentSeasonInvalidStateException, a refusal to close the
     * season. Not-found, forbidden and network failures follow the usual pattern, and anything
     * else is rethrown.
     */
    private fun mapCloseCurrentSeasonError(exception: Throwable): CloseCurrentSeasonResult {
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
     * Standings for an optional season and round. mode and playerScope are handed to the data
     * source as domain values, unlike statistics, where range and view are turned into request
     * values first.
     */
    override suspend fun getStandings(
        clubId: Int,
        season: Int?,
        round: Int?,
        mode: ClubStandingsMode,
        playerScope: ClubStandingsPlayerScope
    ): ClubStandingsResult =
        executeWithSession(
            noActiveSessionResult = ClubStandingsResult.NoActiveSession,
            networkErrorResult = ClubStandingsResult.NetworkError,
            request = { token ->
                ClubStandingsResult.Success(
                    remoteDataSource.getStandings(
                        accessToken = token,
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
     * range is always converted with toRequestValue. view is optional, and a null view sends a
     * null scope rather than a default one.
     */
    override suspend fun getStatistics(
        clubId: Int,
        season: Int?,
        range: ClubStatisticsRange,
        view: ClubStatisticsView?
    ): ClubStatisticsResult =
        executeWithSession(
            noActiveSessionResult = ClubStatisticsResult.NoActiveSession,
            networkErrorResult = ClubStatisticsResult.NetworkError,
            request = { token ->
                ClubStatisticsResult.Success(
                    remoteDataSource.getStatistics(
                        accessToken = token,
                        clubId = clubId,
                        season = season,
                        range = range.toRequestValue(),
                        scope = view?.toRequestValue()
                    ).toDomain()
                )
            },
            mapException = clubNotFoundMapper(
                ClubStatisticsResult.ClubNotFound,
                ClubStatisticsResult.NetworkError
            )
        )

    /**
     * Ratings for one season, or a null season left for the remote side to resolve. Failures go to
     * clubNotFoundMapper with the not-found and network results.
     */
    override suspend fun getPlayerRatings(
        clubId: Int,
        season: Int?
    ): ClubPlayerRatingsResult =
        executeWithSession(
            noActiveSessionResult = ClubPlayerRatingsResult.NoActiveSession,
            networkErrorResult = ClubPlayerRatingsResult.NetworkError,
            request = { token ->
                ClubPlayerRatingsResult.Success(
                    remoteDataSource.getPlayerRatings(
                        accessToken = token,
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

  /**
   * Lists open events for the scope, which is sent as its wireValue. Arguments go to getOpenEvents
   * by position, in the order token, clubId, then wire value.
   */
  override suspend fun getOpenEvents(
    clubId: Int,
    scope: ClubOpenEventScope,
  ): ClubOpenEventsResult = executeWithSession(
    noActiveSessionResult = ClubOpenEventsResult.NoActiveSession,
    networkErrorResult = ClubOpenEventsResult.NetworkError,
    request = { token ->
      ClubOpenEventsResult.Success(
        remoteDataSource.getOpenEvents(token, clubId, scope.wireValue).toDomain(),
      )
    },
    mapException = clubNotFoundMapper(
      notFound = ClubOpenEventsResult.ClubNotFound,
      networkError = ClubOpenEventsResult.NetworkError,
    ),
  )

  /**
   * Reads the next match for an optional season and round. The mapper has no rethrow branch: every
   * failure other than ClubNotFoundException, a forbidden one included, becomes NetworkError.
   */
  override suspend fun getNextMatch(
    clubId: Int,
    season: Int?,
    round: Int?,
  ): ClubNextMatchResult = executeWithSession(
    noActiveSessionResult = ClubNextMatchResult.NoActiveSession,
    networkErrorResult = ClubNextMatchResult.NetworkError,
    request = { token ->
      ClubNextMatchResult.Success(
        remoteDataSource.getNextMatch(token, clubId, season, round).toDomain(),
      )
    },
    mapException = { failure ->
      when (failure) {
        is ClubNotFoundException -> ClubNextMatchResult.ClubNotFound
        else -> ClubNextMatchResult.NetworkError
      }
    },
  )

  /**
   * Reschedules a round with a PATCH. date is sent in LocalDate's ISO text form, and time is sent
   * as the caller's string; either may be null.
   */
  override suspend fun updateNextMatchRound(
    clubId: Int,
    season: Int,
    round: Int,
    date: LocalDate?,
    time: String?,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "update_round",
      date = date?.toString(),
      time = time,
    ),
    method = ClubNextMatchHttpMethod.Patch,
  )

  /**
   * Adds a club member to the next match by POST, always with capacityOverrideConfirmed set to
   * true. If the remote side still refuses with sport_event_capacity_reached, saveNextMatchAction
   * maps that to CapacityReached.
   */
  override suspend fun addNextMatchClubPlayer(
    clubId: Int,
    season: Int,
    round: Int,
    userId: Int,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "add_club_player",
      capacityOverrideConfirmed = true,
      userId = userId,
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * Same as addNextMatchClubPlayer with the action add_external_user. The capacity override flag
   * is set here too.
   */
  override suspend fun addNextMatchExternalUser(
    clubId: Int,
    season: Int,
    round: Int,
    userId: Int,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "add_external_user",
      capacityOverrideConfirmed = true,
      userId = userId,
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * Adds a guest who has no user id, so no userId is passed to the DTO. The capacity override flag
   * is set as in the other add actions.
   */
  override suspend fun addNextMatchAnonymousGuest(
    clubId: Int,
    season: Int,
    round: Int,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "add_anonymous_guest",
      capacityOverrideConfirmed = true,
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * Invites rather than adds. Unlike the three add actions, it does not set
   * capacityOverrideConfirmed.
   */
  override suspend fun inviteNextMatchExternalUser(
    clubId: Int,
    season: Int,
    round: Int,
    userId: Int,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "invite_external_user",
      userId = userId,
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * PATCH that changes a player's position. userId and guestOrdinal are both sent, and
   * guestOrdinal may be null.
   */
  override suspend fun updateNextMatchPlayerPosition(
    clubId: Int,
    season: Int,
    round: Int,
    userId: Int,
    guestOrdinal: Int?,
    position: String,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "update_player_position",
      userId = userId,
      guestOrdinal = guestOrdinal,
      position = position,
    ),
    method = ClubNextMatchHttpMethod.Patch,
  )

  /**
   * PATCH that moves a player to the other team. The side is required here and converted with
   * toDtoSide.
   */
  override suspend fun updateNextMatchPlayerTeam(
    clubId: Int,
    season: Int,
    round: Int,
    userId: Int,
    guestOrdinal: Int?,
    teamSide: ClubTeamSide,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "update_player_team",
      userId = userId,
      guestOrdinal = guestOrdinal,
      teamSide = teamSide.toDtoSide(),
    ),
    method = ClubNextMatchHttpMethod.Patch,
  )

  /**
   * Removal uses the DELETE method. As in the other player edits, guestOrdinal may be null and is
   * sent as given.
   */
  override suspend fun removeNextMatchPlayer(
    clubId: Int,
    season: Int,
    round: Int,
    userId: Int,
    guestOrdinal: Int?,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "remove_player",
      userId = userId,
      guestOrdinal = guestOrdinal,
    ),
    method = ClubNextMatchHttpMethod.Delete,
  )

  /**
   * Deletes the whole next-match round with DELETE. The body holds only the action, and season and
   * round travel as separate arguments to saveNextMatchAction.
   */
  override suspend fun deleteNextMatchRound(
    clubId: Int,
    season: Int,
    round: Int,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "delete_round",
    ),
    method = ClubNextMatchHttpMethod.Delete,
  )

  /**
   * Closes the call-up with a POST whose body holds only the action name.
   */
  override suspend fun closeNextMatchCallUp(
    clubId: Int,
    season: Int,
    round: Int,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "close_call_up",
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * Finishes the match and sends the submitted result converted by toRequestDto from the sports
   * module. An incomplete_next_match_lineup refusal maps to IncompleteLineup.
   */
  override suspend fun finishNextMatch(
    clubId: Int,
    season: Int,
    round: Int,
    result: SportEventResultSubmission,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "finish_match",
      result = result.toRequestDto(),
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * Votes for one recommended lineup by its Long proposalId, the only field sent besides the
   * action.
   */
  override suspend fun voteRecommendedLineup(
    clubId: Int,
    season: Int,
    round: Int,
    proposalId: Long,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "vote_lineup",
      proposalId = proposalId,
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * Asks for new recommended lineups with a body that holds only the action. On success it returns
   * the converted next-match state, like the other next-match actions.
   */
  override suspend fun regenerateRecommendedLineups(
    clubId: Int,
    season: Int,
    round: Int,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "regenerate_lineups",
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * Prepares the finish step with a body that holds only the action. The result is the updated
   * next-match state, or a mapped failure.
   */
  override suspend fun prepareNextMatchFinish(
    clubId: Int,
    season: Int,
    round: Int,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "prepare_lineup_finish",
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * Closes voting on the recommended lineups with a POST that holds only the action name.
   */
  override suspend fun closeRecommendedLineupVoting(
    clubId: Int,
    season: Int,
    round: Int,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "close_lineup_voting",
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * PATCH that edits one player inside a proposal. guestOrdinal is a non-null Int here, unlike the
   * other next-match edits; a null teamSide is sent as null, and a present one goes through
   * toDtoSide.
   */
  override suspend fun updateRecommendedLineupPlayer(
    clubId: Int,
    season: Int,
    round: Int,
    proposalId: Long,
    userId: Int,
    guestOrdinal: Int,
    teamSide: ClubTeamSide?,
    position: String,
  ): ClubNextMatchMutationResult = saveNextMatchAction(
    clubId = clubId,
    season = season,
    round = round,
    request = ClubNextMatchActionRequestDto(
      action = "update_lineup_player",
      userId = userId,
      guestOrdinal = guestOrdinal,
      position = position,
      teamSide = teamSide?.toDtoSide(),
      proposalId = proposalId,
    ),
    method = ClubNextMatchHttpMethod.Patch,
  )

  /**
   * Searches external users for the next match. Unlike searchRoundExternalUsers, an
   * InvalidNextMatchOperationException has no branch here and is rethrown.
   */
  override suspend fun searchNextMatchExternalUsers(
    clubId: Int,
    season: Int,
    round: Int,
    query: String,
  ): ClubNextMatchUserSearchResult = executeWithSession(
    noActiveSessionResult = ClubNextMatchUserSearchResult.NoActiveSession,
    networkErrorResult = ClubNextMatchUserSearchResult.NetworkError,
    request = { token ->
      val response = remoteDataSource.searchNextMatchExternalUsers(
        accessToken = token,
        clubId = clubId,
        season = season,
        round = round,
        request = ClubNextMatchActionRequestDto(
          action = "search_external_users",
          query = query,
        ),
      )
      ClubNextMatchUserSearchResult.Success(response.users.map { it.toDomain() })
    },
    mapException = { failure ->
      // Failures other than the known club and network errors propagate to the caller.
      when (failure) {
        is ClubNotFoundException -> ClubNextMatchUserSearchResult.ClubNotFound
        is ClubForbiddenException -> ClubNextMatchUserSearchResult.Forbidden
        is ClubsUnavailableException, is IOException -> ClubNextMatchUserSearchResult.NetworkError
        else -> throw failure
      }
    },
  )

    /**
     * Single path for every next-match mutation. The HTTP method goes to
     * remoteDataSource.saveNextMatchAction together with the body, and season and round go as
     * separate arguments. Example: a refusal whose reason is sport_event_capacity_reached becomes
     * InvalidData(CapacityReached), and any unknown reason string becomes InvalidData(Unknown).
     */
    private suspend fun saveNextMatchAction(
        clubId: Int,
        season: Int,
        round: Int,
        request: ClubNextMatchActionRequestDto,
        method: ClubNextMatchHttpMethod,
    ): ClubNextMatchMutationResult = executeWithSession(
        noActiveSessionResult = ClubNextMatchMutationResult.NoActiveSession,
        networkErrorResult = ClubNextMatchMutationResult.NetworkError,
        request = { token ->
            ClubNextMatchMutationResult.Success(
                remoteDataSource.saveNextMatchAction(token, clubId, season, round, request, method).toDomain(),
            )
        },
        mapException = { exception ->
            when (exception) {
                is ClubNotFoundException -> ClubNextMatchMutationResult.ClubNotFound
                is ClubForbiddenException -> ClubNextMatchMutationResult.Forbidden
                // The server reports why the operation was rejected through a reason code.
                is InvalidNextMatchOperationException -> ClubNextMatchMutationResult.InvalidData(
                    when (exception.reason) {
                        "incomplete_next_match_lineup" -> ClubNextMatchFailureReason.IncompleteLineup
                        "sport_event_capacity_reached" -> ClubNextMatchFailureReason.CapacityReached
                        else -> ClubNextMatchFailureReason.Unknown
                    },
                )
                is ClubsUnavailableException, is IOException -> ClubNextMatchMutationResult.NetworkError
                else -> throw exception
            }
        },
    )

    /**
     * Permissions need both a not-found and a forbidden result, so this uses
     * clubNotFoundAndForbiddenMapper instead of the mapper that handles not-found only.
     */
    override suspend fun getPermissions(clubId: Int): ClubPermissionsResult = executeWithSession(
        noActiveSessionResult = ClubPermissionsResult.NoActiveSession,
        networkErrorResult = ClubPermissionsResult.NetworkError,
        request = { token ->
            ClubPermissionsResult.Success(remoteDataSource.getPermissions(token, clubId).toDomain())
        },
        mapException = clubNotFoundAndForbiddenMapper(
            notFound = ClubPermissionsResult.ClubNotFound,
            forbidden = ClubPermissionsResult.Forbidden,
            networkError = ClubPermissionsResult.NetworkError,
        ),
    )

    /**
     * If the response has no defaultClubId, the requested clubId is returned. Example:
     * setDefaultClub(12) with a null id in the response yields Success(12).
     */
    override suspend fun setDefaultClub(clubId: Int): SetDefaultClubResult = executeWithSession(
        noActiveSessionResult = SetDefaultClubResult.NoActiveSession,
        networkErrorResult = SetDefaultClubResult.NetworkError,
        request = { token ->
            val response = remoteDataSource.setDefaultClub(token, clubId)
            SetDefaultClubResult.Success(response.defaultClubId ?: clubId)
        },
        mapException = clubNotFoundMapper(
            notFound = SetDefaultClubResult.ClubNotFound,
            networkError = SetDefaultClubResult.NetworkError,
        ),
    )

    /**
     * Saves the name and color for one team side from a given day on. Success carries no data.
     */
    override suspend fun saveTeamConfiguration(
        clubId: Int,
        side: ClubTeamSide,
        name: String,
        colorHex: String,
        effectiveFrom: LocalDate,
    ): SaveTeamConfigurationResult {
        // The DTO is built once, before the session call. side goes through toDtoSide and
        // effectiveFrom through LocalDate's ISO text form; name and colorHex are sent as given,
        // with no format check on this side.
        val request = SaveTeamConfigurationRequestDto(
            teamSide = side.toDtoSide(),
            name = name,
            colorHex = colorHex,
            effectiveFrom = effectiveFrom.toString(),
        )
        // Only not-found, invalid configuration and network failures are mapped. A
        // ClubForbiddenException has no branch here and is rethrown.
        return executeWithSession(
            noActiveSessionResult = SaveTeamConfigurationResult.NoActiveSession,
            networkErrorResult = SaveTeamConfigurationResult.NetworkError,
            request = { token ->
                remoteDataSource.saveTeamConfiguration(token, clubId, request)
                SaveTeamConfigurationResult.Success
            },
            mapException = { error ->
                when (error) {
                    is ClubNotFoundException -> SaveTeamConfigurationResult.ClubNotFound
                    is InvalidTeamConfigurationException -> SaveTeamConfigurationResult.InvalidData
                    is ClubsUnavailableException, is IOException -> SaveTeamConfigurationResult.NetworkError
                    else -> throw error
                }
            },
        )
    }

    /**
     * Saves season and club settings in one request and returns the refreshed club list together
     * with the default club id.
     */
    override suspend fun saveSeasonSettings(
        clubId: Int,
        settings: ClubSeasonSettingsUpdate,
    ): SaveSeasonSettingsResult {
        // Money fields send only their amount. Null
        // periodStartDate and locationPoint are passed on as null.
        val request = with(settings) {
            // clubSport comes from clubSportInfo and sport from sportInfo; these are two separate
            // fields, and neither is derived from the other. eventPublicationPolicy is converted
            // with toDto, and the remaining values pass through unchanged.
            SaveSeasonSettingsRequestDto(
                createNewPeriod = createNewPeriod,
                clubOnly = clubOnly,
                periodName = periodName,
                periodStartDate = periodStartDate?.toString(),
                clubName = clubName,
                clubSport = clubSportInfo.id,
                maxMembers = maxMembers,
                weatherForecast = weatherForecast,
                reserveGoalkeepers = reserveGoalkeepers,
                sport = sportInfo.id,
                location = location,
                locationPoint = locationPoint?.toDto(),
                timeZoneId = timeZoneId,
                showOnMap = showOnMap,
                monthlyFee = monthlyFee.amount,
                sportEventPrice = sportEventPrice.amount,
                paymentDueDay = paymentDueDay,
                attendanceConfirmationDays = attendanceConfirmationDays,
                eventPublicationDays = eventPublicationPolicy.toDto(),
                sportEventPlayerLimit = sportEventPlayerLimit,
                closedLineupPlayerLimit = closedLineupPlayerLimit,
                recommendedLineup = recommendedLineup,
                lineupVotingDeadlineHours = lineupVotingDeadlineHours,
                seasonId = seasonId,
                pointsPerWin = pointsPerWin,
                pointsPerDraw = pointsPerDraw,
                pointsPerLoss = pointsPerLoss,
                individualGoalsEnabled = individualGoalsEnabled,
                assistsEnabled = assistsEnabled,
                firstVoteValue = firstVoteValue,
                secondVoteValue = secondVoteValue,
                thirdVoteValue = thirdVoteValue,
                voteBestPlayerDays = voteBestPlayerDays,
            )
        }
        // Errors go to mapSaveSeasonSettingsError, which, unlike most mappers here, never
        // rethrows.
        return executeWithSession(
            noActiveSessionResult = SaveSeasonSettingsResult.NoActiveSession,
            networkErrorResult = SaveSeasonSettingsResult.NetworkError,
            request = { token ->
                val response = remoteDataSource.saveSeasonSettings(token, clubId, request)
                SaveSeasonSettingsResult.Success(
                    clubs = response.clubs.map { it.toDomain() },
                    defaultClubId = response.defaultClubId,
                )
            },
            mapException = ::mapSaveSeasonSettingsError,
        )
    }

    /*
     * Definición de la implementación concreta del repositorio de clubes.
     * Se encarga de invocar al remote data source, gestionar el acceso token y mapear los errores.
     */
    // Cualquier error no reconocido se trata como error de red.
    private fun mapSaveSeasonSettingsError(error: Throwable): SaveSeasonSettingsResult {
        // Not-found, forbidden and invalid settings keep their own results. The explicit network
        // branch and the else branch return the same value.
        return when (error) {
            is ClubNotFoundException -> SaveSeasonSettingsResult.ClubNotFound
            is ClubForbiddenException -> SaveSeasonSettingsResult.Forbidden
            is InvalidSeasonSettingsException -> SaveSeasonSettingsResult.InvalidData
            is ClubsUnavailableException, is IOException -> {
                SaveSeasonSettingsResult.NetworkError
            }
            else -> SaveSeasonSettingsResult.NetworkError
        }
    }

    /**
     * Approves a pending member. The action name, clubId and userId go in the DTO, and
     * remoteDataSource::validateMember is passed as the call to make.
     */
    override suspend fun validateMember(clubId: Int, userId: Int): ClubMemberStatusMutationResult {
        return saveMemberStatus(
            request = ClubMemberStatusRequestDto(
                action = "validate_member",
                clubId = clubId,
                userId = userId
            ),
            remoteAction = remoteDataSource::validateMember
        )
    }

    /**
     * Same path as validateMember, with reject_member and the reject endpoint.
     */
    override suspend fun rejectMember(clubId: Int, userId: Int): ClubMemberStatusMutationResult {
        return saveMemberStatus(
            request = ClubMemberStatusRequestDto(
                action = "reject_member",
                clubId = clubId,
                userId = userId
            ),
            remoteAction = remoteDataSource::rejectMember
        )
    }

    /**
     * Clears a member's injury state through the shared status path, with no extra fields.
     */
    override suspend fun clearMemberInjury(clubId: Int, userId: Int): ClubMemberStatusMutationResult {
        return saveMemberStatus(
            request = ClubMemberStatusRequestDto(
                action = "clear_member_injury",
                clubId = clubId,
                userId = userId
            ),
            remoteAction = remoteDataSource::clearMemberInjury
        )
    }

    /**
     * Removal also sends the leaving date in LocalDate's ISO text form. The other status actions
     * send no date.
     */
    override suspend fun removeMember(
        clubId: Int,
        userId: Int,
        leftDate: LocalDate
    ): ClubMemberStatusMutationResult {
        return saveMemberStatus(
            request = ClubMemberStatusRequestDto(
                action = "remove_member",
                clubId = clubId,
                userId = userId,
                leftDate = leftDate.toString()
            ),
            remoteAction = remoteDataSource::removeMember
        )
    }

    /**
     * Reactivates a member through the same status path. The shared mapper can answer
     * MemberLimitReached here.
     */
    override suspend fun reactivateMember(clubId: Int, userId: Int): ClubMemberStatusMutationResult {
        return saveMemberStatus(
            request = ClubMemberStatusRequestDto(
                action = "reactivate_member",
                clubId = clubId,
                userId = userId
            ),
            remoteAction = remoteDataSource::reactivateMember
        )
    }

    /**
     * Shared body for the member status actions. remoteAction takes the token and the DTO and
     * returns a ClubsResponseDto. It is wrapped together with request in a
     * RemoteClubsRepositorySaveMemberStatus, whose invoke becomes the session request.
     */
    private suspend fun saveMemberStatus(
        request: ClubMemberStatusRequestDto,
        remoteAction: suspend (String, ClubMemberStatusRequestDto) -> ClubsResponseDto
    ): ClubMemberStatusMutationResult {
        return executeWithSession(
            noActiveSessionResult = ClubMemberStatusMutationResult.NoActiveSession,
            networkErrorResult = ClubMemberStatusMutationResult.NetworkError,
            request = RemoteClubsRepositorySaveMemberStatus(remoteAction, request)::invoke,
            mapException = ::mapMemberStatusError
        )
    }

    /**
     * MemberLimitReached has its own result, and invalid data stays apart from network failure.
     * Any exception outside the listed ones is rethrown.
     */
    private fun mapMemberStatusError(error: Throwable): ClubMemberStatusMutationResult {
        return when (error) {
            is ClubForbiddenException -> ClubMemberStatusMutationResult.Forbidden
            is ClubNotFoundException -> ClubMemberStatusMutationResult.ClubNotFound
            is ClubMemberLimitReachedException -> ClubMemberStatusMutationResult.MemberLimitReached
            is InvalidClubDataException -> ClubMemberStatusMutationResult.InvalidData
            is ClubsUnavailableException, is IOException -> {
                ClubMemberStatusMutationResult.NetworkError
            }
            else -> throw error
        }
    }

    /**
     * Updates one member's profile fields. The target userId comes from the update object, and on
     * success the refreshed clubs and default club id are returned.
     */
    override suspend fun updateMemberProfile(
        clubId: Int,
        update: ClubMemberProfileUpdate
    ): ClubMemberProfileUpdateResult {
        // Built once, before the session call. It carries the fixed action update_member_profile
        // and every profile field exactly as given.
        val request = UpdateClubMemberProfileRequestDto(
            action = "update_member_profile",
            clubId = clubId,
            userId = update.userId,
            name = update.name,
            email = update.email,
            phone = update.phone,
            shirtNumber = update.shirtNumber,
            position = update.position,
            alternativePosition = update.alternativePosition
        )

        return executeWithSession(
            noActiveSessionResult = ClubMemberProfileUpdateResult.NoActiveSession,
            networkErrorResult = ClubMemberProfileUpdateResult.NetworkError,
            request = { accessToken ->
                val response = remoteDataSource.updateMemberProfile(accessToken, request)
                ClubMemberProfileUpdateResult.Success(
                    clubs = response.clubs.map { it.toDomain() },
                    defaultClubId = response.defaultClubId
                )
            },
            mapException = ::mapMemberProfileUpdateError
        )
    }

    /**
     * A duplicate email reported by the remote side becomes DuplicateEmail, checked before the
     * generic cases. Unlisted exceptions are rethrown.
     */
    private fun mapMemberProfileUpdateError(error: Throwable): ClubMemberProfileUpdateResult {
        return when (error) {
            is DuplicateClubMemberEmailException -> ClubMemberProfileUpdateResult.DuplicateEmail
            is ClubForbiddenException -> ClubMemberProfileUpdateResult.Forbidden
            is ClubNotFoundException -> ClubMemberProfileUpdateResult.ClubNotFound
            is InvalidClubDataException -> ClubMemberProfileUpdateResult.InvalidData
            is ClubsUnavailableException, is IOException -> {
                ClubMemberProfileUpdateResult.NetworkError
            }
            else -> throw error
        }
    }

    // Remote clubs repository: runs club requests with the user's session and maps
    // request failures into domain results.
    override suspend fun saveMemberPermissions(
        clubId: Int,
        userId: Int,
        actionCodes: Set<String>,
    ): SaveMemberPermissionsResult {
        // The set becomes a list in the set's iteration order, so duplicates cannot reach the
        // request. An empty set sends an empty list.
        val request = SaveMemberPermissionsRequestDto(
            userId = userId,
            actions = actionCodes.toList(),
        )

        // Invalid data here comes from InvalidClubPermissionsException only. Success carries no
        // data, so the updated permissions must be read again with getPermissions.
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

    /**
     * Rates one player. rating and playerId go in the body, season is passed as a separate
     * nullable argument, and the response is converted to the domain ratings.
     */
    override suspend fun savePlayerRating(
        clubId: Int,
        season: Int?,
        playerId: Int,
        rating: Int,
    ): SavePlayerRatingResult {
        // Built once, outside the session call, and reused as it is by the request lambda.
        val request = SavePlayerRatingRequestDto(
            playerId = playerId,
            rating = rating,
        )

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
     * Deletion returns the same SavePlayerRatingResult type as saving and uses the same mapper, so
     * both operations look alike to callers.
     */
    override suspend fun deletePlayerRating(
        clubId: Int,
        season: Int?,
        playerId: Int,
    ): SavePlayerRatingResult {
        // Only playerId is sent; season travels beside the body, as it does when saving.
        val request = DeletePlayerRatingRequestDto(playerId = playerId)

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

    /**
     * Success reports notificationsEnabled taken from the response, not the requested enabled
     * value, so the remote side's state wins when the two differ.
     */
    override suspend fun setPlayerRatingNotifications(
        clubId: Int,
        enabled: Boolean,
    ): SetPlayerRatingNotificationsResult {
        val request = SetPlayerRatingNotificationsRequestDto(enabled = enabled)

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
                        // Forbidden here comes from PlayerRatingNotificationsForbiddenException. A
                        // ClubForbiddenException has no branch and is rethrown.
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
     * isUnauthorized. Each other failure goes to the caller's mapException, and an exception
     * that mapper does not match is rethrown to the caller instead of becoming a result.
     */
    private suspend fun <R> executeWithSession(
        noActiveSessionResult: R,
        networkErrorResult: R,
        request: suspend (String) -> R,
        mapException: (Throwable) -> R,
    ): R {
        // isUnauthorized is the only check supplied for an unauthorized failure. The two fallback
        // results and both lambdas are forwarded to executeAuthenticatedRequest unchanged.
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = noActiveSessionResult,
            networkErrorResult = networkErrorResult,
            isUnauthorized = { exception ->
                exception is ClubsUnauthorizedException
            },
            request = request,
            mapException = mapException,
        )
    }

    /**
     * Builds a new lambda on each call. The four credit-specific exceptions map to their own
     * results and are checked before the generic forbidden and network cases.
     */
    private fun clubCreditExceptionMapper(): (Throwable) -> ClubCreditResult = { exception ->
        when (exception) {
            is InsufficientClubCreditsRemoteException -> ClubCreditResult.InsufficientBalance
            is ClubCreditBasicStatisticsRequiredException -> ClubCreditResult.BasicStatisticsRequired
            is ClubCreditSeasonRequiredException -> ClubCreditResult.SeasonRequired
            is ClubCreditPurchaseChangedException -> ClubCreditResult.PurchaseChanged
            is ClubForbiddenException -> ClubCreditResult.Forbidden
            // ClubCreditResult has no not-found case; a 404 reads as a failed load.
            is ClubNotFoundException,
            is ClubsUnavailableException,
            is IOException,
            -> ClubCreditResult.NetworkError

            else -> throw exception
        }
    }

    /*
     * Clubs repository backed by the remote data source: map search, membership requests,
     * attendance and club credits, with exception mappers that turn failures into domain results.
     */
    /**
     * The bounds are forwarded as given, without any reordering.
     */
    override suspend fun searchClubsInBounds(bounds: GeoBounds): ClubMapSearchResult {
        // The request lambda is passed by position as the third argument, request, after the two
        // named results.
        return executeWithSession(
            noActiveSessionResult = ClubMapSearchResult.NoActiveSession,
            networkErrorResult = ClubMapSearchResult.NetworkError,
            { token ->
                val markers = remoteDataSource.searchClubsInBounds(
                    accessToken = token,
                    request = ClubMapSearchRequestDto(
                        action = "search_clubs_in_bounds",
                        south = bounds.south,
                        west = bounds.west,
                        north = bounds.north,
                        east = bounds.east
                    )
                ).toDomain()
                // Wraps the markers converted from the response. An area with no clubs yields a
                // Success over an empty conversion, not a failure.
                ClubMapSearchResult.Success(markers)
            },
            mapException = ::searchClubsInBoundsExceptionMapper
        )
    }

    /**
     * Asks to join a club under the fixed action request_membership. The response is not read, and
     * Success carries no data.
     */
    override suspend fun requestMembership(clubId: Int): ClubMembershipRequestResult {
        return executeWithSession(
            noActiveSessionResult = ClubMembershipRequestResult.NoActiveSession,
            networkErrorResult = ClubMembershipRequestResult.NetworkError,
            { token ->
                remoteDataSource.requestMembership(
                    accessToken = token,
                    request = ClubMembershipRequestDto(
                        action = "request_membership",
                        clubId = clubId
                    )
                )
                ClubMembershipRequestResult.Success
            },
            mapException = ::requestMembershipExceptionMapper
        )
    }

    /**
     * Attendance for an optional season, forwarded unchanged. Failures map through
     * clubNotFoundMapper.
     */
    override suspend fun getAttendance(clubId: Int, season: Int?): ClubAttendanceResult {
        return executeWithSession(
            noActiveSessionResult = ClubAttendanceResult.NoActiveSession,
            networkErrorResult = ClubAttendanceResult.NetworkError,
            { token ->
                val attendance = remoteDataSource.getAttendance(
                    accessToken = token,
                    clubId = clubId,
                    season = season
                ).toDomain()
                ClubAttendanceResult.Success(attendance)
            },
            mapException = clubNotFoundMapper(
                notFound = ClubAttendanceResult.ClubNotFound,
                networkError = ClubAttendanceResult.NetworkError
            )
        )
    }

    /**
     * On success the updated attendance from the response is returned.
     */
    override suspend fun updateAttendanceResult(
        clubId: Int,
        update: ClubAttendanceResultUpdate
    ): ClubAttendanceResult {
        // Copies season, round, userId, value, scoring and assists from the update into the DTO
        // one to one. The attendance returned by the response, not the request, becomes the
        // result.
        return executeWithSession(
            noActiveSessionResult = ClubAttendanceResult.NoActiveSession,
            networkErrorResult = ClubAttendanceResult.NetworkError,
            { token ->
                val attendance = remoteDataSource.updateAttendanceResult(
                    accessToken = token,
                    clubId = clubId,
                    request = ClubAttendanceResultUpdateDto(
                        season = update.season,
                        round = update.round,
                        userId = update.userId,
                        value = update.value,
                        scoring = update.scoring,
                        assists = update.assists
                    )
                ).toDomain()
                ClubAttendanceResult.Success(attendance)
            },
            mapException = ::updateAttendanceResultExceptionMapper
        )
    }

    /**
     * Loads the club's credit overview. Errors use clubCreditExceptionMapper, which has no
     * not-found result.
     */
    override suspend fun getClubCredits(clubId: Int): ClubCreditResult {
        return executeWithSession(
            noActiveSessionResult = ClubCreditResult.NoActiveSession,
            networkErrorResult = ClubCreditResult.NetworkError,
            { token ->
                val overview = remoteDataSource.getClubCredits(
                    accessToken = token,
                    clubId = clubId
                ).toDomain()
                ClubCreditResult.Success(overview)
            },
            mapException = clubCreditExceptionMapper()
        )
    }

    /**
     * Buys an unlock for operationTypeId with the given purchase token under the fixed action
     * purchase_unlock. On success the refreshed overview is returned, and a changed purchase comes
     * back as PurchaseChanged.
     */
    override suspend fun purchaseClubCreditUnlock(
        clubId: Int,
        operationTypeId: Int,
        purchaseToken: String
    ): ClubCreditResult {
        return executeWithSession(
            noActiveSessionResult = ClubCreditResult.NoActiveSession,
            networkErrorResult = ClubCreditResult.NetworkError,
            { token ->
                val overview = remoteDataSource.purchaseClubCreditUnlock(
                    accessToken = token,
                    clubId = clubId,
                    request = ClubCreditPurchaseRequestDto(
                        action = "purchase_unlock",
                        operationTypeId = operationTypeId,
                        purchaseToken = purchaseToken
                    )
                ).toDomain()
                ClubCreditResult.Success(overview)
            },
            mapException = clubCreditExceptionMapper()
        )
    }

    /**
     * Invalid data here means the bounds were rejected, so it becomes InvalidBounds. Unlisted
     * exceptions are rethrown.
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
     * Invalid data becomes InvalidData. There is no not-found or forbidden branch, so those
     * exceptions are rethrown.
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
     * ClubForbiddenException is grouped with invalid data and the network failures, so a forbidden
     * or rejected update returns NetworkError rather than a result of its own.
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
