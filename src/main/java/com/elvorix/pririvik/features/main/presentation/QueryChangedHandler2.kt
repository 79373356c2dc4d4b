/*
 * Forwards each query string unchanged to onQueryChanged on the held view model.
 */
package com.elvorix.pririvik.features.main.presentation

private class QueryChangedHandler2(
    private val viewModel: SearchSportEventMapViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onQueryChanged(query)
    }
}
