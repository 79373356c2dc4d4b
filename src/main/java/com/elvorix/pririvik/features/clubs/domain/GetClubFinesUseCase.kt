/*
 * Fetches club fines from the repository. If no arguments are given, season is null and status is
 * ClubFineStatus.All, and both are passed through unchanged.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetClubFinesUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(
        clubId: Int,
        season: Int? = null,
        status: ClubFineStatus = ClubFineStatus.All
    ): ClubFinesResult {
        return repository.getFines(
            clubId = clubId,
            season = season,
            status = status
        )
    }
}
