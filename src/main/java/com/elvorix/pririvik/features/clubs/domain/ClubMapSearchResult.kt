/*
 * Outcomes of a club map search: the found markers on success, or one of three failure cases.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubMapSearchResult {
    data class Success(val clubs: List<ClubMapMarker>) : ClubMapSearchResult
    data object NoActiveSession : ClubMapSearchResult
    data object InvalidBounds : ClubMapSearchResult
    data object NetworkError : ClubMapSearchResult
}
