/*
 * Outcome of loading a sport event for editing: the event itself, or not-found, or network
 * failure.
 */
package com.elvorix.pririvik.features.sportevents.domain

sealed interface GetEditableSportEventResult {
    data class Success(
        val sportEvent: EditableSportEvent,
    ) : GetEditableSportEventResult

    data object NotFound : GetEditableSportEventResult

    data object NetworkError : GetEditableSportEventResult
}
