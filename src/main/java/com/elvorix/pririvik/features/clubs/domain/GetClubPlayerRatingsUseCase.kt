package com.elvorix.pririvik.features.clubs.domain

/**
 * Reads player ratings for one club. It only passes the arguments on, so the repository decides
 * what a missing season means.
 */
class GetClubPlayerRatingsUseCase(
    private val repository: ClubsRepository,
) {
    /**
     * A null season is forwarded without being replaced here.
     */
    suspend operator fun invoke(
        clubId: Int,
        season: Int? = null,
    ): ClubPlayerRatingsResult = repository.getPlayerRatings(
        clubId = clubId,
        season = season,
    )
}
