/*
 * Searches clubs by query and requests membership by club id; each forwards to one repository
 * call, with no order enforced.
 */
package com.elvorix.pririvik.features.clubs.domain

class RequestClubMembershipUseCase(
    private val clubsRepository: ClubsRepository,
) {
    suspend fun search(query: String): ClubMembershipSearchResult = clubsRepository.searchMembershipClubs(query)
    suspend fun request(clubId: Int): ClubMembershipRequestResult = clubsRepository.requestMembership(clubId)
}
