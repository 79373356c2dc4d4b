/*
 * Hands a club id and result update to the repository and returns the ClubAttendanceResult it
 * produces.
 */
package com.elvorix.pririvik.features.clubs.domain

class UpdateClubAttendanceResultUseCase(
    private val repository: ClubsRepository,
) {
    suspend operator fun invoke(
        clubId: Int,
        update: ClubAttendanceResultUpdate,
    ): ClubAttendanceResult = repository.updateAttendanceResult(clubId, update)
}
