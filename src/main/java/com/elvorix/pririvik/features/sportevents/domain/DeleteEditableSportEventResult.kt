/*
 * Outcome of deleting an editable sport event: success carries no data; otherwise not-found or
 * network failure.
 */
package com.elvorix.pririvik.features.sportevents.domain

sealed interface DeleteEditableSportEventResult {
    data object Success : DeleteEditableSportEventResult

    data object NotFound : DeleteEditableSportEventResult

    data object NetworkError : DeleteEditableSportEventResult
}
