/*
 * Outcomes of setting a default club: only Success carries data, the resulting default club id.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface SetDefaultClubResult {
    data class Success(
        val defaultClubId: Int,
    ) : SetDefaultClubResult

    data object NetworkError : SetDefaultClubResult
    data object NoActiveSession : SetDefaultClubResult
    data object ClubNotFound : SetDefaultClubResult
}
