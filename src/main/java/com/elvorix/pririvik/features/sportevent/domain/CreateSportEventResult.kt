/*
 * Outcome of creating a sport event: either the saved event, or a network failure.
 */
package com.elvorix.pririvik.features.sportevent.domain

sealed interface CreateSportEventResult {
    data class Success(val sportEvent: SportEvent) : CreateSportEventResult
    data object NetworkError : CreateSportEventResult
}
