/*
 * Search contract whose result type separates matches from empty-query, configuration and network
 * cases.
 */
package com.elvorix.pririvik.core.location

interface GeocodingRepository {
    suspend fun search(
        query: String,
        limit: Int = 5,
        mapLanguage: MapLanguage? = null,
    ): GeocodingSearchResult
}
