/*
 * Closes one club's current season by delegating to the repository, returning its outcome as is.
 */
package com.elvorix.pririvik.features.clubs.domain

class CloseCurrentSeasonUseCase(
    private val clubsRepository: ClubsRepository,
) {
    suspend operator fun invoke(clubId: Int): CloseCurrentSeasonResult {
        return clubsRepository.closeCurrentSeason(clubId)
    }
}
