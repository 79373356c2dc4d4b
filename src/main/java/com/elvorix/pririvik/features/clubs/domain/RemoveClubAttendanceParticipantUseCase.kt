/*
 * Removes a user from a round's attendance through the repository. Unlike
 * ManageClubAttendanceParticipantsUseCase, the caller supplies the season instead of a fixed
 * value.
 */
package com.elvorix.pririvik.features.clubs.domain

class RemoveClubAttendanceParticipantUseCase(
    private val repository: ClubsRepository,
) {
    suspend operator fun invoke(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubAttendanceParticipantMutationResult = repository.removeAttendanceParticipant(
        clubId = clubId,
        season = season,
        round = round,
        userId = userId,
    )
}
