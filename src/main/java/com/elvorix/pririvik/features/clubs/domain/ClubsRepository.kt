/*
 * Declares the suspendable data contract for the clubs feature: club lifecycle, membership,
 * credits, statistics, player ratings, attendance, payments, fines, next-match planning and the
 * editing of played rounds. Almost every call is keyed by a club id, and match work is addressed
 * by the club, season and round triple. Each call returns its own sealed result type, and related
 * calls share one. Next-match changes return ClubNextMatchMutationResult and round edits return
 * ClubRoundsMutationResult. Payment writes return the same ClubPaymentsResult as the payment read,
 * and fines and attendance follow the same pattern.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.core.location.GeoBounds
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import kotlinx.datetime.LocalDate

/**
 * Every member is a suspend function, so callers need a coroutine or another suspend function;
 * outcomes come back as result values, not as separate callbacks.
 */
interface ClubsRepository {
    suspend fun createClub(draft: CreateClubDraft): CreateClubResult
    suspend fun deleteClub(clubId: Int): DeleteClubResult
    suspend fun setClubArchived(clubId: Int, archived: Boolean): ClubLifecycleResult
    suspend fun getClubs(): ClubsResult
    suspend fun searchClubsInBounds(bounds: GeoBounds): ClubMapSearchResult
    suspend fun searchMembershipClubs(query: String): ClubMembershipSearchResult
    suspend fun requestMembership(clubId: Int): ClubMembershipRequestResult
    /**
     * Validate, reject, remove, reactivate and clear-injury all return
     * ClubMemberStatusMutationResult; only removeMember also takes a leftDate, which the caller
     * supplies.
     */
    suspend fun validateMember(clubId: Int, userId: Int): ClubMemberStatusMutationResult
    suspend fun rejectMember(clubId: Int, userId: Int): ClubMemberStatusMutationResult
    suspend fun removeMember(clubId: Int, userId: Int, leftDate: LocalDate): ClubMemberStatusMutationResult
    suspend fun reactivateMember(clubId: Int, userId: Int): ClubMemberStatusMutationResult
    suspend fun clearMemberInjury(clubId: Int, userId: Int): ClubMemberStatusMutationResult
    suspend fun setDefaultClub(clubId: Int): SetDefaultClubResult
    suspend fun getClubCredits(clubId: Int): ClubCreditResult
    /**
     * The unlock returns the same ClubCreditResult as getClubCredits, so the credit state after a
     * purchase arrives in the shape of a plain credit read.
     */
    suspend fun purchaseClubCreditUnlock(clubId: Int, operationTypeId: Int, purchaseToken: String = ""): ClubCreditResult
    /**
     * Kotlin does not let overriding functions redeclare default arguments, so every
     * implementation inherits these defaults: the range is Last12Months and both season and view
     * are null unless the caller passes them.
     */
    suspend fun getStatistics(
        clubId: Int,
        season: Int? = null,
        range: ClubStatisticsRange = ClubStatisticsRange.Last12Months,
        view: ClubStatisticsView? = null,
    ): ClubStatisticsResult
    suspend fun saveSeasonSettings(
        clubId: Int,
        settings: ClubSeasonSettingsUpdate,
    ): SaveSeasonSettingsResult
    suspend fun saveTeamConfiguration(
        clubId: Int,
        side: ClubTeamSide,
        name: String,
        colorHex: String,
        effectiveFrom: LocalDate,
    ): SaveTeamConfigurationResult
    suspend fun updateMemberProfile(clubId: Int, update: ClubMemberProfileUpdate): ClubMemberProfileUpdateResult
    suspend fun saveMemberPermissions(
        clubId: Int,
        userId: Int,
        actionCodes: Set<String>,
    ): SaveMemberPermissionsResult
    suspend fun getPlayerRatings(clubId: Int, season: Int? = null): ClubPlayerRatingsResult
    /**
     * season has a default but comes before the required playerId and rating, so a caller that
     * omits season must pass those two as named arguments.
     */
    suspend fun savePlayerRating(
        clubId: Int,
        season: Int? = null,
        playerId: Int,
        rating: Int,
    ): SavePlayerRatingResult
    /**
     * This has the same named-argument need as savePlayerRating, and it reuses
     * SavePlayerRatingResult, so a save and a delete report through one type.
     */
    suspend fun deletePlayerRating(
        clubId: Int,
        season: Int? = null,
        playerId: Int,
    ): SavePlayerRatingResult
    suspend fun setPlayerRatingNotifications(clubId: Int, enabled: Boolean): SetPlayerRatingNotificationsResult
    suspend fun getPlayerOfMonth(
        clubId: Int,
        season: Int? = null,
        month: Int? = null,
    ): ClubPlayerOfMonthResult

    suspend fun getAttendance(
        clubId: Int,
        season: Int? = null,
    ): ClubAttendanceResult

    /**
     * The update returns a full ClubAttendanceResult, the type getAttendance returns, not a
     * narrower mutation result.
     */
    suspend fun updateAttendanceResult(
        clubId: Int,
        update: ClubAttendanceResultUpdate,
    ): ClubAttendanceResult

    /**
     * Participant changes need a concrete season and round, while getAttendance takes an optional
     * season.
     */
    suspend fun addAttendanceParticipant(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubAttendanceParticipantMutationResult

    suspend fun removeAttendanceParticipant(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubAttendanceParticipantMutationResult

    /**
     * This returns ClubNextMatchUserSearchResult, the type shared with
     * searchNextMatchExternalUsers and searchRoundExternalUsers.
     */
    suspend fun searchAttendanceUsers(
        clubId: Int,
        season: Int,
        round: Int,
        query: String,
    ): ClubNextMatchUserSearchResult

    suspend fun getPayments(
        clubId: Int,
        season: Int? = null,
    ): ClubPaymentsResult

    /**
     * Both savePayment and deletePayment take a ClubPaymentChange and return the same
     * ClubPaymentsResult as getPayments.
     */
    suspend fun savePayment(
        clubId: Int,
        change: ClubPaymentChange,
    ): ClubPaymentsResult

    suspend fun deletePayment(
        clubId: Int,
        change: ClubPaymentChange,
    ): ClubPaymentsResult

    suspend fun getFines(
        clubId: Int,
        season: Int? = null,
        status: ClubFineStatus = ClubFineStatus.All,
    ): ClubFinesResult

    /**
     * The mutation takes a ClubFineStatus like getFines and returns ClubFinesResult. For getFines
     * the status defaults to All.
     */
    suspend fun changeFines(
        clubId: Int,
        status: ClubFineStatus,
        mutation: ClubFinesMutation,
    ): ClubFinesResult

    suspend fun getOpenEvents(clubId: Int, scope: ClubOpenEventScope): ClubOpenEventsResult

    /**
     * Reads here leave season and round optional, but every next-match mutation below requires
     * concrete values for both.
     */
    suspend fun getNextMatch(
        clubId: Int,
        season: Int? = null,
        round: Int? = null,
    ): ClubNextMatchResult

    suspend fun getRounds(
        clubId: Int,
        season: Int? = null,
        round: Int? = null,
    ): ClubRoundsResult

    suspend fun getStandings(
        clubId: Int,
        season: Int? = null,
        round: Int? = null,
        mode: ClubStandingsMode = ClubStandingsMode.Season,
        playerScope: ClubStandingsPlayerScope = ClubStandingsPlayerScope.Participants,
    ): ClubStandingsResult

    /**
     * date and time are each nullable, and time is a plain String whose format this interface does
     * not fix.
     */
    suspend fun updateNextMatchRound(
        clubId: Int,
        season: Int,
        round: Int,
        date: LocalDate?,
        time: String?,
    ): ClubNextMatchMutationResult

    suspend fun addNextMatchClubPlayer(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubNextMatchMutationResult

    suspend fun addNextMatchAnonymousGuest(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult

    suspend fun searchNextMatchExternalUsers(
        clubId: Int,
        season: Int,
        round: Int,
        query: String,
    ): ClubNextMatchUserSearchResult

    suspend fun addNextMatchExternalUser(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubNextMatchMutationResult

    suspend fun inviteNextMatchExternalUser(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubNextMatchMutationResult

    /**
     * A player is addressed by userId plus a nullable guestOrdinal. The same pair is used for
     * position and team updates on the next match.
     */
    suspend fun removeNextMatchPlayer(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        guestOrdinal: Int?,
    ): ClubNextMatchMutationResult

    suspend fun finishNextMatch(
        clubId: Int,
        season: Int,
        round: Int,
        result: SportEventResultSubmission,
    ): ClubNextMatchMutationResult

    suspend fun regenerateRecommendedLineups(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult

    /**
     * Lineup proposals are identified by a Long, unlike the Int ids used for clubs, users and
     * rounds.
     */
    suspend fun voteRecommendedLineup(
        clubId: Int,
        season: Int,
        round: Int,
        proposalId: Long,
    ): ClubNextMatchMutationResult

    suspend fun closeRecommendedLineupVoting(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult

    suspend fun updateNextMatchPlayerPosition(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        guestOrdinal: Int?,
        position: String,
    ): ClubNextMatchMutationResult

    suspend fun updateNextMatchPlayerTeam(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        guestOrdinal: Int?,
        teamSide: ClubTeamSide,
    ): ClubNextMatchMutationResult

    /**
     * Unlike the other next-match player calls, guestOrdinal is non-null here, and teamSide is
     * nullable.
     */
    suspend fun updateRecommendedLineupPlayer(
        clubId: Int,
        season: Int,
        round: Int,
        proposalId: Long,
        userId: Int,
        guestOrdinal: Int,
        teamSide: ClubTeamSide?,
        position: String,
    ): ClubNextMatchMutationResult

    suspend fun prepareNextMatchFinish(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult

    suspend fun deleteNextMatchRound(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult

    /**
     * Every round edit from here on returns ClubRoundsMutationResult. The exceptions are
     * closeCurrentSeason, which has its own result type, and closeNextMatchCallUp, which returns
     * the next-match type.
     */
    suspend fun updateRoundScore(
        clubId: Int,
        season: Int,
        round: Int,
        homeScore: Int,
        awayScore: Int,
    ): ClubRoundsMutationResult

    /**
     * addRoundClubPlayer and addRoundExternalUser take the same arguments: a userId, a required
     * position string and an optional team side.
     */
    suspend fun addRoundClubPlayer(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        position: String,
        teamSide: ClubTeamSide?,
    ): ClubRoundsMutationResult

    suspend fun addRoundExternalUser(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        position: String,
        teamSide: ClubTeamSide?,
    ): ClubRoundsMutationResult

    suspend fun removeRoundPlayer(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        guestOrdinal: Int?,
    ): ClubRoundsMutationResult

    suspend fun searchRoundExternalUsers(
        clubId: Int,
        season: Int,
        round: Int,
        query: String,
    ): ClubNextMatchUserSearchResult

    /**
     * Round position and team updates address the player by userId only, with no guestOrdinal,
     * whereas removeRoundPlayer accepts one.
     */
    suspend fun updateRoundPlayerPosition(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        position: String,
    ): ClubRoundsMutationResult

    suspend fun updateRoundPlayerTeam(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        teamSide: ClubTeamSide,
    ): ClubRoundsMutationResult

    /**
     * scoring and assists are nullable independently of each other, so one call can carry either
     * or both.
     */
    suspend fun updateRoundPlayerStatistics(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
        scoring: Int?,
        assists: Int?,
    ): ClubRoundsMutationResult

    suspend fun closeCurrentSeason(clubId: Int): CloseCurrentSeasonResult

    /**
     * Deleting a season reports through the round mutation type, while closing the current season
     * returns CloseCurrentSeasonResult.
     */
    suspend fun deleteEmptySeason(
        clubId: Int,
        season: Int,
    ): ClubRoundsMutationResult

    suspend fun deleteRound(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubRoundsMutationResult

    /**
     * The rating is nullable but review is a required String. Reviews are identified by the round
     * and the target user, and moderation adds the author id to that pair.
     */
    suspend fun saveRoundGuestReview(
        clubId: Int,
        season: Int,
        round: Int,
        targetUserId: Int,
        rating: Int?,
        review: String,
    ): ClubRoundsMutationResult

    /**
     * The feedback holds a nullable rating and a list of selected player ids.
     */
    suspend fun saveRoundEventFeedback(
        clubId: Int,
        season: Int,
        round: Int,
        rating: Int?,
        selectedPlayerIds: List<Int>,
    ): ClubRoundsMutationResult

    suspend fun deleteRoundGuestReview(
        clubId: Int,
        season: Int,
        round: Int,
        targetUserId: Int,
    ): ClubRoundsMutationResult

    suspend fun moderateRoundGuestReview(
        clubId: Int,
        season: Int,
        round: Int,
        authorUserId: Int,
        targetUserId: Int,
        approved: Boolean,
    ): ClubRoundsMutationResult

    suspend fun closeNextMatchCallUp(
        clubId: Int,
        season: Int,
        round: Int,
    ): ClubNextMatchMutationResult

    suspend fun getPermissions(clubId: Int): ClubPermissionsResult
}
