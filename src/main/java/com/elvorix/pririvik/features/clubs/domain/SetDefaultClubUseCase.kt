/*
 * Passes the club id straight to the repository and returns its result unchanged.
 */
package com.elvorix.pririvik.features.clubs.domain

class SetDefaultClubUseCase(
    private val repository: ClubsRepository,
) {
    suspend operator fun invoke(clubId: Int): SetDefaultClubResult = repository.setDefaultClub(clubId)
}
