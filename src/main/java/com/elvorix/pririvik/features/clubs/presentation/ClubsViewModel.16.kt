package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceParticipantMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.DeleteClubPaymentUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPaymentsUseCase
import com.elvorix.pririvik.features.clubs.domain.RemoveClubAttendanceParticipantUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveClubPaymentUseCase
import com.elvorix.pririvik.features.clubs.domain.withIndependentEventParticipantRemoved
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClubsViewModel(
    private val removeClubAttendanceParticipantUseCase: RemoveClubAttendanceParticipantUseCase,
    private val getClubPaymentsUseCase: GetClubPaymentsUseCase,
    private val saveClubPaymentUseCase: SaveClubPaymentUseCase,
    private val deleteClubPaymentUseCase: DeleteClubPaymentUseCase,
    private val _uiState: MutableStateFlow<ClubsUiState>,
    private val dataLoader: ClubsDataLoader
) : ViewModel() {

    fun onAttendanceParticipantRemoved(round: Int, userId: Int) {
        val current = _uiState.value
        val selectedClubId = current.selectedClubId ?: return
        // The busy flag is set before launching, so a repeated tap while a removal is in flight is
        // ignored.
        if (current.isRemovingAttendanceParticipant) return

        _uiState.update {
            it.copy(
                isRemovingAttendanceParticipant = true,
                isAttendanceParticipantMutationFailed = false
            )
        }
        viewModelScope.launch {
            when (removeClubAttendanceParticipantUseCase(selectedClubId, 0, round, userId)) {
                ClubAttendanceParticipantMutationResult.Success -> {
                    // The attendance load time is reset to now because the state is patched in
                    // place below rather than reloaded.
                    dataLoader.attendanceLoadedAt = TimeSource.Monotonic.markNow()
                    _uiState.update {
                        // The club selection may have changed while the request ran, so only the
                        // busy flag is cleared and the result is not applied to another club's
                        // attendance.
                        if (it.selectedClubId != selectedClubId) return@update it.copy(
                            isRemovingAttendanceParticipant = false
                        )
                        // A null here (no attendance loaded, or the helper yields null) keeps the
                        // old attendance and reports the mutation as failed.
                        val updatedAttendance = it.attendance?.withIndependentEventParticipantRemoved(round, userId)
                        it.copy(
                            attendance = updatedAttendance ?: it.attendance,
                            attendanceView = ClubAttendanceView.Activities,
                            isRemovingAttendanceParticipant = false,
                            isAttendanceParticipantMutationFailed = updatedAttendance == null
                        )
                    }
                }
                // A missing session goes to the screen-wide error, not the per-mutation failure
                // flag.
                ClubAttendanceParticipantMutationResult.NoActiveSession ->
                    _uiState.update {
                        it.copy(
                            isRemovingAttendanceParticipant = false,
                            error = ClubsError.NoActiveSession
                        )
                    }
                // These outcomes only mark the mutation as failed and leave the current attendance
                // untouched.
                ClubAttendanceParticipantMutationResult.ClubNotFound,
                ClubAttendanceParticipantMutationResult.Forbidden,
                ClubAttendanceParticipantMutationResult.NetworkError ->
                    _uiState.update {
                        it.copy(
                            isRemovingAttendanceParticipant = false,
                            isAttendanceParticipantMutationFailed = true
                        )
                    }
            }
        }
    }

    fun onAttendanceEventDeleted(round: Int) {
        val current = _uiState.value
        val selectedClubId = current.selectedClubId ?: return
        if (current.isDeletingAttendanceEvent) return

        _uiState.update {
            it.copy(
                isDeletingAttendanceEvent = true,
                isAttendanceEventMutationFailed = false
            )
        }
        viewModelScope.launch {
            deleteAttendanceEvent(selectedClubId, round)
        }
    }

    fun onPaymentsViewed() {
        val current = _uiState.value
        val clubId = current.selectedClubId ?: return
        // Skips the request while payments are already loading. The stored season may be null.
        if (current.isLoadingPayments) return
        loadPayments(clubId, current.paymentsSelectedSeason)
    }

    fun onPaymentsSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        // The season is stored before loading, so a later onPaymentsViewed reloads the same
        // season.
        _uiState.update {
            it.copy(
                paymentsSelectedSeason = season
            )
        }
        loadPayments(clubId, season)
    }

    fun onPaymentSaved(change: ClubPaymentChange) {
        // Save and delete share one path and differ only in the use case passed in.
        changePayment(change, saveClubPaymentUseCase::invoke)
    }

    fun onPaymentDeleted(change: ClubPaymentChange) {
        changePayment(change, deleteClubPaymentUseCase::invoke)
    }

    private fun loadPayments(clubId: Int, season: Int?) {
        _uiState.update {
            it.copy(
                isLoadingPayments = true,
                isPaymentsError = false
            )
        }
        viewModelScope.launch {
            applyPaymentsResult(getClubPaymentsUseCase(clubId, season), loading = true)
        }
    }

}
