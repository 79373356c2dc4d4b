package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.presentation.SupportViewModel

// Primary pager of the main screen: lays out the tab pages, keeps the pager in step
// with the selected tab and forwards swipes as tab changes.
@Composable
private fun MainPrimaryPager(
    appPlatform: AppPlatform,
    appInfo: AppInfo,
    username: String,
    selectedTab: MainTab,
    sessionChangeSignal: Int,
    isAdminMode: Boolean,
    pendingSupport: PendingSupportSummary?,
    pendingSupportLoadError: Boolean,
    supportViewModel: SupportViewModel,
    onAdminSupportSelected: () -> Unit,
    onPendingSupportRetry: () -> Unit,
    contentPadding: PaddingValues,
    agendaViewModel: AgendaViewModel,
    clubsViewModel: ClubsViewModel,
    settingsViewModel: SettingsViewModel,
    onTabSelected: (MainTab) -> Unit,
    onPublicUserProfileSelected: (Int, Int) -> Unit,
    onCreateClubSelected: () -> Unit,
    onCreateSportEventSelected: () -> Unit,
    onEditSportEventSelected: (String) -> Unit,
    onCreateClubRoundSelected: (Int) -> Unit,
    onCreateClubEventSelected: (Int) -> Unit,
    onSportEventCreated: () -> Unit,
    onSportEventSaved: () -> Unit,
    onSessionChanged: () -> Unit,
    onDefaultClubChanged: () -> Unit,
    onClubCreated: () -> Unit,
    onSportEventCreateError: () -> Unit,
    onSportEventLoadError: () -> Unit,
    onSportEventSaveError: () -> Unit,
    onClubCallUpSelected: (AgendaSportEvent) -> Unit,
    onSportEventLocationSelected: (AgendaSportEvent) -> Unit,
    searchSportEventMapFocusTarget: SearchSportEventMapFocusTarget?,
    onSearchSportEventMapFocusTargetConsumed: () -> Unit,
) {
    // A tab with no bottom navigation position falls back to the first page.
    val selectedPage = selectedTab.bottomNavigationPosition() ?: 0
    val pagerState = rememberPagerState(
        initialPage = selectedPage,
        pageCount = { mainBottomNavigationTabs.size },
    )
    LaunchedEffect(selectedPage) {
        // Skips the animation when a swipe has already put the pager on the selected page.
        if (pagerState.currentPage != selectedPage) {
            pagerState.animateScrollToPage(selectedPage)
        }
    }
    // The collector below is started once per pager state, so it reads the selection through this
    // holder instead of restarting on every tab change.
    val currentSelectedPage by rememberUpdatedState(selectedPage)
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current value right away, before any user scroll.
        var isFirstPagerEmission = true
        // settledPage changes only once a scroll comes to rest, so animating from page 0 to page 3
        // emits 3 alone, not the pages passed on the way.
        snapshotFlow { pagerState.settledPage }.collect { page ->
            // The initial settled page only mirrors the current selection.
            if (isFirstPagerEmission) {
                isFirstPagerEmission = false
                return@collect
            }
            // Breaks the echo loop. After a programmatic scroll to 2, the settled page 2 equals
            // the selection, so nothing is reported. After a swipe from 1 to 2, 2 differs, so tab
            // 2 is selected, and the effect above then sees currentPage == 2 and does not scroll
            // again.
            if (page != currentSelectedPage) {
                // The page index is valid here because the page count is the size of this same
                // list.
                onTabSelected(mainBottomNavigationTabs[page])
            }
        }
    }
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
    ) { page ->
        MainContentArea(
            selectedTab = mainBottomNavigationTabs[page],
            appPlatform = appPlatform,
            appInfo = appInfo,
            username = username,
            sessionChangeSignal = sessionChangeSignal,
            isAdminMode = isAdminMode,
            pendingSupport = pendingSupport,
            pendingSupportLoadError = pendingSupportLoadError,
            supportViewModel = supportViewModel,
            onAdminSupportSelected = onAdminSupportSelected,
            onPendingSupportRetry = onPendingSupportRetry,
            contentPadding = contentPadding,
            agendaViewModel = agendaViewModel,
            clubsViewModel = clubsViewModel,
            settingsViewModel = settingsViewModel,
            onTabSelected = onTabSelected,
            onPublicUserProfileSelected = onPublicUserProfileSelected,
            onCreateClubSelected = onCreateClubSelected,
            onCreateSportEventSelected = onCreateSportEventSelected,
            onEditSportEventSelected = onEditSportEventSelected,
            onCreateClubRoundSelected = onCreateClubRoundSelected,
            onCreateClubEventSelected = onCreateClubEventSelected,
            onSportEventCreated = onSportEventCreated,
            onSportEventSaved = onSportEventSaved,
            onSessionChanged = onSessionChanged,
            onDefaultClubChanged = onDefaultClubChanged,
            onClubCreated = onClubCreated,
            onSportEventCreateError = onSportEventCreateError,
            onSportEventLoadError = onSportEventLoadError,
            onSportEventSaveError = onSportEventSaveError,
            onClubCallUpSelected = onClubCallUpSelected,
            onSportEventLocationSelected = onSportEventLocationSelected,
            searchSportEventMapFocusTarget = searchSportEventMapFocusTarget,
            onSearchSportEventMapFocusTargetConsumed = onSearchSportEventMapFocusTargetConsumed,
        )
    }
}
