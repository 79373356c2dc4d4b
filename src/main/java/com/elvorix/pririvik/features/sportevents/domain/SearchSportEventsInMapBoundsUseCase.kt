/*
 * Runs a map search for sport events inside geographic bounds, handing valid bounds to the
 * repository and returning its search result as is.
 */
package com.elvorix.pririvik.features.sportevents.domain

import com.elvorix.pririvik.core.location.GeoBounds

class SearchSportEventsInMapBoundsUseCase(
    private val repository: SportEventEditorRepository
) {
    suspend operator fun invoke(bounds: GeoBounds): SportEventMapSearchResult {
        // Bounds failing isValid return InvalidBounds and never reach the repository.
        return if (bounds.isValid) {
            repository.searchSportEventsInBounds(bounds)
        } else {
            SportEventMapSearchResult.InvalidBounds
        }
    }
}
