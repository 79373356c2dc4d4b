/*
 * Saves the name and colour for one side of a club's teams, effective from a given date, by
 * passing each argument by name to the repository.
 */
package com.elvorix.pririvik.features.clubs.domain

import kotlinx.datetime.LocalDate

class SaveTeamConfigurationUseCase(
    private val repository: ClubsRepository
) {
    /**
     * ColorHex and name are passed on unchecked, so any InvalidData result comes from the
     * repository.
     */
    suspend operator fun invoke(
        clubId: Int,
        side: ClubTeamSide,
        name: String,
        colorHex: String,
        effectiveFrom: LocalDate
    ): SaveTeamConfigurationResult {
        return repository.saveTeamConfiguration(
            clubId = clubId,
            side = side,
            name = name,
            colorHex = colorHex,
            effectiveFrom = effectiveFrom
        )
    }
}
