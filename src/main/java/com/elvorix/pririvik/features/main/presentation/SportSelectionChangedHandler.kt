/*
 * Function value that forwards each set of selected sport Int values unchanged to the view model's
 * onSportSelectionChanged.
 */
package com.elvorix.pririvik.features.main.presentation

private class SportSelectionChangedHandler(
    private val viewModel: SearchSportEventMapViewModel
) : (Set<Int>) -> Unit {
    override fun invoke(selectedSports: Set<Int>) {
        viewModel.onSportSelectionChanged(selectedSports)
    }
}
