/*
 * Wraps the repository's member actions for one club. Five status changes each pass club and user
 * ids through and share ClubMemberStatusMutationResult, while a profile update takes a whole
 * ClubMemberProfileUpdate and returns its own result type.
 */
package com.elvorix.pririvik.features.clubs.domain

import kotlinx.datetime.LocalDate

class ManageClubMembersUseCase(
    private val clubsRepository: ClubsRepository,
) {
    suspend fun validateMember(
        clubId: Int,
        userId: Int,
    ): ClubMemberStatusMutationResult = clubsRepository.validateMember(clubId, userId)

    suspend fun rejectMember(
        clubId: Int,
        userId: Int,
    ): ClubMemberStatusMutationResult = clubsRepository.rejectMember(clubId, userId)

    suspend fun clearInjury(
        clubId: Int,
        userId: Int,
    ): ClubMemberStatusMutationResult = clubsRepository.clearMemberInjury(clubId, userId)

    /**
     * This is the only status change that carries a date: leftDate goes unchanged to removeMember.
     */
    suspend fun removeMember(
        clubId: Int,
        userId: Int,
        leftDate: LocalDate,
    ): ClubMemberStatusMutationResult = clubsRepository.removeMember(clubId, userId, leftDate)

    suspend fun reactivateMember(
        clubId: Int,
        userId: Int,
    ): ClubMemberStatusMutationResult = clubsRepository.reactivateMember(clubId, userId)

    suspend fun updateProfile(
        clubId: Int,
        update: ClubMemberProfileUpdate,
    ): ClubMemberProfileUpdateResult = clubsRepository.updateMemberProfile(clubId, update)
}
