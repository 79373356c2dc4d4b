/*
 * Outcomes of saving a club's season settings: Success carries a list of clubs and a default club
 * id that may be null, and each of the other five objects names one failure.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface SaveSeasonSettingsResult {
    data class Success(
        val clubs: List<Club>,
        val defaultClubId: Int?
    ) : SaveSeasonSettingsResult

    data object NoActiveSession : SaveSeasonSettingsResult
    data object ClubNotFound : SaveSeasonSettingsResult
    data object Forbidden : SaveSeasonSettingsResult
    data object InvalidData : SaveSeasonSettingsResult
    data object NetworkError : SaveSeasonSettingsResult
}
