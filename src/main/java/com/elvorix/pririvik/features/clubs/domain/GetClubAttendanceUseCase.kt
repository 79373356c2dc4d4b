/*
 * Fetches club attendance from the repository. Season defaults to null when it is not given and is
 * passed through unchanged.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetClubAttendanceUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(
        clubId: Int,
        season: Int? = null
    ): ClubAttendanceResult {
        return repository.getAttendance(
            clubId = clubId,
            season = season
        )
    }
}
