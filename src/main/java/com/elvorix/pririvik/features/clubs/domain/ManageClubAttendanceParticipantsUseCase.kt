/*
 * Searches for users and adds one as an attendance participant in a club round. Both calls go to
 * the repository with season always set to the private constant 0, so callers supply only club,
 * round and either a query or a user id.
 */
package com.elvorix.pririvik.features.clubs.domain

class ManageClubAttendanceParticipantsUseCase(
    private val repository: ClubsRepository,
) {
    suspend fun searchUsers(clubId: Int, round: Int, query: String): ClubNextMatchUserSearchResult =
        repository.searchAttendanceUsers(
            clubId = clubId,
            season = IndependentActivitySeason,
            round = round,
            query = query,
        )

    suspend fun addUser(clubId: Int, round: Int, userId: Int): ClubAttendanceParticipantMutationResult =
        repository.addAttendanceParticipant(
            clubId = clubId,
            season = IndependentActivitySeason,
            round = round,
            userId = userId,
        )

    private companion object {
        const val IndependentActivitySeason: Int = 0
    }
}
