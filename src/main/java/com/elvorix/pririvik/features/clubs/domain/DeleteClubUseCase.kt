/*
 * Deletes a club by forwarding its id to the repository unchanged.
 */
package com.elvorix.pririvik.features.clubs.domain

class DeleteClubUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(clubId: Int): DeleteClubResult {
        return repository.deleteClub(clubId)
    }
}
