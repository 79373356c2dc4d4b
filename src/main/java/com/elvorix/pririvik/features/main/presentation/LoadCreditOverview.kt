/*
 * Awaits one credit overview request and maps its result onto the main screen state; every outcome
 * turns the balance loading flag off.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.features.credits.domain.CreditOverviewResult

import kotlinx.coroutines.flow.update

private suspend fun MainViewModel.loadCreditOverview(
    request: suspend () -> CreditOverviewResult,
) {
    when (val result = request()) {
        is CreditOverviewResult.Success -> _uiState.update {
            it.copy(
                isCreditBalanceLoading = false,
                hasCreditBalanceLoadError = false,
            )
        }
        CreditOverviewResult.NetworkError -> _uiState.update {
            it.copy(
                isCreditBalanceLoading = false,
                hasCreditBalanceLoadError = true,
            )
        }
        CreditOverviewResult.NoActiveSession -> {
            _uiState.update {
                it.copy(
                    isCreditBalanceLoading = false,
                )
            }
            // The event is emitted after the state update, and the error flag is left as it was.
            _events.emit(MainUiEvent.NavigateToLogin)
        }
    }
}
