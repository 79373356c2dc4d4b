package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceResult
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceResultUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserSearchResult
import com.elvorix.pririvik.features.clubs.domain.ManageClubAttendanceParticipantsUseCase
import com.elvorix.pririvik.features.clubs.domain.UpdateClubAttendanceResultUseCase
import kotlin.time.TimeSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the club attendance result-save and participant-search actions.
 */
class ClubsViewModel(
    private val manageClubAttendanceParticipantsUseCase: ManageClubAttendanceParticipantsUseCase =
        ManageClubAttendanceParticipantsUseCase(),
    private val updateClubAttendanceResultUseCase: UpdateClubAttendanceResultUseCase =
        UpdateClubAttendanceResultUseCase()
) : ViewModel() {
    internal lateinit var _uiState: MutableStateFlow<ClubsUiState>
    internal lateinit var dataLoader: ClubsDataLoader

    private var attendanceParticipantSearchJob: Job? = null

    fun onAttendanceResultSaved(round: Int, userId: Int, value: Long?, scoring: Int?, assists: Int?) {
        val currentState = _uiState.value
        // Without a selected club, nothing is saved and the saving flag is never set.
        val clubId = currentState.selectedClubId ?: return
        // The flag is set before the coroutine starts, so a second save while one is in flight is
        // dropped rather than queued.
        if (currentState.isSavingAttendanceResult) return

        _uiState.update {
            it.copy(isSavingAttendanceResult = true, attendanceResultSaveError = false)
        }

        viewModelScope.launch {
            val result = updateClubAttendanceResultUseCase(
                clubId = clubId,
                update = ClubAttendanceResultUpdate(0, round, userId, value, scoring, assists)
            )

            when (result) {
                is ClubAttendanceResult.Success -> {
                    // The save response carries fresh attendance, so the load mark is reset with a
                    // monotonic clock, which wall-clock changes cannot move.
                    dataLoader.attendanceLoadedAt = TimeSource.Monotonic.markNow()
                    _uiState.update {
                        it.copy(
                            isSavingAttendanceResult = false,
                            attendanceResultSaveError = false,
                            attendance = result.attendance,
                            selectedAttendanceSeason = result.attendance.selectedSeason
                        )
                    }
                }

                // A missing session is reported through the screen-wide errorType.
                // attendanceResultSaveError stays false, as it was reset at the start.
                ClubAttendanceResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(
                            isSavingAttendanceResult = false,
                            errorType = ClubsError.NoActiveSession
                        )
                    }
                }

                // Both outcomes leave the current attendance unchanged and only flag the save as
                // failed.
                ClubAttendanceResult.ClubNotFound,
                ClubAttendanceResult.NetworkError -> {
                    _uiState.update {
                        it.copy(
                            isSavingAttendanceResult = false,
                            attendanceResultSaveError = true
                        )
                    }
                }
            }
        }
    }

    fun onAttendanceParticipantSearchQueryChanged(round: Int, query: String) {
        val normalizedQuery = query.trim()
        // The pending search is cancelled first, so a query replaced within the 300 ms debounce
        // never reaches the use case.
        attendanceParticipantSearchJob?.cancel()

        _uiState.update {
            it.copy(
                attendanceParticipantSearchRound = round,
                attendanceParticipantSearchQuery = query,
                attendanceParticipantSearchResults =
                    if (normalizedQuery.length < 2) {
                        // Queries shorter than 2 characters after trimming clear the results and
                        // show no loading state. A 1-character query never searches.
                        emptyList()
                    } else {
                        // Results from the previous query stay visible while the new search runs.
                        it.attendanceParticipantSearchResults
                    },
                isSearchingAttendanceParticipants = normalizedQuery.length >= 2,
                attendanceParticipantSearchError = false
            )
        }

        if (normalizedQuery.length < 2) return

        val clubId = _uiState.value.selectedClubId ?: return

        attendanceParticipantSearchJob = viewModelScope.launch {
            // Debounce typing before hitting the search.
            delay(300L)

            when (
                val result = manageClubAttendanceParticipantsUseCase.searchUsers(
                    clubId = clubId,
                    round = round,
                    query = normalizedQuery
                )
            ) {
                is ClubNextMatchUserSearchResult.Success -> {
                    // Cancelling the previous job does not cover every stale reply. If the club or
                    // round changed, or the text changed without a new search, the result is
                    // applied only when club, round and trimmed query still match. For example, a
                    // stored query of "ab " matches a search for "ab".
                    _uiState.update { state ->
                        // Ignore results for a search that is no longer the one on screen.
                        val isCurrentSearch =
                            state.selectedClubId == clubId &&
                                state.attendanceParticipantSearchRound == round &&
                                state.attendanceParticipantSearchQuery.trim() == normalizedQuery

                        if (!isCurrentSearch) {
                            state
                        } else {
                            state.copy(
                                isSearchingAttendanceParticipants = false,
                                attendanceParticipantSearchResults = result.users
                            )
                        }
                    }
                }

                // On a missing session the results are cleared and the screen-wide error is raised
                // instead of the search error.
                ClubNextMatchUserSearchResult.NoActiveSession -> {
                    _uiState.update { state ->
                        val isCurrentSearch =
                            state.selectedClubId == clubId &&
                                state.attendanceParticipantSearchRound == round &&
                                state.attendanceParticipantSearchQuery.trim() == normalizedQuery

                        if (!isCurrentSearch) {
                            state
                        } else {
                            state.copy(
                                isSearchingAttendanceParticipants = false,
                                attendanceParticipantSearchResults = emptyList(),
                                errorType = ClubsError.NoActiveSession
                            )
                        }
                    }
                }

                // These failures share the inline search error and clear any stale results.
                ClubNextMatchUserSearchResult.NetworkError,
                ClubNextMatchUserSearchResult.ClubNotFound,
                ClubNextMatchUserSearchResult.Forbidden,
                -> {
                    _uiState.update { state ->
                        val isCurrentSearch =
                            state.selectedClubId == clubId &&
                                state.attendanceParticipantSearchRound == round &&
                                state.attendanceParticipantSearchQuery.trim() == normalizedQuery

                        if (!isCurrentSearch) {
                            state
                        } else {
                            state.copy(
                                isSearchingAttendanceParticipants = false,
                                attendanceParticipantSearchResults = emptyList(),
                                attendanceParticipantSearchError = true
                            )
                        }
                    }
                }
            }
        }
    }

}
