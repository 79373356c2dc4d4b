package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.withIndependentEventRemoved
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventResult
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.update

internal suspend fun ClubsViewModel.handleAttendanceEventDeleted(clubId: Int, round: Int) {
    when (
        deleteEditableSportEventUseCase(
            id = "jornada-$clubId-0-$round",
        )
    ) {
        // NotFound is handled like Success: the event is already gone on the server, so the local
        // copy is removed too.
        DeleteEditableSportEventResult.Success,
        DeleteEditableSportEventResult.NotFound,
        -> {
            // Uses a monotonic mark, so wall-clock changes do not shift this load time.
            dataLoader.attendanceLoadedAt = TimeSource.Monotonic.markNow()
            _uiState.update { state ->
                if (state.selectedClubId != clubId) {
                    return@update state.copy(isDeletingAttendanceEvent = false)
                }
                val updatedAttendance = state.attendance?.withIndependentEventRemoved(round)
                // A null result keeps the old attendance and sets isRefreshingAttendance instead.
                val nextAttendance = updatedAttendance ?: state.attendance
                // Shows Rounds only when the last independent event is gone and seasons exist.
                val nextView = if (updatedAttendance?.independentEvents?.isEmpty() == true &&
                    updatedAttendance.availableSeasons.isNotEmpty()
                ) {
                    ClubAttendanceView.Rounds
                } else {
                    ClubAttendanceView.Activities
                }
                // The participant search is reset only when it belonged to the deleted round.
                val clearedParticipantSearch = state.attendanceParticipantSearchRound == round
                state.copy(
                    attendance = nextAttendance,
                    attendanceView = nextView,
                    isDeletingAttendanceEvent = false,
                    isRefreshingAttendance = updatedAttendance == null,
                    attendanceParticipantSearchRound = if (clearedParticipantSearch) {
                        null
                    } else {
                        state.attendanceParticipantSearchRound
                    },
                    attendanceParticipantSearchQuery = if (clearedParticipantSearch) {
                        ""
                    } else {
                        state.attendanceParticipantSearchQuery
                    },
                    attendanceParticipantSearchResults = if (clearedParticipantSearch) {
                        emptyList()
                    } else {
                        state.attendanceParticipantSearchResults
                    },
                )
            }
            _events.emit(ClubsUiEvent.SportEventDeleted)
        }
        // The deletion outcome is unknown here, so attendance stays unchanged and is flagged for
        // refresh.
        DeleteEditableSportEventResult.NetworkError -> _uiState.update { state ->
            state.copy(
                isDeletingAttendanceEvent = false,
                isRefreshingAttendance = true,
            )
        }
    }
}
