/*
 * Outcome of fetching the form draft used to start a new club round, or not-found or network
 * failure.
 */
package com.elvorix.pririvik.features.sportevents.domain

sealed interface GetClubRoundCreationTemplateResult {
    data class Success(
        val draft: SportEventFormDraft,
    ) : GetClubRoundCreationTemplateResult

    data object NotFound : GetClubRoundCreationTemplateResult

    data object NetworkError : GetClubRoundCreationTemplateResult
}
