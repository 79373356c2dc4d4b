/*
 * Represents the outcome of a map event search: either a list of markers, or one of three failure
 * cases that carry no data.
 */
package com.elvorix.pririvik.features.sportevents.domain

sealed interface SportEventMapSearchResult {

    /**
     * The marker list may be empty.
     */
    data class Success(
        val sportEvents: List<SportEventMapMarker>
    ) : SportEventMapSearchResult

    data object NoActiveSession : SportEventMapSearchResult

    data object InvalidBounds : SportEventMapSearchResult

    data object NetworkError : SportEventMapSearchResult
}
