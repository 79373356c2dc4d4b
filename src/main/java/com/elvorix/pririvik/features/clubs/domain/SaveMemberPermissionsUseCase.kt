/*
 * Saves a member's permissions by passing the club id, user id and action codes straight to the
 * repository and returning its result unchanged.
 */
package com.elvorix.pririvik.features.clubs.domain

class SaveMemberPermissionsUseCase(
    private val clubsRepository: ClubsRepository
) {
    suspend operator fun invoke(
        clubId: Int,
        userId: Int,
        actionCodes: Set<String>
    ): SaveMemberPermissionsResult {
        return clubsRepository.saveMemberPermissions(clubId, userId, actionCodes)
    }
}
