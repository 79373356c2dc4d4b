/*
 * Saves a club's season settings by handing the club id and the update straight to the repository.
 */
package com.elvorix.pririvik.features.clubs.domain

class SaveSeasonSettingsUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(
        clubId: Int,
        settings: ClubSeasonSettingsUpdate
    ): SaveSeasonSettingsResult {
        return repository.saveSeasonSettings(clubId, settings)
    }
}
