package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchFailureReason
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionsResult
import com.elvorix.pririvik.features.clubs.domain.ClubSeasonSettingsUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository
import com.elvorix.pririvik.features.clubs.domain.SaveSeasonSettingsResult
import com.elvorix.pririvik.features.clubs.domain.SaveTeamConfigurationResult
import com.elvorix.pririvik.features.clubs.domain.SetDefaultClubResult

import java.io.IOException

import kotlinx.datetime.LocalDate

/**
 * Every operation runs through executeWithSession. A missing session and network failures become
 * result values, so callers branch on sealed results.
 */
class RemoteClubsRepository(
    internal val remoteDataSource: ClubsRemoteDataSource,
    private val authRepository: AuthRepository,
) : ClubsRepository {
    /**
     * Shared by the next-match mutations; the HTTP method is passed through unchanged. Exceptions
     * not matched below are rethrown rather than turned into a result.
     */
    private suspend fun saveNextMatchAction(
        clubId: Int,
        season: Int,
        round: Int,
        request: ClubNextMatchActionRequestDto,
        method: ClubNextMatchHttpMethod,
    ): ClubNextMatchMutationResult = executeWithSession(
        noSession = ClubNextMatchMutationResult.NoActiveSession,
        networkError = ClubNextMatchMutationResult.NetworkError,
        block = { token ->
            ClubNextMatchMutationResult.Success(
                remoteDataSource.saveNextMatchAction(token, clubId, season, round, request, method).toDomain(),
            )
        },
        onError = { exception ->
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
     * Not-found and forbidden responses become their own results; the rest goes through the shared
     * mapper's network-error handling.
     */
    override suspend fun getPermissions(clubId: Int): ClubPermissionsResult = executeWithSession(
        noSession = ClubPermissionsResult.NoActiveSession,
        networkError = ClubPermissionsResult.NetworkError,
        block = { token ->
            ClubPermissionsResult.Success(remoteDataSource.getPermissions(token, clubId).toDomain())
        },
        onError = clubNotFoundAndForbiddenMapper(
            notFound = ClubPermissionsResult.ClubNotFound,
            forbidden = ClubPermissionsResult.Forbidden,
            networkError = ClubPermissionsResult.NetworkError,
        ),
    )

    /**
     * The server may omit defaultClubId; the requested clubId is then reported as the new default,
     * so Success always carries a non-null id.
     */
    override suspend fun setDefaultClub(clubId: Int): SetDefaultClubResult = executeWithSession(
        noSession = SetDefaultClubResult.NoActiveSession,
        networkError = SetDefaultClubResult.NetworkError,
        block = { token ->
            val response = remoteDataSource.setDefaultClub(token, clubId)
            SetDefaultClubResult.Success(response.defaultClubId ?: clubId)
        },
        onError = clubNotFoundMapper(
            notFound = SetDefaultClubResult.ClubNotFound,
            networkError = SetDefaultClubResult.NetworkError,
        ),
    )

    override suspend fun saveTeamConfiguration(
        clubId: Int,
        side: ClubTeamSide,
        name: String,
        colorHex: String,
        effectiveFrom: LocalDate,
    ): SaveTeamConfigurationResult {
        // The request is built before any session check. effectiveFrom is sent in LocalDate's ISO
        // yyyy-MM-dd text form.
        val request = SaveTeamConfigurationRequestDto(
            side = side.toDtoSide(),
            name = name,
            colorHex = colorHex,
            effectiveFrom = effectiveFrom.toString(),
        )
        // Unlike the other mutations, this one maps no forbidden case. Any exception besides
        // not-found, invalid-data, unavailable or IOException is rethrown.
        return executeWithSession(
            noSession = SaveTeamConfigurationResult.NoActiveSession,
            networkError = SaveTeamConfigurationResult.NetworkError,
            block = { token ->
                remoteDataSource.saveTeamConfiguration(token, clubId, request)
                SaveTeamConfigurationResult.Success
            },
            onError = { error ->
                when (error) {
                    is ClubNotFoundException -> SaveTeamConfigurationResult.ClubNotFound
                    is InvalidTeamConfigurationException -> SaveTeamConfigurationResult.InvalidData
                    is ClubsUnavailableException, is IOException -> SaveTeamConfigurationResult.NetworkError
                    else -> throw error
                }
            },
        )
    }

    override suspend fun saveSeasonSettings(
        clubId: Int,
        settings: ClubSeasonSettingsUpdate,
    ): SaveSeasonSettingsResult {
        // Several domain names differ from the wire names: closedLineupPlayerLimit becomes
        // closedEventLineupMemberLimit, voteBestPlayerDays becomes bestPlayerVotingWindowDays, and
        // timeZoneId becomes locationTimeZone. Money fields send only their amount. Null
        // periodStartDate and locationPoint are passed on as null.
        val request = with(settings) {
            SaveSeasonSettingsRequestDto(
                createNewPeriod = createNewPeriod,
                clubOnly = clubOnly,
                periodName = periodName,
                periodStartDate = periodStartDate?.toString(),
                clubName = clubName,
                clubSportId = clubSportInfo.id,
                maxMembers = maxMembers,
                weatherForecast = weatherForecast,
                reserveGoalkeepers = reserveGoalkeepers,
                sportId = sportInfo.id,
                location = location,
                locationPoint = locationPoint?.toDto(),
                locationTimeZone = timeZoneId,
                locationShowOnMap = showOnMap,
                monthlyFee = monthlyFee.amount,
                sportEventPrice = sportEventPrice.amount,
                paymentDueDay = paymentDueDay,
                attendanceConfirmationDays = attendanceConfirmationDays,
                publicationPolicy = eventPublicationPolicy.toDto(),
                sportEventPlayerLimit = sportEventPlayerLimit,
                closedEventLineupMemberLimit = closedLineupPlayerLimit,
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
                bestPlayerVotingWindowDays = voteBestPlayerDays,
            )
        }
        // The response's defaultClubId is passed through as is, with no fallback as in
        // setDefaultClub. Error mapping is delegated to saveSeasonSettingsError.
        return executeWithSession(
            noSession = SaveSeasonSettingsResult.NoActiveSession,
            networkError = SaveSeasonSettingsResult.NetworkError,
            block = { token ->
                val response = remoteDataSource.saveSeasonSettings(token, clubId, request)
                SaveSeasonSettingsResult.Success(
                    clubs = response.clubs.map { it.toDomain() },
                    defaultClubId = response.defaultClubId,
                )
            },
            onError = ::saveSeasonSettingsError,
        )
    }

}
