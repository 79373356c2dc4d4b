package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubFinesMutation
import com.elvorix.pririvik.features.clubs.domain.ClubFinesResult
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerOfMonthResult
import com.elvorix.pririvik.features.clubs.domain.ClubRoundsMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubRoundsResult
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository
import java.io.IOException

/**
 * Every call obtains an access token through executeWithSession. A blank session yields the
 * NoActiveSession result and an unexpectedly missing one yields NetworkError, so callers can tell
 * a logged-out user from a failed request.
 */
class RemoteClubsRepository(
    private val remoteDataSource: ClubsRemoteDataSource,
) : ClubsRepository {

    override suspend fun getFines(
        clubId: Int,
        season: Int?,
        status: ClubFineStatus,
    ): ClubFinesResult = executeWithSession(
        onBlankSession = ClubFinesResult.NoActiveSession,
        onUnexpectedMissingSession = ClubFinesResult.NetworkError,
        block = { token ->
            ClubFinesResult.Success(
                remoteDataSource.getFines(
                    accessToken = token,
                    clubId = clubId,
                    season = season,
                    status = status.wireValue,
                ).toDomain(),
            )
        },
        exceptionMapper = finesExceptionMapper(),
    )

    /**
     * All five mutation kinds return the same ClubFinesResult.Success built from the response, so
     * the caller always gets a fresh fines payload rather than an acknowledgement. The List branch
     * always sends a null season, unlike getFines, which forwards the caller's season.
     */
    override suspend fun changeFines(
        clubId: Int,
        status: ClubFineStatus,
        mutation: ClubFinesMutation,
    ): ClubFinesResult = executeWithSession(
        onBlankSession = ClubFinesResult.NoActiveSession,
        onUnexpectedMissingSession = ClubFinesResult.NetworkError,
        block = { token ->
            when (mutation) {
                is ClubFinesMutation.List -> ClubFinesResult.Success(
                    remoteDataSource.getFines(
                        accessToken = token,
                        clubId = clubId,
                        season = null,
                        status = status.wireValue,
                    ).toDomain(),
                )
                is ClubFinesMutation.Create -> ClubFinesResult.Success(
                    remoteDataSource.createFine(
                        accessToken = token,
                        clubId = clubId,
                        request = ClubFineRequestDto(
                            amount = mutation.amount,
                            reason = mutation.reason,
                            playerId = mutation.playerId,
                        ),
                    ).toDomain(),
                )
                is ClubFinesMutation.Delete -> ClubFinesResult.Success(
                    remoteDataSource.deleteFine(
                        accessToken = token,
                        clubId = clubId,
                        userId = mutation.userId,
                        fineId = mutation.fineId,
                    ).toDomain(),
                )
                is ClubFinesMutation.Pay -> ClubFinesResult.Success(
                    remoteDataSource.changeFinePayment(
                        accessToken = token,
                        clubId = clubId,
                        userId = mutation.userId,
                        request = ClubFineChangeRequestDto(
                            action = "pay",
                            fineId = mutation.fineId,
                        ),
                    ).toDomain(),
                )
                is ClubFinesMutation.Unpay -> ClubFinesResult.Success(
                    remoteDataSource.changeFinePayment(
                        accessToken = token,
                        clubId = clubId,
                        userId = mutation.userId,
                        request = ClubFineChangeRequestDto(
                            action = "unpay",
                            fineId = mutation.fineId,
                        ),
                    ).toDomain(),
                )
            }
        },
        exceptionMapper = finesExceptionMapper(),
    )

    /**
     * Season and month are passed through as given, so null leaves the choice to the server. Only
     * ClubNotFoundException gets its own result; unavailability maps to NetworkError.
     */
    override suspend fun getPlayerOfMonth(
        clubId: Int,
        season: Int?,
        month: Int?,
    ): ClubPlayerOfMonthResult = executeWithSession(
        onBlankSession = ClubPlayerOfMonthResult.NoActiveSession,
        onUnexpectedMissingSession = ClubPlayerOfMonthResult.NetworkError,
        block = { token ->
            ClubPlayerOfMonthResult.Success(
                remoteDataSource.getPlayerOfMonth(
                    accessToken = token,
                    clubId = clubId,
                    season = season,
                    month = month,
                ).toDomain(),
            )
        },
        exceptionMapper = clubNotFoundMapper(
            onClubNotFound = ClubPlayerOfMonthResult.ClubNotFound,
            onUnavailable = ClubPlayerOfMonthResult.NetworkError,
        ),
    )

    /**
     * A null season or round is forwarded unchanged rather than defaulted here.
     */
    override suspend fun getRounds(
        clubId: Int,
        season: Int?,
        round: Int?,
    ): ClubRoundsResult = executeWithSession(
        onBlankSession = ClubRoundsResult.NoActiveSession,
        onUnexpectedMissingSession = ClubRoundsResult.NetworkError,
        block = { token ->
            ClubRoundsResult.Success(
                remoteDataSource.getRounds(
                    accessToken = token,
                    clubId = clubId,
                    season = season,
                    round = round,
                ).toDomain(),
            )
        },
        exceptionMapper = clubNotFoundMapper(
            onClubNotFound = ClubRoundsResult.ClubNotFound,
            onUnavailable = ClubRoundsResult.NetworkError,
        ),
    )

    /**
     * Position, team and statistics updates all send the same action string. The server can only
     * tell them apart by which optional fields are filled, so this request must set only position.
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
     * Unlike the add methods, teamSide is required here and converted with toDtoSide rather than
     * toDtoSideOrNull.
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
     * The scoring argument travels as the goals field. A null scoring or assists is forwarded as
     * null, not as zero.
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
            isGoalkeeper = true,
            goals = scoring,
            assists = assists,
        ),
    )

    /**
     * Removal goes through postRoundAction like the add and delete actions, while lineup edits,
     * reviews and scores go through saveRoundLineup. guestOrdinal is null when the removed entry
     * is not a guest.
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
     * The target user id is sent in the guestRegistryId field, as in delete and moderate. Those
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
            guestRegistryId = targetUserId,
            commentText = review,
        ),
    )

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
            guestRegistryId = targetUserId,
        ),
    )

    /**
     * authorUserId selects whose review on the target is moderated. approved travels as approve.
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
            guestRegistryId = targetUserId,
            reviewAuthorUserId = authorUserId,
            approve = approved,
        ),
    )

    /**
     * homeScore maps to teamAScore and awayScore to teamBScore. Swapping either side changes which
     * team the stored score credits.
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
            teamAScore = homeScore,
            teamBScore = awayScore,
        ),
    )

    /**
     * A null teamSide stays null, leaving the side unassigned in the request. The same holds for
     * addRoundExternalUser.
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
     * The action string names finished rounds, so which rounds qualify is decided by the server,
     * not checked here.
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
     * This search maps exceptions itself instead of using clubNotFoundMapper, because it also
     * reports Forbidden. An empty users list still produces Success with an empty list, not an
     * error.
     */
    override suspend fun searchRoundExternalUsers(
        clubId: Int,
        season: Int,
        round: Int,
        query: String,
    ): ClubNextMatchUserSearchResult = executeWithSession(
        onBlankSession = ClubNextMatchUserSearchResult.NoActiveSession,
        onUnexpectedMissingSession = ClubNextMatchUserSearchResult.NetworkError,
        block = { token ->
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
        exceptionMapper = { exception ->
            when (exception) {
                is ClubNotFoundException -> ClubNextMatchUserSearchResult.ClubNotFound
                is ClubForbiddenException -> ClubNextMatchUserSearchResult.Forbidden
                is ClubsUnavailableException, is IOException -> ClubNextMatchUserSearchResult.NetworkError
                // Anything else is not an expected failure and propagates
                else -> throw exception
            }
        },
    )
}
