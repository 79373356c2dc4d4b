package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.clubs.domain.ChangeClubFinesUseCase
import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubFinesMutation
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult
import com.elvorix.pririvik.features.clubs.domain.GetClubFinesUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClubsViewModel(
    private val getClubFinesUseCase: GetClubFinesUseCase,
    private val changeClubFinesUseCase: ChangeClubFinesUseCase,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ClubsUiState())

    private fun changePayment(
        change: ClubPaymentChange,
        operation: suspend (Int, ClubPaymentChange) -> ClubPaymentsResult,
    ) {
        // With no club selected nothing is sent and no flag changes.
        val clubId = _uiState.value.selectedClubId ?: return
        // The busy flag is raised and the old save error cleared before the launch, so the UI
        // shows saving at once.
        _uiState.update {
            it.copy(
                isSavingPayment = true,
                paymentsSaveFailed = false,
            )
        }
        viewModelScope.launch {
            // Passing false makes a failed result set paymentsSaveFailed rather than
            // paymentsLoadFailed, so the payments already shown stay as they were.
            applyPaymentsResult(operation(clubId, change), false)
        }
    }

    // `loading` tells whether the result comes from a load rather than from a change.
    private fun applyPaymentsResult(
        result: ClubPaymentsResult,
        loading: Boolean,
    ) {
        if (result is ClubPaymentsResult.Success) {
            _uiState.update {
                it.copy(
                    isLoadingPayments = false,
                    payments = result.payments,
                    paymentsSelectedSeason = result.payments.selectedSeason,
                    isSavingPayment = false,
                    paymentsLoadFailed = false,
                    paymentsSaveFailed = false,
                )
            }
        } else {
            // A failure leaves payments and the selected season untouched and only ends the busy
            // flags.
            _uiState.update {
                it.copy(
                    isLoadingPayments = false,
                    isSavingPayment = false,
                    paymentsLoadFailed = loading,
                    paymentsSaveFailed = !loading,
                )
            }
        }
    }

    fun onFinesViewed() {
        val state = _uiState.value
        val clubId = state.selectedClubId ?: return
        // A load already in flight is not started again when the view is shown once more.
        if (!state.isLoadingFines) {
            loadFines(clubId, state.finesSelectedSeason, state.finesStatus)
        }
    }

    fun onFinesSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        // The season is stored first, so onFinesViewed later reloads with it.
        _uiState.update { it.copy(finesSelectedSeason = season) }
        loadFines(clubId, season, _uiState.value.finesStatus)
    }

    fun onFinesStatusSelected(status: ClubFineStatus) {
        val state = _uiState.value
        val clubId = state.selectedClubId ?: return
        _uiState.update { it.copy(finesStatus = status) }
        loadFines(clubId, state.finesSelectedSeason, status)
    }

    fun onFinesMutation(mutation: ClubFinesMutation) {
        val state = _uiState.value
        val clubId = state.selectedClubId ?: return
        // isFineSaved is reset so that an earlier success is not shown while this change runs.
        _uiState.update {
            it.copy(
                isSavingFine = true,
                finesSaveFailed = false,
                isFineSaved = false,
            )
        }
        viewModelScope.launch {
            applyFinesResult(changeClubFinesUseCase(clubId, state.finesStatus, mutation), false)
        }
    }

    private fun loadFines(
        clubId: Int,
        season: Int?,
        status: ClubFineStatus,
    ) {
        _uiState.update {
            it.copy(
                isLoadingFines = true,
                finesLoadFailed = false,
            )
        }
        viewModelScope.launch {
            applyFinesResult(getClubFinesUseCase(clubId, season, status), true)
        }
    }
}
