package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubMemberStatusMutationResult
import com.elvorix.pririvik.features.clubs.domain.ManageClubMembersUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

/**
 * View model for club members: handlers that remove, reactivate, validate and reject
 * members, and the shared logic that saves a member status change into the UI state.
 */
class ClubsViewModel(
    private val manageClubMembersUseCase: ManageClubMembersUseCase
) : ViewModel() {
    private val _uiState = MutableStateFlow(ClubsUiState())

    fun onMemberRemoved(userId: Int, leftDate: LocalDate) {
        saveMemberStatusChange(userId) { clubId ->
            manageClubMembersUseCase.removeMember(clubId, userId, leftDate)
        }
    }

    fun onMemberReactivated(userId: Int) {
        saveMemberStatusChange(userId) { clubId ->
            manageClubMembersUseCase.reactivateMember(clubId, userId)
        }
    }

    fun onMemberValidated(userId: Int) {
        saveMemberStatusChange(userId) { clubId ->
            manageClubMembersUseCase.validateMember(clubId, userId)
        }
    }

    /**
     * This overload takes the club explicitly, so it works even when no club is selected in the UI
     * state.
     */
    fun onMemberValidated(clubId: Int, userId: Int) {
        saveMemberStatusChange(clubId = clubId, userId = userId) {
            manageClubMembersUseCase.validateMember(clubId, userId)
        }
    }

    fun onMemberRejected(clubId: Int, userId: Int) {
        saveMemberStatusChange(clubId = clubId, userId = userId) {
            manageClubMembersUseCase.rejectMember(clubId, userId)
        }
    }

    private fun saveMemberStatusChange(
        userId: Int,
        action: suspend (selectedClubId: Int) -> ClubMemberStatusMutationResult
    ) {
        // With no club selected, the request is dropped without setting any saving state or error.
        val selectedClubId = _uiState.value.selectedClubId ?: return
        saveMemberStatusChange(selectedClubId, userId, action)
    }

    private fun saveMemberStatusChange(
        clubId: Int,
        userId: Int,
        action: suspend (selectedClubId: Int) -> ClubMemberStatusMutationResult
    ) {
        val selectedClubId = clubId
        val currentState = _uiState.value
        // Only one member status change can be in flight at a time
        if (currentState.savingMemberStatusUserId != null) return
        // The saving user is recorded before the coroutine starts, so a second request that
        // arrives before the action runs is already turned away.
        _uiState.update { currentState -> currentState.copy(savingMemberStatusUserId = userId) }
        viewModelScope.launch {
            processMemberStatusChange(selectedClubId, action)
        }
    }

    private suspend fun processMemberStatusChange(
        selectedClubId: Int,
        action: suspend (selectedClubId: Int) -> ClubMemberStatusMutationResult
    ) {
        // Both outcomes clear savingMemberStatusUserId; otherwise the in-flight guard would block
        // every later change. On failure the member list stays as it was, and the throwable's
        // message is shown, or a fixed message when it has none.
        action(selectedClubId).fold(
            onSuccess = { updatedMembers ->
                _uiState.update { currentState ->
                    currentState.copy(
                        isLoadingDetailData = false,
                        isLoadingRegisteredAthletes = false,
                        selectedClubMembers = updatedMembers,
                        savingMemberStatusUserId = null,
                        errorMessage = null
                    )
                }
            },
            onFailure = { throwable ->
                _uiState.update { currentState ->
                    currentState.copy(
                        isLoadingDetailData = false,
                        isLoadingRegisteredAthletes = false,
                        savingMemberStatusUserId = null,
                        errorMessage = throwable.message ?: "No se pudo actualizar el estado del socio"
                    )
                }
            }
        )
    }
}
