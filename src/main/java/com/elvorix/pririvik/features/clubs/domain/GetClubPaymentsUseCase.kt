/*
 * Fetches club payments from the repository, forwarding the club id and a season that defaults to
 * null.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetClubPaymentsUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(
        clubId: Int,
        season: Int? = null
    ): ClubPaymentsResult {
        return repository.getPayments(
            clubId = clubId,
            season = season
        )
    }
}
