/*
 * Outcomes of a membership request. Success carries no data here, unlike in the profile update and
 * status results.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubMembershipRequestResult {
    data object Success : ClubMembershipRequestResult
    data object NoActiveSession : ClubMembershipRequestResult
    data object InvalidData : ClubMembershipRequestResult
    data object NetworkError : ClubMembershipRequestResult
}
