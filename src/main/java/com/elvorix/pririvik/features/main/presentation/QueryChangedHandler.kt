/*
 * Function value that forwards every query string unchanged to the view model's onQueryChanged.
 */
package com.elvorix.pririvik.features.main.presentation

private class QueryChangedHandler(
    private val viewModel: SearchSportEventMapViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onQueryChanged(query)
    }
}
