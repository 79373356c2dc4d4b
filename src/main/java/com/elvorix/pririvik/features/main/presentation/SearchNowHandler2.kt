/*
 * No-argument callback that calls searchNow on the held view model each time.
 */
package com.elvorix.pririvik.features.main.presentation

private class SearchNowHandler2(
    private val viewModel: SearchSportEventMapViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.searchNow()
    }
}
