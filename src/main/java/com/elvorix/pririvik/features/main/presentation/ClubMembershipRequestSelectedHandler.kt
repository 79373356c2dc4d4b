/*
 * Wraps the view model as a no-argument function whose every call runs
 * onClubMembershipRequestSelected.
 */
package com.elvorix.pririvik.features.main.presentation

private class ClubMembershipRequestSelectedHandler(
    private val viewModel: SearchSportEventMapViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onClubMembershipRequestSelected()
    }
}
