/*
 * Declares the club feature's remote operations as suspend functions. Each one takes the caller's
 * access token first, and takes a club id when the call targets one club. Reads return DTO
 * snapshots. Many writes return the same DTO type as the related read (clubs, payments, fines,
 * permissions, rounds), so a caller can use the result in place of a separate fetch. Adding or
 * removing an attendance participant and closing a season return nothing. Only the two credit
 * methods have bodies, and both throw ClubsUnavailableException.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope

interface ClubsRemoteDataSource {
    /**
     * Returns the whole clubs response. Its createdClubId is nullable, so callers must cope with
     * it being absent even after a successful create.
     */
    suspend fun createClub(
        accessToken: String,
        request: CreateClubRequestDto,
    ): ClubsResponseDto

    suspend fun setDefaultClub(
        accessToken: String,
        clubId: Int,
    ): ClubsResponseDto

    /**
     * Unlike the other club-level writes, this returns its own DeleteClubResponseDto rather than
     * ClubsResponseDto.
     */
    suspend fun deleteClub(
        accessToken: String,
        clubId: Int,
    ): DeleteClubResponseDto

    suspend fun setClubArchived(
        accessToken: String,
        clubId: Int,
        archived: Boolean,
    ): ClubsResponseDto

    /**
     * Needs only the token, so it can run before any club id is known.
     */
    suspend fun getClubs(accessToken: String): ClubsResponseDto

    // Not supported unless an implementation overrides it.
    suspend fun getClubCredits(accessToken: String, clubId: Int): ClubCreditOverviewDto {
        // ClubsUnavailableException is a RuntimeException, so Kotlin gives callers no compile-time
        // prompt to handle this default throw.
        throw ClubsUnavailableException()
    }

    // Not supported unless an implementation overrides it.
    suspend fun purchaseClubCreditUnlock(
        accessToken: String,
        clubId: Int,
        request: ClubCreditPurchaseRequestDto,
    ): ClubCreditOverviewDto {
        throw ClubsUnavailableException()
    }

    /**
     * Season is nullable for this read, but the add, remove and search calls below require a
     * concrete season and round.
     */
    suspend fun getAttendance(
        accessToken: String,
        clubId: Int,
        season: Int?,
    ): ClubAttendanceDto

    /**
     * Returns Unit, so the caller gets no updated attendance back and must call getAttendance
     * again to see the change.
     */
    suspend fun addAttendanceParticipant(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    )

    suspend fun removeAttendanceParticipant(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    )

    suspend fun searchAttendanceUsers(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        query: String,
    ): ClubNextMatchUsersDto

    /**
     * Unlike add and remove, this returns a fresh ClubAttendanceDto. It takes no season or round
     * arguments, so any such values travel inside the request.
     */
    suspend fun updateAttendanceResult(
        accessToken: String,
        clubId: Int,
        request: ClubAttendanceResultUpdateDto,
    ): ClubAttendanceDto

    suspend fun closeCurrentSeason(
        accessToken: String,
        clubId: Int,
    )

    suspend fun saveTeamConfiguration(
        accessToken: String,
        clubId: Int,
        request: SaveTeamConfigurationRequestDto,
    ): ClubsResponseDto

    suspend fun saveSeasonSettings(
        accessToken: String,
        clubId: Int,
        request: SaveSeasonSettingsRequestDto,
    ): ClubsResponseDto

    suspend fun getPlayerOfMonth(
        accessToken: String,
        clubId: Int,
        season: Int?,
        month: Int?,
    ): ClubPlayerOfMonthDto

    suspend fun getPlayerRatings(
        accessToken: String,
        clubId: Int,
        season: Int?,
    ): ClubPlayerRatingsDto

    suspend fun setPlayerRatingNotifications(
        accessToken: String,
        clubId: Int,
        request: SetPlayerRatingNotificationsRequestDto,
    ): ClubPlayerRatingsDto

    /**
     * Saving or deleting a rating returns a single ClubPlayerRatingDto, not the
     * ClubPlayerRatingsDto that getPlayerRatings returns.
     */
    suspend fun savePlayerRating(
        accessToken: String,
        clubId: Int,
        season: Int?,
        request: SavePlayerRatingRequestDto,
    ): ClubPlayerRatingDto

    suspend fun deletePlayerRating(
        accessToken: String,
        clubId: Int,
        season: Int?,
        request: DeletePlayerRatingRequestDto,
    ): ClubPlayerRatingDto

    /**
     * Season and round may be null, while mode and playerScope are required types imported from
     * the domain package.
     */
    suspend fun getStandings(
        accessToken: String,
        clubId: Int,
        season: Int?,
        round: Int?,
        mode: ClubStandingsMode,
        playerScope: ClubStandingsPlayerScope,
    ): ClubStandingsDto

    /**
     * Range and scope are plain strings, so their values are not checked at compile time. Range is
     * required and scope may be null.
     */
    suspend fun getStatistics(
        accessToken: String,
        clubId: Int,
        season: Int?,
        range: String,
        scope: String?,
    ): ClubStatisticsDto

    suspend fun getPayments(
        accessToken: String,
        clubId: Int,
        season: Int?,
    ): ClubPaymentsDto

    suspend fun savePayment(
        accessToken: String,
        clubId: Int,
        request: ClubPaymentChangeDto,
    ): ClubPaymentsDto

    suspend fun deletePayment(
        accessToken: String,
        clubId: Int,
        request: ClubPaymentChangeDto,
    ): ClubPaymentsDto

    /**
     * The same status string keys both this read and the three fine mutations. Each of those
     * mutations returns the ClubFinesDto for that status.
     */
    suspend fun getFines(
        accessToken: String,
        clubId: Int,
        season: Int?,
        status: String,
    ): ClubFinesDto

    suspend fun createFineMutation(
        accessToken: String,
        clubId: Int,
        status: String,
        request: ClubFinesMutationDto,
    ): ClubFinesDto

    suspend fun updateFineMutation(
        accessToken: String,
        clubId: Int,
        status: String,
        request: ClubFinesMutationDto,
    ): ClubFinesDto

    suspend fun deleteFineMutation(
        accessToken: String,
        clubId: Int,
        status: String,
        request: ClubFinesMutationDto,
    ): ClubFinesDto

    suspend fun searchMembershipClubs(
        accessToken: String,
        request: ClubMembershipSearchRequestDto,
    ): ClubMembershipSearchResponseDto

    suspend fun requestMembership(
        accessToken: String,
        request: ClubMembershipRequestDto,
    ): ClubMembershipRequestResponseDto

    suspend fun searchClubsInBounds(
        accessToken: String,
        request: ClubMapSearchRequestDto,
    ): ClubMapSearchResponseDto

    /**
     * In Kotlin, overriding functions inherit these null defaults and cannot declare their own, so
     * a call that omits season and round passes null to any implementation.
     */
    suspend fun getNextMatch(
        accessToken: String,
        clubId: Int,
        season: Int? = null,
        round: Int? = null,
    ): ClubNextMatchDto

    suspend fun getRounds(
        accessToken: String,
        clubId: Int,
        season: Int?,
        round: Int?,
    ): ClubRoundsDto

    suspend fun getOpenEvents(
        accessToken: String,
        clubId: Int,
        scope: String,
    ): ClubOpenEventsDto

    suspend fun getPermissions(
        accessToken: String,
        clubId: Int,
    ): ClubPermissionsDto

    suspend fun saveMemberPermissions(
        accessToken: String,
        clubId: Int,
        request: SaveMemberPermissionsRequestDto,
    ): ClubPermissionsDto

    /**
     * Season and round must be concrete here, unlike in getNextMatch. The method argument is
     * passed separately from the request DTO.
     */
    suspend fun saveNextMatchAction(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        request: ClubNextMatchActionRequestDto,
        method: ClubNextMatchHttpMethod,
    ): ClubNextMatchDto

    /**
     * The round lineup calls all share ClubRoundLineupRequestDto and take no season or round
     * arguments, so any round selection is carried in the request.
     */
    suspend fun saveRoundLineup(
        accessToken: String,
        clubId: Int,
        request: ClubRoundLineupRequestDto,
    ): ClubRoundsDto

    suspend fun searchRoundExternalUsers(
        accessToken: String,
        clubId: Int,
        request: ClubRoundLineupRequestDto,
    ): ClubNextMatchUsersDto

    suspend fun searchNextMatchExternalUsers(
        accessToken: String,
        clubId: Int,
        season: Int,
        round: Int,
        request: ClubNextMatchActionRequestDto,
    ): ClubNextMatchUsersDto

    suspend fun postRoundAction(
        accessToken: String,
        clubId: Int,
        request: ClubRoundLineupRequestDto,
    ): ClubRoundsDto

    /**
     * The member status calls take no clubId argument, so anything that identifies the club or
     * member must be inside ClubMemberStatusRequestDto.
     */
    suspend fun validateMember(
        accessToken: String,
        request: ClubMemberStatusRequestDto,
    ): ClubsResponseDto

    suspend fun reactivateMember(
        accessToken: String,
        request: ClubMemberStatusRequestDto,
    ): ClubsResponseDto

    suspend fun rejectMember(
        accessToken: String,
        request: ClubMemberStatusRequestDto,
    ): ClubsResponseDto

    suspend fun removeMember(
        accessToken: String,
        request: ClubMemberStatusRequestDto,
    ): ClubsResponseDto

    suspend fun updateMemberProfile(
        accessToken: String,
        request: UpdateClubMemberProfileRequestDto,
    ): ClubsResponseDto

    suspend fun clearMemberInjury(
        accessToken: String,
        request: ClubMemberStatusRequestDto,
    ): ClubsResponseDto
}
