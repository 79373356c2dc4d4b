/*
 * Saves one player's rating in a club by passing every argument by name to the repository and
 * returning its result.
 */
package com.elvorix.pririvik.features.clubs.domain

class SavePlayerRatingUseCase(
    private val repository: ClubsRepository
) {
    /**
     * Season defaults to null. Because it comes before required parameters, a caller who leaves it
     * out must name the arguments that follow it.
     */
    suspend operator fun invoke(
        clubId: Int,
        season: Int? = null,
        playerId: Int,
        rating: Int
    ): SavePlayerRatingResult {
        return repository.savePlayerRating(
            clubId = clubId,
            season = season,
            playerId = playerId,
            rating = rating
        )
    }
}
