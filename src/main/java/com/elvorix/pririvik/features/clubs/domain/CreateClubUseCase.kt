/*
 * Creates a club by passing the draft straight to the repository and returning its result
 * unchanged.
 */
package com.elvorix.pririvik.features.clubs.domain

class CreateClubUseCase(
    private val clubsRepository: ClubsRepository
) {
    suspend operator fun invoke(draft: CreateClubDraft): CreateClubResult {
        return clubsRepository.createClub(draft)
    }
}
