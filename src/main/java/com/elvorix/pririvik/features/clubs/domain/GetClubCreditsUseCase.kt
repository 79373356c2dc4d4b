/*
 * Fetches a club's credits by forwarding its id to the repository.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetClubCreditsUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(clubId: Int): ClubCreditResult {
        return repository.getClubCredits(clubId)
    }
}
