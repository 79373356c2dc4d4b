/*
 * Outcome of creating a club round: the new sport event's id on success, or not-found, or network
 * failure.
 */
package com.elvorix.pririvik.features.sportevents.domain

sealed interface CreateClubRoundResult {
    data class Success(
        val sportEventId: String,
    ) : CreateClubRoundResult

    data object NotFound : CreateClubRoundResult

    data object NetworkError : CreateClubRoundResult
}
