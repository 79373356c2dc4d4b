/*
 * Fetches a club's open events for the given scope by forwarding both arguments to the repository.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetClubOpenEventsUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(
        clubId: Int,
        scope: ClubOpenEventScope
    ): ClubOpenEventsResult {
        return repository.getOpenEvents(clubId, scope)
    }
}
