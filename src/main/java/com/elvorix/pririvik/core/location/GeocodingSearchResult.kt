/*
 * Outcome of a geocoding search; Success can still hold an empty list, which is distinct from
 * EmptyQuery.
 */
package com.elvorix.pririvik.core.location

sealed interface GeocodingSearchResult {
    data class Success(val results: List<GeocodingResult>) : GeocodingSearchResult
    data object EmptyQuery : GeocodingSearchResult
    data object NotConfigured : GeocodingSearchResult
    data object NetworkError : GeocodingSearchResult
}
