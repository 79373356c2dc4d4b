package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.domain.requiresPositionForMember
import com.elvorix.pririvik.features.clubs.presentation.AttendanceConfirmationOrigin
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.credits.domain.CreditOverview
import com.elvorix.pririvik.features.profile.presentation.LocalPublicUserProfileNavigator
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileNavigator
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.domain.SupportType
import com.elvorix.pririvik.features.support.presentation.SupportViewModel

// This file holds part of the main route's content: the composable that wires the
// main screen's tabs, providers and callbacks, plus the attendance-confirmation helpers.
@Composable
private fun MainContent(
    selectedTab: MainTab,
    supportFormType: SupportType? = SupportType.Problem,
    isActive: Boolean,
    appPlatform: AppPlatform,
    appInfo: AppInfo,
    username: String?,
    editingSportEventId: String?,
    creatingClubRoundClubId: Int?,
    creatingClubEventClubId: Int?,
    publicProfileUserId: Int? = null,
    publicProfileSportId: Int? = null,
    sessionChangeSignal: Int,
    isAdminMode: Boolean,
    pendingSupport: PendingSupportSummary?,
    pendingSupportLoadError: Boolean,
    supportViewModel: SupportViewModel,
    onAdminSupportSelected: () -> Unit,
    onPendingSupportRetry: () -> Unit,
    contentPadding: PaddingValues,
    creditOverview: CreditOverview? = null,
    isCreditOverviewLoading: Boolean = false,
    creditOverviewLoadFailed: Boolean = false,
    onCreditsRetry: () -> Unit = {},
    agendaViewModel: AgendaViewModel,
    clubsViewModel: ClubsViewModel,
    settingsViewModel: SettingsViewModel,
    onTabSelected: (MainTab) -> Unit,
    onPublicUserProfileSelected: (Int, Int?) -> Unit,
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
    onSearchSportEventMapFocusTargetConsumed: () -> Unit
) {
    // The lambda below reads this state when it runs, so it sees the club list from the latest
    // recomposition.
    val clubsUiState by clubsViewModel.uiState.collectAsState()
    // Returns true only when the request was redirected to position selection, so the caller can
    // skip its own confirmation. It returns false when the club is absent from the loaded list or
    // the user needs no position.
    val onClubAttendanceConfirmationRequested: (String, Int) -> Boolean = { sportEventId, clubId ->
        val selectedClub = clubsUiState.clubs.firstOrNull { it.id == clubId }
        val requiresPositionSelection =
            selectedClub != null && requiresPositionForMember(
                club = selectedClub,
                currentUserId = clubsUiState.currentUserId
            )

        if (requiresPositionSelection) {
            // The member profile is opened before switching tabs, so the Club tab receives the
            // pending attendance request when it appears.
            clubsViewModel.openMemberProfileForAttendance(
                clubId = clubId,
                sportEventId = sportEventId,
                origin = when (selectedTab) {
                    // The origin records which tab started the confirmation. Search and any other
                    // tab fall back to Home.
                    MainTab.Home -> AttendanceConfirmationOrigin.Home
                    MainTab.Agenda -> AttendanceConfirmationOrigin.Agenda
                    // A request made from the Club tab itself counts as coming from the next-match
                    // view.
                    MainTab.Club -> AttendanceConfirmationOrigin.NextMatch
                    else -> AttendanceConfirmationOrigin.Home
                }
            )
            // Switching to Club is what brings the position-selection flow on screen. Without it,
            // the profile would open on a tab the user cannot see.
            onTabSelected(MainTab.Club)
        }

        requiresPositionSelection
    }

    // Nested screens can reach the public-profile navigator through this local without each one
    // taking the callback as a parameter.
    CompositionLocalProvider(
        LocalPublicUserProfileNavigator provides PublicUserProfileNavigator(onPublicUserProfileSelected)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // Only the selected tab's screen is composed. Switching tabs removes the previous
            // screen from composition, along with any state it remembered.
            when (selectedTab) {
                // Home, Search and Agenda share the same attendance handler, so each gets the same
                // position check.
                MainTab.Home -> HomeScreen(
                    contentPadding = contentPadding,
                    supportViewModel = supportViewModel,
                    agendaViewModel = agendaViewModel,
                    onPublicUserProfileSelected = onPublicUserProfileSelected,
                    onEditSportEventSelected = onEditSportEventSelected,
                    onAttendanceConfirmationRequested = onClubAttendanceConfirmationRequested,
                    onCreateSportEventSelected = onCreateSportEventSelected,
                    isActive = isActive
                )

                MainTab.Search -> SearchScreen(
                    contentPadding = contentPadding,
                    supportViewModel = supportViewModel,
                    onPublicUserProfileSelected = onPublicUserProfileSelected,
                    mapFocusTarget = searchSportEventMapFocusTarget,
                    onMapFocusHandled = onSearchSportEventMapFocusTargetConsumed,
                    onAttendanceConfirmationRequested = onClubAttendanceConfirmationRequested,
                    isActive = isActive
                )

                MainTab.Agenda -> AgendaScreen(
                    contentPadding = contentPadding,
                    viewModel = agendaViewModel,
                    onPublicUserProfileSelected = onPublicUserProfileSelected,
                    onCreateSportEventSelected = onCreateSportEventSelected,
                    onEditSportEventSelected = onEditSportEventSelected,
                    onAttendanceConfirmationRequested = onClubAttendanceConfirmationRequested,
                    isActive = isActive
                )

                MainTab.Club -> PlaceholderTabScreen(
                    title = "Club",
                    body = "Aún no hay club visible.",
                    contentPadding = contentPadding
                )

                // Opening a pending support submission from Settings goes through the
                // admin-support selection callback.
                MainTab.Settings -> SettingsScreen(
                    appPlatform = appPlatform,
                    appInfo = appInfo,
                    currentUsername = username,
                    contentPadding = contentPadding,
                    sessionChangeSignal = sessionChangeSignal,
                    creditOverview = creditOverview,
                    supportViewModel = supportViewModel,
                    isCreditOverviewLoading = isCreditOverviewLoading,
                    creditOverviewLoadFailed = creditOverviewLoadFailed,
                    onCreditsRetry = onCreditsRetry,
                    onPendingSubmission = onAdminSupportSelected,
                    onPendingRetry = onPendingSupportRetry,
                    onSessionChanged = onSessionChanged,
                    onDefaultClubChanged = onDefaultClubChanged
                )

                // The admin inbox shares the retry callback with Settings, so both reload the same
                // pending-support summary.
                MainTab.Admin -> SupportInboxScreen(
                    pendingSupport = pendingSupport,
                    isLoadError = pendingSupportLoadError,
                    contentPadding = contentPadding,
                    onRetry = onPendingSupportRetry
                )
            }
        }
    }
}
