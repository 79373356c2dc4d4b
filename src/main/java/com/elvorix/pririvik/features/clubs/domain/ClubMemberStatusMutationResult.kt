/*
 * Closed set of outcomes for changing a club member's status, with the same cases as the profile
 * update result except that MemberLimitReached replaces DuplicateEmail.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubMemberStatusMutationResult {
    /**
     * Carries the club list and a default club id that may be null.
     */
    data class Success(
        val clubs: List<Club>,
        val defaultClubId: Int?
    ) : ClubMemberStatusMutationResult

    data object NoActiveSession : ClubMemberStatusMutationResult
    data object InvalidData : ClubMemberStatusMutationResult
    data object MemberLimitReached : ClubMemberStatusMutationResult
    data object Forbidden : ClubMemberStatusMutationResult
    data object ClubNotFound : ClubMemberStatusMutationResult
    data object NetworkError : ClubMemberStatusMutationResult
}
