/*
 * Forwards each edit of a club's rounds to one ClubsRepository method and returns its result
 * unchanged. The edits cover player positions, sides and statistics, roster changes, event
 * feedback, guest reviews, scores and deletions. Every action names a round by club id, season and
 * round, except deleteEmptySeason, which stops at the season. All return ClubRoundsMutationResult
 * apart from the external-user search. No state is held, and many calls pass arguments by
 * position, so their order must match the repository's parameters.
 */
package com.elvorix.pririvik.features.clubs.domain

/**
 * Actions on recorded rounds.
 */
class ManageClubRoundsUseCase(
    private val repository: ClubsRepository,
) {
    /**
     * Unlike the next-match version, players here are addressed by userId alone, with no
     * guestOrdinal.
     */
    suspend fun updatePlayerPosition(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        position: String,
    ): ClubRoundsMutationResult = repository.updateRoundPlayerPosition(
        clubId = clubId,
        season = season,
        round = round,
        userId = userId,
        position = position,
    )

    suspend fun updatePlayerTeam(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        teamSide: ClubTeamSide,
    ): ClubRoundsMutationResult = repository.updateRoundPlayerTeam(
        clubId = clubId,
        season = season,
        round = round,
        userId = userId,
        teamSide = teamSide,
    )

    /**
     * scoring and assists are nullable and forwarded as given, so a caller can send null for
     * either one independently.
     */
    suspend fun updatePlayerStatistics(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        scoring: Int?,
        assists: Int?,
    ): ClubRoundsMutationResult = repository.updateRoundPlayerStatistics(
        clubId = clubId,
        season = season,
        round = round,
        userId = userId,
        scoring = scoring,
        assists = assists,
    )

    /**
     * This is the only player edit in this class that also takes a nullable guestOrdinal.
     */
    suspend fun removePlayer(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        guestOrdinal: Int?,
    ): ClubRoundsMutationResult = repository.removeRoundPlayer(clubId, season, round, userId, guestOrdinal)

    /**
     * rating is nullable and selectedPlayerIds may be empty; both go through unchecked.
     */
    suspend fun saveEventFeedback(
        clubId: Int,
        season: Int,
        round: Int,
        rating: Int?,
        selectedPlayerIds: List<Int>,
    ): ClubRoundsMutationResult = repository.saveRoundEventFeedback(clubId, season, round, rating, selectedPlayerIds)

    /**
     * The review is aimed at targetUserId; its text and nullable rating are forwarded without
     * checks.
     */
    suspend fun saveGuestReview(
        clubId: Int,
        season: Int,
        round: Int,
        targetUserId: Int,
        rating: Int?,
        review: String,
    ): ClubRoundsMutationResult = repository.saveRoundGuestReview(clubId, season, round, targetUserId, rating, review)

    suspend fun deleteGuestReview(
        clubId: Int,
        season: Int,
        round: Int,
        targetUserId: Int,
    ): ClubRoundsMutationResult = repository.deleteRoundGuestReview(clubId, season, round, targetUserId)

    /**
     * A review is picked out by both its author and its target, and approved selects the
     * moderation outcome. Arguments are positional and both ids are Ints, so swapping author and
     * target would still compile.
     */
    suspend fun moderateGuestReview(
        clubId: Int,
        season: Int,
        round: Int,
        authorUserId: Int,
        targetUserId: Int,
        approved: Boolean,
    ): ClubRoundsMutationResult =
        repository.moderateRoundGuestReview(
            clubId,
            season,
            round,
            authorUserId,
            targetUserId,
            approved,
        )

    /**
     * homeScore and awayScore are plain Ints passed by position, so swapping them compiles but
     * sends the reverse score.
     */
    suspend fun updateScore(
        clubId: Int,
        season: Int,
        round: Int,
        homeScore: Int,
        awayScore: Int,
    ): ClubRoundsMutationResult = repository.updateRoundScore(clubId, season, round, homeScore, awayScore)

    /**
     * Adding sets position and side at once, unlike the next-match add methods, which take
     * neither.
     */
    suspend fun addClubPlayer(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        position: String,
        teamSide: ClubTeamSide,
    ): ClubRoundsMutationResult = repository.addRoundClubPlayer(clubId, season, round, userId, position, teamSide)

    suspend fun addExternalUser(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        position: String,
        teamSide: ClubTeamSide,
    ): ClubRoundsMutationResult = repository.addRoundExternalUser(clubId, season, round, userId, position, teamSide)

    suspend fun deleteRound(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubRoundsMutationResult = repository.deleteRound(clubId, season, round)

    suspend fun deleteEmptySeason(
        clubId: Int,
        season: Int,
    ): ClubRoundsMutationResult = repository.deleteEmptySeason(clubId, season)

    suspend fun searchExternalUsers(
        clubId: Int,
        season: Int,
        round: Int,
        query: String,
    ): ClubNextMatchUserSearchResult = repository.searchRoundExternalUsers(
        clubId = clubId,
        season = season,
        round = round,
        query = query,
    )
}
