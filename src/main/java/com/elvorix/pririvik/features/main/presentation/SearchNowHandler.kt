/*
 * No-argument callback that calls the view model's searchNow on each invocation.
 */
package com.elvorix.pririvik.features.main.presentation

private class SearchNowHandler(
    private val viewModel: SearchSportEventMapViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.searchNow()
    }
}
