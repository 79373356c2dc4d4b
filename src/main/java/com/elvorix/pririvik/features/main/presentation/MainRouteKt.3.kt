/*
 * Builds the main screen body by reading the main and support UI state and turning view-model
 * actions into callbacks for MainPrimaryPager. Callbacks that refresh agenda and club data after
 * an event is created or saved are wrapped in remember, so they keep the same identity until their
 * keys change. The session refresh tells MainViewModel first and then reloads dashboard data. The
 * map focus target sits in a MutableState owned by the caller, which this body both reads and
 * clears.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.presentation.SupportUiState
import com.elvorix.pririvik.features.support.presentation.SupportViewModel

// Padded content of the main screen: remembers the callbacks and hands them to the primary pager.
@Composable
private fun mainRouteBody(
    viewModel: MainViewModel,
    supportViewModel: SupportViewModel,
    appPlatform: AppPlatform,
    appInfo: AppInfo,
    selectedPrimaryTab: MainTab,
    sessionChangeSignal: Int,
    pendingSupport: PendingSupportSummary?,
    padding: PaddingValues,
    agendaViewModel: AgendaViewModel,
    clubsViewModel: ClubsViewModel,
    settingsViewModel: SettingsViewModel,
    state: State<MainUiState>,
    onSessionChanged: () -> Unit,
    refreshDashboardData: () -> Unit,
    openClubCallUpFromAgenda: (String) -> Unit,
    openSportEventLocationFromAgenda: (String) -> Unit,
    supportState: State<SupportUiState>,
    searchSportEventMapFocusTarget: MutableState<SearchSportEventMapFocusTarget?>,
) {
    // Reading state.value during composition subscribes this body to MainUiState, so a change in
    // username or admin mode recomposes it.
    val username = state.value.username
    val isAdminMode = state.value.isAdminMode
    // Both flags must be true: with canEnterAdminMode true but no pending-summary load error, no
    // indicator is shown.
    val showSupportAdminIndicator =
        state.value.canEnterAdminMode &&
            supportState.value.pendingSummaryLoadError
    // The lambda reads state.value only when it runs, so it sees the current
    // creatingClubRoundClubId rather than the value at composition time.
    val createClub = remember(agendaViewModel, clubsViewModel, state, viewModel) {
        {
            agendaViewModel.loadAgenda()
            clubsViewModel.refreshCurrentOpenEvents()
            // While a club round is being created, the clubs screen is switched to its "NextMatch"
            // option and reloaded before the view model hears of the new event.
            if (state.value.creatingClubRoundClubId != null) {
                clubsViewModel.onMenuOptionSelected("NextMatch")
                clubsViewModel.retry()
            }
            viewModel.onSportEventCreated()
        }
    }
    // Same refresh as createClub but without the club-round branch.
    val onSaveAndCreateNext = remember(agendaViewModel, clubsViewModel, viewModel) {
        {
            agendaViewModel.loadAgenda()
            clubsViewModel.refreshCurrentOpenEvents()
            viewModel.onSportEventSaved()
        }
    }
    // Shadows the parameter, and its identity changes only when the passed callback changes.
    val onSessionChanged = remember(onSessionChanged) {
        {
            onSessionChanged()
        }
    }
    val onSessionRefreshRequested = remember(viewModel, refreshDashboardData) {
        {
            viewModel.onSessionChanged()
            refreshDashboardData()
        }
    }
    // Reading .value here recomposes the body whenever the target is set or cleared.
    val searchFocusTarget = searchSportEventMapFocusTarget.value
    // Clears the map focus target once the search screen has consumed it.
    val onSearchFocusHandled = remember {
        {
            // The keyless remember keeps the first lambda, which writes to the MutableState it
            // captured.
            searchSportEventMapFocusTarget.value = null
        }
    }
    // Arguments are positional, so their order must match MainPrimaryPager's parameter list
    // exactly.
    MainPrimaryPager(
        appPlatform,
        appInfo,
        username,
        selectedPrimaryTab,
        sessionChangeSignal,
        isAdminMode,
        pendingSupport,
        showSupportAdminIndicator,
        supportViewModel,
        viewModel::onAdminModeStateChanged,
        supportViewModel::retryPendingSummary,
        padding,
        agendaViewModel,
        clubsViewModel,
        settingsViewModel,
        viewModel::onPrimaryTabSelected,
        viewModel::onContinueClubCreation,
        viewModel::onEditClubSchedule,
        viewModel::onAppealClubCancellation,
        viewModel::onAdminApprovedClubClick,
        viewModel::onSeeUserFeedback,
        viewModel::onOpenAdminComplaint,
        createClub,
        onSaveAndCreateNext,
        onSessionChanged,
        onSessionRefreshRequested,
        viewModel::onIdentityEditRequested,
        viewModel::enterAdminMode,
        viewModel::onOpenNotifications,
        viewModel::onOpenCreateSportEvent,
        openClubCallUpFromAgenda,
        openSportEventLocationFromAgenda,
        searchFocusTarget,
        onSearchFocusHandled,
    )
}
