package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchResult
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubOpenEventScope
import com.elvorix.pririvik.features.clubs.domain.ClubOpenEventsResult
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository
import com.elvorix.pririvik.features.sports.data.toRequestDto
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission

import java.io.IOException

import kotlinx.datetime.LocalDate

/**
 * Each next-match change is sent as a ClubNextMatchActionRequestDto. The action string and the
 * HTTP method pick the operation, and both are sent exactly as written here. Fields a given action
 * does not set stay at the DTO's defaults.
 */
internal class RemoteClubsRepository(
  private val remoteDataSource: ClubsRemoteDataSource,
) : ClubsRepository {

  /**
   * The scope travels as its wireValue, not its enum name, so renaming the enum constant does not
   * change the request.
   */
  override suspend fun getOpenEvents(
    clubId: Int,
    scope: ClubOpenEventScope,
  ): ClubOpenEventsResult = executeWithSession(
    noSession = ClubOpenEventsResult.NoActiveSession,
    network = ClubOpenEventsResult.NetworkError,
    request = { token ->
      ClubOpenEventsResult.Success(
        remoteDataSource.getOpenEvents(token, clubId, scope.wireValue).toDomain(),
      )
    },
    onSpecificFailure = clubNotFoundMapper(
      notFound = ClubOpenEventsResult.ClubNotFound,
      network = ClubOpenEventsResult.NetworkError,
    ),
  )

  /**
   * Every failure other than ClubNotFoundException becomes NetworkError here. Search, by contrast,
   * rethrows the failures it does not know. Null season or round is passed through to the data
   * source unchanged.
   */
  override suspend fun getNextMatch(
    clubId: Int,
    season: Int?,
    round: Int?,
  ): ClubNextMatchResult = executeWithSession(
    noSession = ClubNextMatchResult.NoActiveSession,
    network = ClubNextMatchResult.NetworkError,
    request = { token ->
      ClubNextMatchResult.Success(
        remoteDataSource.getNextMatch(token, clubId, season, round).toDomain(),
      )
    },
    onSpecificFailure = { failure ->
      when (failure) {
        is ClubNotFoundException -> ClubNextMatchResult.ClubNotFound
        else -> ClubNextMatchResult.NetworkError
      }
    },
  )

  /**
   * The date is sent as LocalDate.toString(), the ISO yyyy-mm-dd text. The time string is
   * forwarded without any parsing or checks. Either one may be null.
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
   * The add actions always send confirmed = true. The invite action leaves it unset.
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
      confirmed = true,
      userId = userId,
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * This payload matches addNextMatchClubPlayer and differs only in the action string.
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
      confirmed = true,
      userId = userId,
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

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
      confirmed = true,
    ),
    method = ClubNextMatchHttpMethod.Post,
  )

  /**
   * No confirmed flag is sent, which sets this apart from add_external_user for the same userId.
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
   * guestOrdinal is forwarded together with userId and may be null.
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
   * The domain ClubTeamSide is converted with toDtoSide before it is sent.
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
      side = teamSide.toDtoSide(),
    ),
    method = ClubNextMatchHttpMethod.Patch,
  )

  /**
   * Removing a player uses DELETE with a body that holds userId and the optional guestOrdinal.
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
   * Only the action string is sent. Club, season and round are passed separately to
   * saveNextMatchAction.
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
   * The submitted result is converted with the shared sports toRequestDto mapper.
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
   * proposalId is a Long here, while userId is an Int.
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
   * This sends the prepare_lineup_finish action. It is separate from finish_match, which carries
   * the result.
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
   * Unlike the other player actions, guestOrdinal is required here. A null teamSide leaves side
   * null while position and proposalId are always set.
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
      side = teamSide?.toDtoSide(),
      proposalId = proposalId,
    ),
    method = ClubNextMatchHttpMethod.Patch,
  )

  /**
   * Search goes through executeWithSession directly, not saveNextMatchAction, because it returns a
   * list of users rather than a mutation result. Only not-found, forbidden, unavailable and
   * IOException failures are turned into results.
   */
  override suspend fun searchNextMatchExternalUsers(
    clubId: Int,
    season: Int,
    round: Int,
    query: String,
  ): ClubNextMatchUserSearchResult = executeWithSession(
    noSession = ClubNextMatchUserSearchResult.NoActiveSession,
    network = ClubNextMatchUserSearchResult.NetworkError,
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
    onSpecificFailure = { failure ->
      // Failures other than the known club and network errors propagate to the caller.
      when (failure) {
        is ClubNotFoundException -> ClubNextMatchUserSearchResult.ClubNotFound
        is ClubForbiddenException -> ClubNextMatchUserSearchResult.Forbidden
        is ClubsUnavailableException, is IOException -> ClubNextMatchUserSearchResult.NetworkError
        else -> throw failure
      }
    },
  )

}
