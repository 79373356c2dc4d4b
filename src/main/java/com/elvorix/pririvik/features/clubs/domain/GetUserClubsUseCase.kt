/*
 * Returns the repository's getClubs result unchanged and takes no arguments.
 */
package com.elvorix.pririvik.features.clubs.domain

class GetUserClubsUseCase(
    private val repository: ClubsRepository,
) {
    suspend operator fun invoke(): ClubsResult = repository.getClubs()
}
