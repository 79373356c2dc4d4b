/*
 * Result of a club membership search: the club options found, or no active session, or a network
 * error.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubMembershipSearchResult {
    data class Success(
        val clubs: List<ClubMembershipOption>,
    ) : ClubMembershipSearchResult

    data object NoActiveSession : ClubMembershipSearchResult

    data object NetworkError : ClubMembershipSearchResult
}
