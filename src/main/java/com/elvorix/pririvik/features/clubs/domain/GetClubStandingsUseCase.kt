/*
 * Passes all five arguments by position to getStandings, so their order must match that method's;
 * the defaults are null season and round, Season mode and Participants scope.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetClubStandingsUseCase(
    private val repository: ClubsRepository,
) {
    suspend operator fun invoke(
        clubId: Int,
        season: Int? = null,
        round: Int? = null,
        mode: ClubStandingsMode = ClubStandingsMode.Season,
        playerScope: ClubStandingsPlayerScope = ClubStandingsPlayerScope.Participants,
    ): ClubStandingsResult = repository.getStandings(clubId, season, round, mode, playerScope)
}
