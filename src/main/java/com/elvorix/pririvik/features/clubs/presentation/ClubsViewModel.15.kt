package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceEventPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceParticipantMutationResult
import com.elvorix.pririvik.features.clubs.domain.ManageClubAttendanceParticipantsUseCase
import com.elvorix.pririvik.features.clubs.domain.withIndependentEventParticipantAdded
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.TimeSource

class ClubsViewModel(
    private val manageClubAttendanceParticipantsUseCase: ManageClubAttendanceParticipantsUseCase,
    private val dataLoader: ClubsDataLoader,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ClubsUiState())

    // Adds a user from the search results to the selected club's attendance list:
    // marks the add as in progress, calls the use case and applies the outcome to the state.
    fun onAttendanceParticipantAdded(round: Int, userId: Int) {
        val current = _uiState.value
        // Nothing happens if no club is selected or the user is no longer in the current search
        // results.
        val clubId = current.selectedClubId ?: return
        val user = current.attendanceParticipantSearchResults.firstOrNull { it.id == userId } ?: return
        // Built before the request, because the search results are cleared on success.
        val guestParticipant = ClubAttendanceEventPlayer(
            userId = user.id,
            displayName = user.displayName,
        )
        // Only one add runs at a time; a second tap while a request is in flight is dropped.
        if (current.isAddingAttendanceParticipant) return

        _uiState.update {
            // Clears any earlier failure so a retry starts clean.
            it.copy(
                isAddingAttendanceParticipant = true,
                attendanceParticipantAddFailed = false,
            )
        }

        viewModelScope.launch {
            when (manageClubAttendanceParticipantsUseCase.addUser(clubId, round, userId)) {
                ClubAttendanceParticipantMutationResult.Success -> {
                    // Uses a monotonic clock, so changes to the wall clock do not shift this
                    // timestamp.
                    dataLoader.attendanceLoadedAt = TimeSource.Monotonic.markNow()
                    _uiState.update { latest ->
                        if (latest.selectedClubId != clubId) {
                            // The user switched clubs meanwhile; only end the in-progress state.
                            latest.copy(isAddingAttendanceParticipant = false)
                        } else {
                            // Null when no attendance is loaded or the helper returns none. The
                            // old attendance is then kept and the add is flagged as failed, even
                            // though the server accepted it.
                            val updatedAttendance = latest.attendance?.let { attendance ->
                                withIndependentEventParticipantAdded(
                                    attendance = attendance,
                                    roundNumber = round,
                                    participant = guestParticipant,
                                )
                            }
                            latest.copy(
                                attendance = updatedAttendance ?: latest.attendance,
                                currentAttendanceView = ClubAttendanceView.Activities,
                                attendanceParticipantQuery = "",
                                attendanceParticipantSearchResults = emptyList(),
                                isSearchingAttendanceParticipants = false,
                                isAddingAttendanceParticipant = false,
                                attendanceParticipantAddFailed = updatedAttendance == null,
                            )
                        }
                    }
                }
                // Shows a session error instead of the add-failed flag.
                ClubAttendanceParticipantMutationResult.NoActiveSession ->
                    _uiState.update {
                        it.copy(
                            isAddingAttendanceParticipant = false,
                            inlineSessionError = ClubsError.NoActiveSession,
                        )
                    }
                // These outcomes all share the generic add-failed flag.
                ClubAttendanceParticipantMutationResult.ClubNotFound,
                ClubAttendanceParticipantMutationResult.Forbidden,
                ClubAttendanceParticipantMutationResult.NetworkError ->
                    _uiState.update {
                        it.copy(
                            isAddingAttendanceParticipant = false,
                            attendanceParticipantAddFailed = true,
                        )
                    }
            }
        }
    }
}
