/*
 * Forwards a rating deletion to the repository. Season defaults to null and comes before playerId,
 * so a caller that leaves out season must pass playerId by name.
 */
package com.elvorix.pririvik.features.clubs.domain

class DeletePlayerRatingUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(
        clubId: Int,
        season: Int? = null,
        playerId: Int
    ): SavePlayerRatingResult {
        return repository.deletePlayerRating(
            clubId = clubId,
            season = season,
            playerId = playerId
        )
    }
}
