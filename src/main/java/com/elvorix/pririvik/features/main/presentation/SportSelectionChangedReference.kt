/*
 * Adapts the view model's sport selection handler to a function taking integer sets.
 */
package com.elvorix.pririvik.features.main.presentation

private class SportSelectionChangedReference(
    private val viewModel: SearchSportEventMapViewModel,
) : (Set<Int>) -> Unit {
    override fun invoke(selection: Set<Int>) {
        viewModel.onSportSelectionChanged(selection)
    }
}
