/*
 * Searches for clubs inside a map area, returning InvalidBounds without calling the repository
 * when the bounds report themselves invalid.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.core.location.GeoBounds

class SearchClubsInMapBoundsUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(bounds: GeoBounds): ClubMapSearchResult {
        // Checking first means no repository request is made for bounds that cannot be searched.
        return if (bounds.isValid) {
            repository.searchClubsInBounds(bounds)
        } else {
            ClubMapSearchResult.InvalidBounds
        }
    }
}
