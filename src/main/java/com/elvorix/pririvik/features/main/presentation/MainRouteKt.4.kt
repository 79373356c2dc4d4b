package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.features.admin.dashboard.presentation.AdminDashboardRoute
import com.elvorix.pririvik.features.admin.users.presentation.AdminUsersRoute
import com.elvorix.pririvik.features.admin.usersessions.presentation.UserSessionsRoute
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.presentation.AgendaRoute
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionAction
import com.elvorix.pririvik.features.clubs.domain.getEffectiveSportInfo
import com.elvorix.pririvik.features.clubs.presentation.ClubsError
import com.elvorix.pririvik.features.clubs.presentation.ClubsRoute
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.clubs.presentation.CreateClubRoute
import com.elvorix.pririvik.features.credits.presentation.CreditsScreen
import com.elvorix.pririvik.features.home.presentation.HomeRoute
import com.elvorix.pririvik.features.profile.presentation.ProfileRoute
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileRoute
import com.elvorix.pririvik.features.settings.presentation.AboutAppRoute
import com.elvorix.pririvik.features.settings.presentation.SettingsRoute
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import com.elvorix.pririvik.features.sportevent.presentation.CreateSportEventRoute
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.presentation.AdminSupportRoute
import com.elvorix.pririvik.features.support.presentation.MySupportRequestsRoute
import com.elvorix.pririvik.features.support.presentation.SupportFormRoute
import com.elvorix.pririvik.features.support.presentation.SupportViewModel

/**
 * Renders the body for the selected tab. Only the clubs state is read here; everything else comes
 * from the caller as values or callbacks. Routes that share a view model (clubs, agenda, support,
 * settings) get the same instance the caller owns, so state prepared from one tab is visible in
 * another.
 */
@Composable
private fun mainContentTabBody(
    clubsStateDelegate: State<ClubsUiState>,
    clubsViewModel: ClubsViewModel,
    agendaViewModel: AgendaViewModel,
    settingsViewModel: SettingsViewModel,
    supportViewModel: SupportViewModel,
    isAdminMode: Boolean,
    contentPadding: PaddingValues,
    selectedTab: MainTab,
    username: String,
    publicProfileSportId: Int?,
    appPlatform: com.elvorix.pririvik.core.platform.AppPlatform,
    appInfo: com.elvorix.pririvik.core.appinfo.AppInfo,
    isActive: Boolean,
    pendingSupportLoadError: Boolean,
    isCreditOverviewLoading: Boolean,
    creditOverviewLoadFailed: Boolean,
    sessionChangeSignal: Int,
    supportFormType: com.elvorix.pririvik.features.support.domain.SupportType,
    pendingSupport: PendingSupportSummary?,
    creatingClubRoundClubId: Int?,
    creatingClubEventClubId: Int?,
    editingSportEventId: String?,
    creditOverview: com.elvorix.pririvik.features.credits.domain.CreditOverview?,
    searchSportEventMapFocusTarget: SearchSportEventMapFocusTarget?,
    publicProfileUserId: Int?,
    onAdminSupportSelected: () -> Unit,
    onPendingSupportRetry: () -> Unit,
    onTabSelected: (MainTab) -> Unit,
    onClubAttendanceConfirmationRequested: (Int, Int) -> Unit,
    onClubCallUpSelected: (AgendaSportEvent) -> Unit,
    onSportEventLocationSelected: (AgendaSportEvent) -> Unit,
    onEditSportEventSelected: (AgendaSportEvent) -> Unit,
    onCreateSportEventSelected: () -> Unit,
    onSessionChanged: () -> Unit,
    onPublicUserProfileSelected: (Int, Int?) -> Unit,
    onCreditsRetry: () -> Unit,
    onDefaultClubChanged: () -> Unit,
    onCreateClubRoundSelected: (Int) -> Unit,
    onCreateClubEventSelected: (Int) -> Unit,
    onCreateClubSelected: () -> Unit,
    onClubCreated: () -> Unit,
    onSportEventCreated: () -> Unit,
    onSportEventSaved: () -> Unit,
    onSportEventCreateError: () -> Unit,
    onSportEventSaveError: () -> Unit,
    onSportEventLoadError: () -> Unit,
    onSearchSportEventMapFocusTargetConsumed: () -> Unit,
) {
    when (selectedTab) {
        MainTab.Home -> {
            val clubs = mainContentClubsState(clubsStateDelegate).clubs
            val currentClubUserId = mainContentClubsState(clubsStateDelegate).currentUserId
            val savingMemberStatusUserId = mainContentClubsState(clubsStateDelegate).savingMemberStatusUserId
            // True only while the clubs error is exactly MemberLimitReached. Any other error, or
            // none, leaves it false.
            val memberLimitReached =
                mainContentClubsState(clubsStateDelegate).error == ClubsError.MemberLimitReached
            // Each "open" callback below sets its target on the shared clubsViewModel before
            // switching to the Club tab. ClubsRoute receives that same view model, so the target
            // is already set when the Club tab composes. Swapping the two calls would let the tab
            // appear before the target is set.
            HomeRoute(
                contentPadding = contentPadding,
                clubs = clubs,
                currentClubUserId = currentClubUserId,
                pendingSupport = pendingSupport,
                pendingSupportLoadError = pendingSupportLoadError,
                onPendingSupportSelected = onAdminSupportSelected,
                onPendingSupportRetry = onPendingSupportRetry,
                savingMemberStatusUserId = savingMemberStatusUserId,
                memberLimitReached = memberLimitReached,
                onApproveMember = clubsViewModel::approveMember,
                onRejectMember = clubsViewModel::rejectMember,
                onOpenPlayerRatings = { clubId ->
                    clubsViewModel.openPlayerRatings(clubId)
                    onTabSelected(MainTab.Club)
                },
                onOpenRoundsAt = { clubId, season, round ->
                    clubsViewModel.openRoundsAt(clubId, season, round)
                    onTabSelected(MainTab.Club)
                },
                onOpenPendingFines = { clubId, season ->
                    clubsViewModel.openPendingFines(clubId, season)
                    onTabSelected(MainTab.Club)
                },
                onOpenMemberProfile = { clubId ->
                    clubsViewModel.openMemberProfile(clubId)
                    onTabSelected(MainTab.Club)
                },
                onConfirmAttendance = onClubAttendanceConfirmationRequested,
                onSubmitAttendance = onClubCallUpSelected,
                onOpenNextMatchAt = { clubId, season, round ->
                    clubsViewModel.openNextMatchAt(clubId, season, round)
                    onTabSelected(MainTab.Club)
                },
                onOpenLocationInMaps = onSportEventLocationSelected,
                onEditSportEvent = onEditSportEventSelected,
                onOpenDashboardSportEvent = { item ->
                    // Club events open the call-up; independent events open in the agenda.
                    if (item.clubId != null && !item.isIndependentSportEvent) {
                        // This path stays on the current tab; only the call-up callback runs.
                        onClubCallUpSelected(item)
                    } else {
                        // The event is handed to the shared agendaViewModel before the tab switch,
                        // so AgendaRoute can show it when it composes.
                        agendaViewModel.openSportEventFromDashboard(item)
                        onTabSelected(MainTab.Agenda)
                    }
                },
                modifier = Modifier.fillMaxSize(),
                agendaViewModel = agendaViewModel,
            )
        }
        MainTab.Agenda -> {
            AgendaRoute(
                contentPadding = contentPadding,
                onCreateSportEvent = onCreateSportEventSelected,
                onEditSportEvent = onEditSportEventSelected,
                onSubmitAttendance = onClubCallUpSelected,
                onOpenLocationInMaps = onSportEventLocationSelected,
                onConfirmAttendance = onClubAttendanceConfirmationRequested,
                modifier = Modifier.fillMaxSize(),
                viewModel = agendaViewModel,
            )
        }
        // The Club and Profile tabs get the same sessionChangeSignal value, so both see the same
        // session change.
        MainTab.Club -> {
            ClubsRoute(
                contentPadding = contentPadding,
                isAdminMode = isAdminMode,
                onDefaultClubChanged = onDefaultClubChanged,
                sessionChangeSignal = sessionChangeSignal,
                onCreateClubRound = onCreateClubRoundSelected,
                onCreateSportEvent = onCreateClubEventSelected,
                onCreateClub = onCreateClubSelected,
                onEditSportEvent = onEditSportEventSelected,
                onSubmitAttendance = onClubCallUpSelected,
                onOpenLocationInMaps = onSportEventLocationSelected,
                onConfirmAttendance = onClubAttendanceConfirmationRequested,
                onViewUserProfile = onPublicUserProfileSelected,
                modifier = Modifier.fillMaxSize(),
                viewModel = clubsViewModel,
                agendaViewModel = agendaViewModel,
            )
        }
        MainTab.Profile -> {
            ProfileRoute(
                contentPadding = contentPadding,
                onSessionChanged = onSessionChanged,
                sessionChangeSignal = sessionChangeSignal,
                onViewUserProfile = onPublicUserProfileSelected,
                modifier = Modifier.fillMaxSize(),
            )
        }
        MainTab.PublicUserProfile -> {
            // With no user id the body renders nothing, leaving a blank screen rather than a
            // profile for a default user.
            publicProfileUserId?.let { userId ->
                PublicUserProfileRoute(
                    userId = userId,
                    sportId = publicProfileSportId,
                    contentPadding = contentPadding,
                    onViewUserProfile = onPublicUserProfileSelected,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
        // Archived clubs and non-active memberships never count, and an empty club list gives
        // false.
        MainTab.Settings -> {
            // True when the user is an active member allowed to manage the current sport event in any club.
            val canManageCurrentSportEvent = mainContentClubsState(clubsStateDelegate).clubs.any { club ->
                club.membershipStatus == ClubMembershipStatus.Active &&
                    !club.isArchived &&
                    club.permissions.can(ClubPermissionAction.ManageCurrentSportEvent)
            }
            SettingsRoute(
                appPlatform = appPlatform,
                appInfo = appInfo,
                username = username,
                canManageCurrentSportEvent = canManageCurrentSportEvent,
                contentPadding = contentPadding,
                modifier = Modifier.fillMaxSize(),
            )
        }
        MainTab.About -> {
            AboutAppRoute(
                appPlatform = appPlatform,
                appInfo = appInfo,
                contentPadding = contentPadding,
                modifier = Modifier.fillMaxSize(),
                viewModel = settingsViewModel,
            )
        }
        // The support form's type comes from the caller. Switching type while this tab is shown
        // recomposes the same route with the new type.
        MainTab.SupportForm -> {
            SupportFormRoute(
                supportType = supportFormType,
                contentPadding = contentPadding,
            )
        }
        MainTab.SupportHistory -> {
            MySupportRequestsRoute(
                contentPadding = contentPadding,
            )
        }
        // The overview may be null while loading or after a failure. Loading, failure and retry
        // are all driven by the caller.
        MainTab.Credits -> {
            CreditsScreen(
                overview = creditOverview,
                isLoading = isCreditOverviewLoading,
                loadFailed = creditOverviewLoadFailed,
                contentPadding = contentPadding,
                onRetry = onCreditsRetry,
            )
        }
        MainTab.AdminDashboard -> {
            AdminDashboardRoute(
                contentPadding = contentPadding,
                modifier = Modifier.fillMaxSize(),
            )
        }
        MainTab.UserSessions -> {
            UserSessionsRoute(
                contentPadding = contentPadding,
                modifier = Modifier.fillMaxSize(),
            )
        }
        MainTab.AdminUsers -> {
            AdminUsersRoute(
                contentPadding = contentPadding,
                modifier = Modifier.fillMaxSize(),
            )
        }
        MainTab.AdminSupport -> {
            AdminSupportRoute(
                contentPadding = contentPadding,
                viewModel = supportViewModel,
            )
        }
        // Cost and balance are null until a credit overview exists. The create screen receives
        // nulls, not zeros, while credits are unloaded.
        MainTab.CreateClub -> {
            CreateClubRoute(
                contentPadding = contentPadding,
                clubCreationCost = creditOverview?.costs?.club,
                availableBalance = creditOverview?.availableBalance,
                onClubCreated = onClubCreated,
                modifier = Modifier.fillMaxSize(),
                viewModel = clubsViewModel,
            )
        }
        // Two club ids are passed separately. The round's club goes to targetClubId and the
        // event's club goes to eventOwnerClubId. All four club-derived values are looked up by
        // creatingClubEventClubId only. When that id is null or matches no loaded club, sport
        // info, time zone and point are null and the location name is empty.
        MainTab.CreateSportEvent -> {
            CreateSportEventRoute(
                contentPadding = contentPadding,
                isEditMode = false,
                eventId = null,
                targetClubId = creatingClubRoundClubId,
                eventOwnerClubId = creatingClubEventClubId,
                clubSportInfo = mainContentClubsState(clubsStateDelegate).clubs
                    .firstOrNull { it.id == creatingClubEventClubId }
                    ?.getEffectiveSportInfo(),
                clubTimeZoneId = mainContentClubsState(clubsStateDelegate).clubs
                    .firstOrNull { it.id == creatingClubEventClubId }
                    ?.timeZoneId,
                clubLocationName = mainContentClubsState(clubsStateDelegate).clubs
                    .firstOrNull { it.id == creatingClubEventClubId }
                    ?.location
                    .orEmpty(),
                clubLocationPoint = mainContentClubsState(clubsStateDelegate).clubs
                    .firstOrNull { it.id == creatingClubEventClubId }
                    ?.locationPoint,
                standaloneSportEventCost = creditOverview?.costs?.standaloneSportEvent,
                availableBalance = creditOverview?.availableBalance,
                onSportEventCreated = onSportEventCreated,
                onSportEventSaved = onSportEventSaved,
                onSportEventCreateError = onSportEventCreateError,
                onSportEventLoadError = onSportEventLoadError,
                modifier = Modifier.fillMaxSize(),
            )
        }
        // Editing never charges a standalone event cost, so it is passed as null. Only the balance
        // comes from the credit overview. No club id or club data is passed here; the event is
        // identified by editingSportEventId alone.
        MainTab.EditSportEvent -> {
            // The route's create-error callback is wired to the save-error handler in edit mode,
            // so a failure is reported as a save error, not a create error.
            CreateSportEventRoute(
                contentPadding = contentPadding,
                isEditMode = true,
                eventId = editingSportEventId,
                standaloneSportEventCost = null,
                availableBalance = creditOverview?.availableBalance,
                onSportEventCreated = onSportEventCreated,
                onSportEventSaved = onSportEventSaved,
                onSportEventCreateError = onSportEventSaveError,
                onSportEventLoadError = onSportEventLoadError,
                modifier = Modifier.fillMaxSize(),
            )
        }
        // The map is only shown while isActive is true, so it follows the caller's active state
        // rather than just tab selection. The focus target is meant to be applied once; the route
        // reports consumption so the caller can clear it and the map is not refocused on later
        // recompositions.
        MainTab.SearchSportEvent -> {
            SearchSportEventMapWithDeviceLocation(
                contentPadding = contentPadding,
                isAdminMode = isAdminMode,
                mapVisible = isActive,
                modifier = Modifier.fillMaxSize(),
                focusTarget = searchSportEventMapFocusTarget,
                onFocusTargetConsumed = onSearchSportEventMapFocusTargetConsumed,
            )
        }
    }
}
