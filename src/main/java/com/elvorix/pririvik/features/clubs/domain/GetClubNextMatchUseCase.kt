/*
 * Fetches a club's next match from the repository, passing season and round through unchanged.
 * Both default to null when they are left out.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetClubNextMatchUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(
        clubId: Int,
        season: Int? = null,
        round: Int? = null
    ): ClubNextMatchResult {
        return repository.getNextMatch(
            clubId = clubId,
            season = season,
            round = round
        )
    }
}
