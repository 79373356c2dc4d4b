/*
 * Closed set of outcomes for updating a club member's profile, so an exhaustive `when` must handle
 * all seven cases.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubMemberProfileUpdateResult {
    /**
     * The only case that carries data: the club list and a default club id that may be null.
     */
    data class Success(
        val clubs: List<Club>,
        val defaultClubId: Int?
    ) : ClubMemberProfileUpdateResult

    data object NoActiveSession : ClubMemberProfileUpdateResult
    data object InvalidData : ClubMemberProfileUpdateResult
    data object DuplicateEmail : ClubMemberProfileUpdateResult
    data object Forbidden : ClubMemberProfileUpdateResult
    data object ClubNotFound : ClubMemberProfileUpdateResult
    data object NetworkError : ClubMemberProfileUpdateResult
}
