package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SaveAttendanceResult
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdateResult
import com.elvorix.pririvik.features.clubs.domain.ManageClubMembersUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClubsViewModel(
    private val manageClubMembersUseCase: ManageClubMembersUseCase,
    private val saveSportEventAttendanceUseCase: SaveSportEventAttendanceUseCase,
    private val nextMatchCoordinator: ClubsNextMatchCoordinator
) : ViewModel() {

    private val _uiState = MutableStateFlow(ClubsUiState())
    /**
     * With no replay and no buffer, an event emitted while nothing collects is dropped, and emit
     * suspends until every current collector has taken it.
     */
    private val _events = MutableSharedFlow<ClubsUiEvent>()

    fun onMemberProfileSaved(update: ClubMemberProfileUpdate) {
        // Without a selected club the save is ignored silently, and no saving state is set.
        val clubId = _uiState.value.selectedClubId ?: return
        // Only one member profile can be saved at a time.
        if (_uiState.value.savingMemberProfileUserId != null) return

        // savingMemberProfileUserId is the lock checked above. Every failure branch below clears
        // it explicitly, or later saves would stay blocked.
        _uiState.update {
            it.copy(
                memberProfileNotice = null,
                savingMemberProfileUserId = update.userId,
                errorType = null
            )
        }
        // clubId was read before launching, so the result is applied to that club even if the
        // selection changes meanwhile.
        viewModelScope.launch {
            when (val result = manageClubMembersUseCase.updateProfile(clubId, update)) {
                is ClubMemberProfileUpdateResult.Success -> {
                    // A pending attendance confirmation is completed once the profile is saved.
                    val pendingAttendance = _uiState.value.pendingAttendanceConfirmation
                    if (pendingAttendance == null) {
                        _uiState.update { current ->
                            withSavedMemberProfile(current, result, clubId)
                        }
                        return@launch
                    }

                    // Attendance is recorded only after the profile save succeeded, and always as
                    // Attending.
                    when (val attendanceResult = saveSportEventAttendanceUseCase(
                        sportEventId = pendingAttendance.sportEventId,
                        status = AttendanceStatus.Attending
                    )) {
                        is SaveAttendanceResult.Success -> {
                            // Success, Overlap and CapacityReached all clear the pending
                            // confirmation. A NextMatch origin switches the menu to "NextMatch"
                            // and marks it viewed. Only the emitted event differs.
                            _uiState.update { current ->
                                withSavedMemberProfile(current, result, clubId).copy(
                                    selectedMenuOptionName = if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                        "NextMatch"
                                    } else {
                                        current.selectedMenuOptionName
                                    },
                                    pendingAttendanceConfirmation = null
                                )
                            }
                            if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                nextMatchCoordinator.onViewed()
                            }
                            // The event is emitted after the state update, so collectors reacting
                            // to it already see the cleared confirmation.
                            _events.emit(ClubsUiEvent.AttendanceConfirmed(pendingAttendance.origin))
                        }
                        SaveAttendanceResult.Overlap -> {
                            _uiState.update { current ->
                                withSavedMemberProfile(current, result, clubId).copy(
                                    selectedMenuOptionName = if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                        "NextMatch"
                                    } else {
                                        current.selectedMenuOptionName
                                    },
                                    pendingAttendanceConfirmation = null
                                )
                            }
                            if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                nextMatchCoordinator.onViewed()
                            }
                            _events.emit(ClubsUiEvent.AttendanceOverlap(pendingAttendance.origin))
                        }
                        SaveAttendanceResult.CapacityReached -> {
                            _uiState.update { current ->
                                withSavedMemberProfile(current, result, clubId).copy(
                                    selectedMenuOptionName = if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                        "NextMatch"
                                    } else {
                                        current.selectedMenuOptionName
                                    },
                                    pendingAttendanceConfirmation = null
                                )
                            }
                            if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                nextMatchCoordinator.onViewed()
                            }
                            _events.emit(ClubsUiEvent.AttendanceCapacityReached(pendingAttendance.origin))
                        }
                        // The profile is saved but attendance is not. This branch uses
                        // withUpdatedMemberProfileData and leaves pendingAttendanceConfirmation
                        // set, so the confirmation is still outstanding.
                        SaveAttendanceResult.NetworkError,
                        SaveAttendanceResult.NoActiveSession -> _uiState.update { current ->
                            withUpdatedMemberProfileData(current, result, clubId).copy(
                                errorType = ClubsError.AttendanceConfirmationFailed,
                                savingMemberProfileUserId = null
                            )
                        }
                    }
                }
                // A failed profile save leaves any pending attendance confirmation untouched.
                ClubMemberProfileUpdateResult.DuplicateEmail -> _uiState.update {
                    it.copy(
                        errorType = ClubsError.DuplicateMemberEmail,
                        savingMemberProfileUserId = null
                    )
                }
                ClubMemberProfileUpdateResult.Forbidden -> _uiState.update {
                    it.copy(
                        errorType = ClubsError.PermissionsForbidden,
                        savingMemberProfileUserId = null
                    )
                }
                ClubMemberProfileUpdateResult.NoActiveSession -> _uiState.update {
                    it.copy(
                        errorType = ClubsError.NoActiveSession,
                        savingMemberProfileUserId = null
                    )
                }
                // These three results share one generic save error.
                ClubMemberProfileUpdateResult.ClubNotFound,
                ClubMemberProfileUpdateResult.InvalidData,
                ClubMemberProfileUpdateResult.NetworkError -> _uiState.update {
                    it.copy(
                        errorType = ClubsError.SaveFailed,
                        savingMemberProfileUserId = null
                    )
                }
            }
        }
    }

}
