/*
 * Wraps the view model as a no-argument function whose every call runs
 * onSportEventRequestSelected.
 */
package com.elvorix.pririvik.features.main.presentation

private class SportEventRequestSelectedHandler(
    private val viewModel: SearchSportEventMapViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onSportEventRequestSelected()
    }
}
