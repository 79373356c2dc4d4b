/*
 * Turns the view model's content-filter update into a function value, passing each received filter
 * set straight to onContentFiltersSelected.
 */
package com.elvorix.pririvik.features.main.presentation

private class ContentFiltersSelectedHandler(
    private val viewModel: SearchSportEventMapViewModel
) : (Set<SearchMapContentFilter>) -> Unit {
    override fun invoke(filters: Set<SearchMapContentFilter>) {
        viewModel.onContentFiltersSelected(filters)
    }
}
