/*
 * Wraps the view model's content-filter handler as a function object and forwards each selected
 * filter set unchanged.
 */
package com.elvorix.pririvik.features.main.presentation

private class ContentFiltersSelectedReference(
    private val viewModel: SearchSportEventMapViewModel,
) : (Set<SearchMapContentFilter>) -> Unit {
    override fun invoke(filters: Set<SearchMapContentFilter>) {
        viewModel.onContentFiltersSelected(filters)
    }
}
