/*
 * Outcome of saving edits to a sport event: success carries no data; otherwise not-found or
 * network failure.
 */
package com.elvorix.pririvik.features.sportevents.domain

sealed interface SaveEditableSportEventResult {
    data object Success : SaveEditableSportEventResult

    data object NotFound : SaveEditableSportEventResult

    data object NetworkError : SaveEditableSportEventResult
}
