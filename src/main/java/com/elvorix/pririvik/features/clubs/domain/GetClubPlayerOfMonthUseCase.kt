/*
 * Fetches a club's player of the month from the repository. Season and month default to null and
 * are passed through unchanged.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetClubPlayerOfMonthUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(
        clubId: Int,
        season: Int? = null,
        month: Int? = null
    ): ClubPlayerOfMonthResult {
        return repository.getPlayerOfMonth(
            clubId = clubId,
            season = season,
            month = month
        )
    }
}
