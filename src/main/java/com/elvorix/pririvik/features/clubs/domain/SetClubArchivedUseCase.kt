/*
 * Archives or unarchives a club by passing the flag to the repository and returning its lifecycle
 * result.
 */
package com.elvorix.pririvik.features.clubs.domain

class SetClubArchivedUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(
        clubId: Int,
        archived: Boolean
    ): ClubLifecycleResult = repository.setClubArchived(clubId, archived)
}
