package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubMemberStatusMutationResult
import kotlinx.coroutines.flow.update

/**
 * Every branch clears memberStatusUpdatingClubIds, so the in-progress marker is dropped whatever
 * the result.
 */
private suspend fun ClubsViewModel.saveMemberStatusChange(
    action: suspend (Int) -> ClubMemberStatusMutationResult,
    selectedClubId: Int,
) {
    when (val result = action(selectedClubId)) {
        is ClubMemberStatusMutationResult.Success -> _uiState.update {
            // The selected club is kept only if it is still in the returned list; otherwise the
            // previous selection stays.
            it.copy(
                clubs = result.clubs,
                defaultClubId = result.defaultClubId,
                selectedClubId = result.clubs.firstOrNull { club -> club.id == selectedClubId }?.id
                    ?: it.selectedClubId,
                teamConfigurationDrafts = withTeamConfigurationDrafts(it.teamConfigurationDrafts, result.clubs),
                memberStatusUpdatingClubIds = null,
                error = null,
            )
        }

        ClubMemberStatusMutationResult.NoActiveSession -> _uiState.update {
            it.copy(memberStatusUpdatingClubIds = null, error = ClubsError.NoActiveSession)
        }

        ClubMemberStatusMutationResult.Forbidden -> _uiState.update {
            it.copy(memberStatusUpdatingClubIds = null, error = ClubsError.PermissionsForbidden)
        }

        ClubMemberStatusMutationResult.MemberLimitReached -> _uiState.update {
            it.copy(memberStatusUpdatingClubIds = null, error = ClubsError.MemberLimitReached)
        }

        // These three outcomes all show the same generic save error.
        ClubMemberStatusMutationResult.ClubNotFound,
        ClubMemberStatusMutationResult.NetworkError,
        ClubMemberStatusMutationResult.InvalidData -> _uiState.update {
            it.copy(memberStatusUpdatingClubIds = null, error = ClubsError.SaveFailed)
        }
    }
}
