/*
 * Fetches a club's permissions by forwarding its id to the repository unchanged.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetClubPermissionsUseCase(
    private val clubsRepository: ClubsRepository
) {
    suspend operator fun invoke(clubId: Int): ClubPermissionsResult {
        return clubsRepository.getPermissions(clubId)
    }
}
