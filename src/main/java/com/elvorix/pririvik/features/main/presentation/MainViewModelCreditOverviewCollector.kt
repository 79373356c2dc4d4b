/*
 * Writes each emitted credit overview into the main screen state and clears the balance load
 * error, leaving isCreditBalanceLoading untouched.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.features.credits.domain.CreditOverview

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class MainViewModelCreditOverviewCollector<in T>(
    private val viewModel: MainViewModel,
) : FlowCollector<CreditOverview> {

    override suspend fun emit(overview: CreditOverview) {
        // update reapplies the copy if the state changes concurrently, so other fields are kept.
        viewModel._uiState.update { state: MainUiState ->
            state.copy(
                creditOverview = overview,
                hasCreditBalanceLoadError = false,
            )
        }
    }
}
