/*
 * Fetches a club's rounds by passing the club id, optional season and optional round by name to
 * the repository's getRounds.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetClubRoundsUseCase(
    private val repository: ClubsRepository,
) {
    suspend operator fun invoke(
        clubId: Int,
        season: Int? = null,
        round: Int? = null,
    ): ClubRoundsResult = repository.getRounds(
        clubId = clubId,
        season = season,
        round = round,
    )
}
