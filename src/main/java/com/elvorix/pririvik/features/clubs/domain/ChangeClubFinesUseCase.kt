/*
 * Changes a club's fines by passing the club id, fine status and mutation to the repository,
 * returning its result unchanged.
 */
package com.elvorix.pririvik.features.clubs.domain

class ChangeClubFinesUseCase(
    private val repository: ClubsRepository,
) {
    suspend operator fun invoke(
        clubId: Int,
        status: ClubFineStatus,
        mutation: ClubFinesMutation,
    ): ClubFinesResult {
        return repository.changeFines(clubId = clubId, status = status, mutation = mutation)
    }
}
