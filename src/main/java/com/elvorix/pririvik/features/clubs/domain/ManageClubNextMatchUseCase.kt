/*
 * Carries out actions on a club's upcoming match, from setting its date and building the call-up
 * roster through team sides and recommended lineups to the final result, by forwarding each call's
 * arguments unchanged to one ClubsRepository method. Each action names the match by club id,
 * season and round, and all return ClubNextMatchMutationResult except the external-user search. No
 * state is kept here, so any order between steps such as prepareFinish, closeCallUp and
 * finishMatch is not checked. Several calls pass arguments by position, so parameter order must
 * stay aligned with the repository's.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import kotlinx.datetime.LocalDate

class ManageClubNextMatchUseCase(
    private val repository: ClubsRepository,
) {
    /**
     * The time stays a String and is not
     * parsed or checked here.
     */
    suspend fun updateRound(
        clubId: Int,
        season: Int,
        round: Int,
        date: LocalDate,
        time: String,
    ): ClubNextMatchMutationResult = repository.updateNextMatchRound(
        clubId = clubId,
        season = season,
        round = round,
        date = date,
        time = time,
    )

    /**
     * addExternalUser takes the same four Ints but calls a different repository method, so the two
     * cannot be swapped without the compiler noticing nothing.
     */
    suspend fun addClubPlayer(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubNextMatchMutationResult = repository.addNextMatchClubPlayer(clubId, season, round, userId)

    suspend fun addExternalUser(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubNextMatchMutationResult = repository.addNextMatchExternalUser(clubId, season, round, userId)

    /**
     * Needs no user id, unlike the other add methods.
     */
    suspend fun addAnonymousGuest(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult = repository.addNextMatchAnonymousGuest(clubId, season, round)

    /**
     * Shares addExternalUser's arguments but calls inviteNextMatchExternalUser rather than
     * addNextMatchExternalUser.
     */
    suspend fun inviteExternalUser(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubNextMatchMutationResult = repository.inviteNextMatchExternalUser(clubId, season, round, userId)

    /**
     * Position is a free String passed without checks; guestOrdinal may be null and is forwarded
     * as is, alongside userId, to address the player.
     */
    suspend fun updatePlayerPosition(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        guestOrdinal: Int?,
        position: String,
    ): ClubNextMatchMutationResult = repository.updateNextMatchPlayerPosition(
        clubId = clubId,
        season = season,
        round = round,
        userId = userId,
        guestOrdinal = guestOrdinal,
        position = position,
    )

    /**
     * Addresses the player the same way as updatePlayerPosition, with the side given as a
     * ClubTeamSide.
     */
    suspend fun updatePlayerTeam(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        guestOrdinal: Int?,
        teamSide: ClubTeamSide,
    ): ClubNextMatchMutationResult = repository.updateNextMatchPlayerTeam(
        clubId = clubId,
        season = season,
        round = round,
        userId = userId,
        guestOrdinal = guestOrdinal,
        teamSide = teamSide,
    )

    /**
     * userId and the nullable guestOrdinal are passed by position, so their order must match
     * removeNextMatchPlayer.
     */
    suspend fun removePlayer(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        guestOrdinal: Int?,
    ): ClubNextMatchMutationResult = repository.removeNextMatchPlayer(clubId, season, round, userId, guestOrdinal)

    suspend fun deleteRound(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult = repository.deleteNextMatchRound(clubId, season, round)

    suspend fun closeCallUp(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult = repository.closeNextMatchCallUp(clubId, season, round)

    /**
     * The result arrives as a SportEventResultSubmission from the sports feature and is passed
     * through unchanged.
     */
    suspend fun finishMatch(
        clubId: Int,
        season: Int,
        round: Int,
        result: SportEventResultSubmission,
    ): ClubNextMatchMutationResult = repository.finishNextMatch(
        clubId = clubId,
        season = season,
        round = round,
        result = result,
    )

    /**
     * A vote names one lineup proposal by its Long proposalId within the round.
     */
    suspend fun voteLineup(
        clubId: Int,
        season: Int,
        round: Int,
        proposalId: Long,
    ): ClubNextMatchMutationResult = repository.voteRecommendedLineup(clubId, season, round, proposalId)

    suspend fun regenerateLineups(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult = repository.regenerateRecommendedLineups(clubId, season, round)

    suspend fun prepareFinish(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult = repository.prepareNextMatchFinish(clubId, season, round)

    suspend fun closeLineupVoting(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult = repository.closeRecommendedLineupVoting(clubId, season, round)

    /**
     * Unlike the roster methods, guestOrdinal here is a non-null Int, so a caller must always
     * supply one along with proposalId, side and position.
     */
    suspend fun updateLineupPlayer(
        clubId: Int,
        season: Int,
        round: Int,
        proposalId: Long,
        userId: Int,
        guestOrdinal: Int,
        teamSide: ClubTeamSide,
        position: String,
    ): ClubNextMatchMutationResult = repository.updateRecommendedLineupPlayer(
        clubId = clubId,
        season = season,
        round = round,
        proposalId = proposalId,
        userId = userId,
        guestOrdinal = guestOrdinal,
        teamSide = teamSide,
        position = position,
    )

    /**
     * The query string is forwarded without trimming or checks.
     */
    suspend fun searchExternalUsers(
        clubId: Int,
        season: Int,
        round: Int,
        query: String,
    ): ClubNextMatchUserSearchResult = repository.searchNextMatchExternalUsers(
        clubId = clubId,
        season = season,
        round = round,
        query = query,
    )
}
