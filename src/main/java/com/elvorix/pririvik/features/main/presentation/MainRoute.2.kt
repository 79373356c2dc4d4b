/*
 * Renders the main route's body, switching between a single secondary screen and the tabbed
 * primary pager. In the secondary branch, the current MainUiState and SupportUiState are read once
 * and their fields are passed to MainContent, together with callbacks that forward to the view
 * models. In the pager branch, the State holders themselves are handed to MainPrimaryPager. The
 * pager is wrapped in a SaveableStateHolder so its saved state survives while the secondary screen
 * is shown. After a sport event is created or saved, the agenda and the clubs' open events are
 * reloaded before the main view model is told.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.presentation.SupportViewModel

/**
 * Takes every dependency and callback as a parameter and holds no state of its own;
 * selectedPrimaryTab is used only by the pager branch.
 */
@Composable
private fun mainRouteBody(
    showSecondaryScreen: Boolean,
    viewModel: MainViewModel,
    supportViewModel: SupportViewModel,
    appPlatform: AppPlatform,
    appInfo: AppInfo,
    sessionChangeSignal: Int,
    pendingSupport: PendingSupportSummary,
    padding: PaddingValues,
    agendaViewModel: AgendaViewModel,
    clubsViewModel: ClubsViewModel,
    settingsViewModel: SettingsViewModel,
    stateDelegate: State<MainUiState>,
    onSessionChanged: () -> Unit,
    refreshDashboardData: () -> Unit,
    openClubCallUpFromAgenda: (Int) -> Unit,
    openSportEventLocationFromAgenda: (String) -> Unit,
    primaryPagerStateHolder: SaveableStateHolder,
    supportStateDelegate: State<SupportUiState>,
    searchSportEventMapFocusTarget: MutableState<SearchSportEventMapFocusTarget?>,
    selectedPrimaryTab: MainTab
) {
    // When this flag flips, one branch leaves composition and the other enters it, so only one of
    // MainContent and the pager exists at a time.
    if (showSecondaryScreen) {
        // Reading .value here subscribes this composable to the state, so any change in
        // MainUiState or SupportUiState recomposes the secondary screen.
        val state = stateDelegate.value
        val supportState = supportStateDelegate.value
        // isAuthenticated is passed as true on this path. Each callback is built inside remember
        // keyed on its view model, so the same lambda instance is reused across recompositions
        // until that view model changes.
        MainContent(
            selectedTab = state.selectedTab,
            selectedSupportFormType = state.supportFormType,
            isAuthenticated = true,
            appPlatform = appPlatform,
            appInfo = appInfo,
            username = state.username,
            editingSportEventId = state.editingSportEventId,
            creatingClubRoundClubId = state.creatingClubRoundClubId,
            creatingClubEventClubId = state.creatingClubEventClubId,
            publicProfileUserId = state.publicProfileUserId,
            publicProfileSportId = state.publicProfileSportId,
            sessionChangeSignal = sessionChangeSignal,
            isAdminMode = state.isAdminMode,
            pendingSupportSummary = pendingSupport,
            // The summary load error is only surfaced to users who can enter admin mode.
            supportSummaryLoadError = state.canEnterAdminMode && supportState.pendingSummaryLoadError,
            supportViewModel = supportViewModel,
            onLoginSuccess = remember(viewModel) { viewModel::onLoginSuccess },
            onRegisterSuccess = remember(supportViewModel) { supportViewModel::onRegisterSuccess },
            padding = padding,
            creditOverview = state.creditOverview,
            creditOverviewLoading = state.isCreditOverviewLoading,
            creditOverviewLoadFailed = state.creditOverviewLoadFailed,
            onRetryCreditOverview = remember(viewModel) { viewModel::onRetryCreditOverview },
            agendaViewModel = agendaViewModel,
            clubsViewModel = clubsViewModel,
            settingsViewModel = settingsViewModel,
            onTabSelected = remember(viewModel) { viewModel::onTabSelected },
            onNavigateToClubEventWorkspace = remember(viewModel) { viewModel::onNavigateToClubEventWorkspace },
            onDismissStartupRefreshError = remember(viewModel) { viewModel::onDismissStartupRefreshError },
            onDismissSupportActionError = remember(viewModel) { viewModel::onDismissSupportActionError },
            onNavigateToClubById = remember(viewModel) { viewModel::onNavigateToClubById },
            onNavigateToClubFromPostit = remember(viewModel) { viewModel::onNavigateToClubFromPostit },
            onNavigateToSearchSportEventMap = remember(viewModel) { viewModel::onNavigateToSearchSportEventMap },
            onSportEventCreated = remember(agendaViewModel, clubsViewModel, stateDelegate, viewModel) {
                { refreshAfterSportEventCreated(agendaViewModel, clubsViewModel, viewModel, stateDelegate) }
            },
            onSportEventSaved = remember(agendaViewModel, clubsViewModel, viewModel) {
                {
                    // Does the same refresh as refreshAfterSportEventCreated but has no club-round
                    // branch.
                    agendaViewModel.loadAgenda()
                    clubsViewModel.refreshCurrentOpenEvents()
                    viewModel.onSportEventSaved()
                }
            },
            onLogout = remember(onSessionChanged) {
                { onSessionChanged() }
            },
            onSessionChanged = remember(viewModel, refreshDashboardData) {
                {
                    // Runs the view model's session handling first, then the caller's
                    // refreshDashboardData. In contrast, onLogout only forwards the outer
                    // onSessionChanged.
                    viewModel.onSessionChanged()
                    refreshDashboardData()
                }
            },
            onDismissClubEventWorkspace = remember(viewModel) { viewModel::onDismissClubEventWorkspace },
            onDismissPublicProfile = remember(viewModel) { viewModel::onDismissPublicProfile },
            onDismissUserPostits = remember(viewModel) { viewModel::onDismissUserPostits },
            onDismissNotifications = remember(viewModel) { viewModel::onDismissNotifications },
            openClubCallUpFromAgenda = openClubCallUpFromAgenda,
            openSportEventLocationFromAgenda = openSportEventLocationFromAgenda,
            searchSportEventMapFocusTarget = searchSportEventMapFocusTarget.value,
            onDismissSearchSportEventMap = remember {
                { searchSportEventMapFocusTarget.value = null }
            }
        )
    } else {
        // The fixed key lets the holder keep the pager's saveable state while the secondary screen
        // is shown, so it is restored when the pager comes back.
        primaryPagerStateHolder.SaveableStateProvider(key = "main-primary-pager") {
            // Receives the State holders instead of their values, so reads happen inside the pager
            // and this branch does not recompose on every state change.
            MainPrimaryPager(
                viewModel,
                supportViewModel,
                appPlatform,
                appInfo,
                selectedPrimaryTab,
                sessionChangeSignal,
                pendingSupport,
                padding,
                agendaViewModel,
                clubsViewModel,
                settingsViewModel,
                stateDelegate,
                onSessionChanged,
                refreshDashboardData,
                openClubCallUpFromAgenda,
                openSportEventLocationFromAgenda,
                supportStateDelegate,
                searchSportEventMapFocusTarget
            )
        }
    }
}

/**
 * Called from the onSportEventCreated lambda at event time, not during composition, so it sees the
 * latest MainUiState.
 */
private fun refreshAfterSportEventCreated(
    agendaViewModel: AgendaViewModel,
    clubsViewModel: ClubsViewModel,
    viewModel: MainViewModel,
    stateDelegate: State<MainUiState>
) {
    // The agenda and the clubs' open events are reloaded first, before any club-round handling or
    // the main view model's update.
    agendaViewModel.loadAgenda()
    clubsViewModel.refreshCurrentOpenEvents()
    // Only when a club round was being created does the clubs screen switch to the "NextMatch"
    // menu option and retry. For example, a non-null creatingClubRoundClubId triggers both calls,
    // while null skips them.
    if (stateDelegate.value.creatingClubRoundClubId != null) {
        clubsViewModel.onMenuOptionSelected("NextMatch")
        clubsViewModel.retry()
    }
    // The main view model is notified last, after all reload requests have been issued.
    viewModel.onSportEventCreated()
}
