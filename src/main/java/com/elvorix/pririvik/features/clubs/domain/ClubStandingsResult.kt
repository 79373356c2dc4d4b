/*
 * Outcome of a standings load: only Success carries a table, and each other case is a data object
 * with no payload.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubStandingsResult {
    data class Success(
        val standings: ClubStandings,
    ) : ClubStandingsResult

    data object NoActiveSession : ClubStandingsResult

    data object NetworkError : ClubStandingsResult

    data object ClubNotFound : ClubStandingsResult
}
