/*
 * Models a club-list load: clubs plus an optional default club id, a missing session, or a network
 * failure.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubsResult {
    data class Success(
        val clubs: List<Club>,
        val defaultClubId: Int?,
    ) : ClubsResult

    data object NoActiveSession : ClubsResult
    data object NetworkError : ClubsResult
}
