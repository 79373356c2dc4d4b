/*
 * Passes the query, result limit (default 5) and optional map language to the repository unchanged
 * and returns its outcome.
 */
package com.elvorix.pririvik.core.location

class GeocodeLocationUseCase(
    private val repository: GeocodingRepository,
) {
    suspend operator fun invoke(
        query: String,
        limit: Int = 5,
        mapLanguage: MapLanguage? = null,
    ): GeocodingSearchResult {
        return repository.search(query, limit, mapLanguage)
    }
}
