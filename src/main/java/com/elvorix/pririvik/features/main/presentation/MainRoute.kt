/*
 * Builds the signed-in main screen in Compose. MainRoute collects state from five view models
 * (main, agenda, clubs, settings and support), works out the top bar's title, subtitle and leading
 * visual, and passes them with many callbacks into MainScaffold. Under the scaffold,
 * MainRouteContent shows either one secondary screen or a HorizontalPager over the
 * bottom-navigation tabs, and mainContentTabBody picks each page's screen from its MainTab.
 * Integer signals and launch targets from the caller drive LaunchedEffects that refresh dashboards
 * or switch tabs, while the view models' event flows become snackbars, sounds or navigation. An
 * agenda event can open a club screen, or the search map through a shared focus-target state that
 * the map consumes and clears.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.EventNote
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.elvorix.pririvik.core.audio.AppSound
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.audio.LocalAppAudioPlayer
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.navigation.AppLaunchTarget
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.core.platform.AppShareManager
import com.elvorix.pririvik.core.platform.LocalAppShareManager
import com.elvorix.pririvik.core.platform.PlatformBackHandler
import com.elvorix.pririvik.features.admin.dashboard.presentation.AdminDashboardRoute
import com.elvorix.pririvik.features.admin.users.presentation.AdminUsersRoute
import com.elvorix.pririvik.features.admin.usersessions.presentation.UserSessionsRoute
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.presentation.AgendaRoute
import com.elvorix.pririvik.features.agenda.presentation.AgendaUiEvent
import com.elvorix.pririvik.features.agenda.presentation.AgendaUiState
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionAction
import com.elvorix.pririvik.features.clubs.domain.effectiveSportInfo
import com.elvorix.pririvik.features.clubs.domain.requiresPositionForMember
import com.elvorix.pririvik.features.clubs.presentation.AttendanceConfirmationOrigin
import com.elvorix.pririvik.features.clubs.presentation.ClubMenuOption
import com.elvorix.pririvik.features.clubs.presentation.ClubsError
import com.elvorix.pririvik.features.clubs.presentation.ClubsRoute
import com.elvorix.pririvik.features.clubs.presentation.ClubsUiEvent
import com.elvorix.pririvik.features.clubs.presentation.ClubsUiState
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.clubs.presentation.CreateClubRoute
import com.elvorix.pririvik.features.clubs.presentation.labelKeyFor
import com.elvorix.pririvik.features.clubs.presentation.valueOfOrNull
import com.elvorix.pririvik.features.clubs.domain.requiresPositionForMember
import com.elvorix.pririvik.features.credits.domain.CreditOverview
import com.elvorix.pririvik.features.credits.presentation.CreditsScreen
import com.elvorix.pririvik.features.credits.presentation.localizedText
import com.elvorix.pririvik.features.home.presentation.HomeRoute
import com.elvorix.pririvik.features.home.presentation.buildHomePendingActionsSummary
import com.elvorix.pririvik.features.main.domain.CurrentDateLabel
import com.elvorix.pririvik.features.main.domain.DateMonth
import com.elvorix.pririvik.features.main.domain.DateWeekday
import com.elvorix.pririvik.features.profile.presentation.ImpersonationDialog
import com.elvorix.pririvik.features.profile.presentation.LocalPublicUserProfileNavigator
import com.elvorix.pririvik.features.profile.presentation.ProfileRoute
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileNavigator
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileRoute
import com.elvorix.pririvik.features.settings.presentation.AboutAppRoute
import com.elvorix.pririvik.features.settings.presentation.SettingsInvitationStatus
import com.elvorix.pririvik.features.settings.presentation.SettingsRoute
import com.elvorix.pririvik.features.settings.presentation.SettingsUiEvent
import com.elvorix.pririvik.features.settings.presentation.SettingsUpdateUiState
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import com.elvorix.pririvik.features.sportevent.presentation.CreateSportEventRoute
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapMarker
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapUserStatus
import com.elvorix.pririvik.features.sports.presentation.objectFallbackResource
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.domain.SupportType
import com.elvorix.pririvik.features.support.presentation.AdminSupportRoute
import com.elvorix.pririvik.features.support.presentation.MySupportRequestsRoute
import com.elvorix.pririvik.features.support.presentation.SupportFormRoute
import com.elvorix.pririvik.features.support.presentation.SupportUiState
import com.elvorix.pririvik.features.support.presentation.SupportViewModel
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import org.koin.compose.viewmodel.koinViewModel

/**
 * Key for the single SaveableStateProvider in MainRouteContent. While a secondary screen replaces
 * the pager, the pager's saveable state, and that of the pages under it, is kept under this key.
 * It must stay the same between compositions, or that state is not restored when the pager comes
 * back.
 */
private const val MainPrimaryPagerStateKey = "main-primary-pager"
private const val MainScreenTransitionMillis = 260

/*
 * Entry composable of the main screen. It wires the view models, collects their states,
 * prepares the texts, the dashboard data and the top bar, and starts the effects that react
 * to the route's signals and to the view models' events.
 */
@Composable
fun MainRoute(
    appPlatform: AppPlatform,
    appInfo: AppInfo,
    onNavigateLogin: () -> Unit,
    onSessionChanged: () -> Unit,
    resetToHomeSignal: Int,
    sessionChangeSignal: Int,
    foregroundRefreshSignal: Int = 0,
    launchTarget: AppLaunchTarget? = null,
    onLaunchTargetConsumed: () -> Unit = { },
    modifier: Modifier = Modifier,
    viewModel: MainViewModel = koinViewModel(),
    agendaViewModel: AgendaViewModel = koinViewModel(),
    clubsViewModel: ClubsViewModel = koinViewModel(),
    settingsViewModel: SettingsViewModel = koinViewModel(),
    supportViewModel: SupportViewModel = koinViewModel(),
) {
    // Each collectAsState subscribes to a view model's flow. Every emission recomposes MainRoute,
    // so all values derived below are rebuilt from the latest state.
    val state by ((viewModel.uiState.collectAsState()))
    val translationManager = LocalTranslationManager.current
    // The language is read so the club creation cost in the club-created message is formatted for
    // the current language. A language change recomposes and rebuilds that text.
    val language by translationManager.currentLanguage.collectAsState()
    val agendaState by ((agendaViewModel.uiState.collectAsState()))
    val clubsState by ((clubsViewModel.uiState.collectAsState()))
    val settingsUpdateUiState by ((settingsViewModel.updateUiState.collectAsState()))
    val supportState by ((supportViewModel.uiState.collectAsState()))
    val snackbarHostState = remember { SnackbarHostState() }
    val primaryPagerStateHolder = rememberSaveableStateHolder()
    // Picks the bottom tab the pager should stay on. Example: if selectedTab is the secondary
    // Settings screen and previousTabBeforeProfile is Agenda, the pager keeps Agenda. If both are
    // secondary screens, Home is used, so the pager never targets a tab that has no page.
    val selectedPrimaryTab = when {
        !state.selectedTab.isSecondaryScreen() -> state.selectedTab
        !state.previousTabBeforeProfile.isSecondaryScreen() -> state.previousTabBeforeProfile
        else -> MainTab.Home
    }
    val appAudioPlayer = LocalAppAudioPlayer.current
    val appShareManager = LocalAppShareManager.current
    // Holder for a pending map focus request. onSportEventOpenSearchMap writes it, the search-map
    // page reads it, and the page clears it through onSearchSportEventMapFocusTargetConsumed. It
    // is kept as a MutableState rather than a delegate so it can be handed down and written by the
    // helper functions.
    val searchSportEventMapFocusTarget = remember { mutableStateOf<SearchSportEventMapFocusTarget?>(null) }
    // Set when the settings view model emits ShareInvitation. Together with the username and both
    // URLs it makes shareMessage non-null, which starts sharing or shows the dialog. Every share
    // and dismiss path sets it back to null.
    var invitationCodeToShare by remember { mutableStateOf<String?>(null) }
    // Switched on by the scaffold's impersonation callback and off by the dialog's dismiss
    // callback.
    var showImpersonationDialog by remember { mutableStateOf(false) }
    val logoutErrorMessage = translatedString(TranslationKey.MainLogoutError)
    val sportEventCreatedMessage = translatedString(TranslationKey.SportEventCreated)
    val sportEventCreateErrorMessage = translatedString(TranslationKey.SportEventCreateError)
    // If the credit overview carries a club cost, the message names that amount, formatted for the
    // current language. Otherwise, including while the overview is null, the plain
    // CreateClubCreated text is used.
    val clubCreatedMessage = state.creditOverview?.costs?.club?.let { cost ->
        translatedString(
            TranslationKey.CreditsClubCreatedMessage,
            mapOf("amount" to cost.localizedText(language)),
        )
    } ?: translatedString(TranslationKey.CreateClubCreated)
    val sportEventSavedMessage = translatedString(TranslationKey.SportEventEditSaved)
    val sportEventLoadErrorMessage = translatedString(TranslationKey.SportEventEditLoadError)
    val sportEventSaveErrorMessage = translatedString(TranslationKey.SportEventEditSaveError)
    val adminModeExitErrorMessage = translatedString(TranslationKey.ProfileAdminModeExitFailed)
    val adminModeEnterErrorMessage = translatedString(TranslationKey.ProfileAdminModeEnterFailed)
    val shareInvitationErrorMessage = translatedString(TranslationKey.SettingsInvitationCreateError)
    val pendingAttendanceTargetUnavailableMessage =
        translatedString(TranslationKey.AgendaPendingAttendanceTargetUnavailable)
    val pendingAttendanceAlreadyAnsweredMessage =
        translatedString(TranslationKey.AgendaPendingAttendanceAlreadyAnswered)
    val attendanceSportEventOverlapMessage = translatedString(TranslationKey.AttendanceSportEventOverlap)
    val attendanceSportEventCapacityReachedMessage =
        translatedString(TranslationKey.AttendanceSportEventCapacityReached)
    // The long-running event collectors below read the latest texts through these states.
    val currentLogoutErrorMessage by rememberUpdatedState(logoutErrorMessage)
    val currentSportEventCreatedMessage by rememberUpdatedState(sportEventCreatedMessage)
    val currentSportEventCreateErrorMessage by rememberUpdatedState(sportEventCreateErrorMessage)
    val currentClubCreatedMessage by rememberUpdatedState(clubCreatedMessage)
    val currentSportEventSavedMessage by rememberUpdatedState(sportEventSavedMessage)
    val currentSportEventLoadErrorMessage by rememberUpdatedState(sportEventLoadErrorMessage)
    val currentSportEventSaveErrorMessage by rememberUpdatedState(sportEventSaveErrorMessage)
    val currentAdminModeExitErrorMessage by rememberUpdatedState(adminModeExitErrorMessage)
    val currentAdminModeEnterErrorMessage by rememberUpdatedState(adminModeEnterErrorMessage)
    val currentShareInvitationErrorMessage by rememberUpdatedState(shareInvitationErrorMessage)
    val currentPendingAttendanceTargetUnavailableMessage by rememberUpdatedState(pendingAttendanceTargetUnavailableMessage)
    val currentPendingAttendanceAlreadyAnsweredMessage by rememberUpdatedState(pendingAttendanceAlreadyAnsweredMessage)
    val currentAttendanceSportEventOverlapMessage by rememberUpdatedState(attendanceSportEventOverlapMessage)
    val currentAttendanceSportEventCapacityReachedMessage by rememberUpdatedState(attendanceSportEventCapacityReachedMessage)

    // The label stays null until the main view model supplies a date; until then the translated
    // fallback text is shown.
    val currentDateText = state.currentDateLabel?.toDisplayText() ?: translatedString(TranslationKey.MainCurrentDateFallback)
    // Resolved by id against the loaded clubs. It is null when no club is selected or when the
    // selected id is not in the list.
    val selectedClub = clubsState.clubs.firstOrNull { club -> club.id == clubsState.selectedClubId }

    // A club menu option counts only on the Club tab. The clubs state stores the option's name as
    // a string, and valueOfOrNull turns an unknown name into null, so the screen is then treated
    // as the club's root.
    val selectedClubMenuOption = when (state.selectedTab) {
        MainTab.Club -> {
            clubsState.selectedMenuOptionName?.let { menuOptionName ->
                ClubMenuOption.valueOfOrNull(menuOptionName)
            }
        }

        else -> {
            null
        }
    }

    // With no menu option the title is the tab's label. With an option, it uses the club-specific
    // key from labelKeyFor when the club is known, and the option's generic labelKey when it is
    // not.
    val topBarTitle = when (selectedClubMenuOption) {
        null -> {
            tabLabel(state.selectedTab)
        }

        else -> {
            translatedString(selectedClub?.let { club -> selectedClubMenuOption.labelKeyFor(club) } ?: selectedClubMenuOption.labelKey)
        }
    }

    // Branch order matters because the first match wins. Example: on the Club tab with a menu
    // option and a club named Alpha the subtitle is Alpha. On the Club root with no club it is
    // null. While creating an event for club 7 it is club 7's name, if that club is loaded. Every
    // other case uses tabSubtitle.
    val topBarSubtitle = when {
        selectedClubMenuOption != null && selectedClub?.name != null -> {
            selectedClub.name
        }

        // On the Club root the subtitle is the club name or null. There is no tabSubtitle
        // fallback, and tabSubtitle returns null for Club anyway.
        state.selectedTab == MainTab.Club -> {
            selectedClub?.name
        }

        // If the owning club is not in the loaded list, the lookup yields null and no subtitle is
        // shown.
        state.selectedTab == MainTab.CreateSportEvent && state.creatingClubEventClubId != null -> {
            clubsState.clubs.firstOrNull { club -> club.id == state.creatingClubEventClubId }?.name
        }

        else -> {
            tabSubtitle(state.selectedTab)
        }
    }

    // Only the Club root with a known club shows the sport object image. The smart cast on
    // selectedClub lets the two lookups below use it as non-null.
    val showClubSportObject = state.selectedTab == MainTab.Club && selectedClubMenuOption == null && selectedClub != null
    val topBarLeadingImageUrl = if (showClubSportObject) {
        // A blank image URL counts as missing, so only the resource fallback remains for the top
        // bar.
        selectedClub.effectiveSportInfo.assets.objectImage?.takeIf { image -> image.isNotBlank() }
    } else {
        null
    }
    val topBarLeadingImageResource = if (showClubSportObject) {
        selectedClub.effectiveSportInfo.objectFallbackResource()
    } else {
        null
    }
    // An icon is chosen only when both image values are null. Inside a club menu option the
    // option's own icon wins, and the tab's icon is the fallback. Example: Club tab with no
    // selected club gives no images, so the Groups icon is used.
    val topBarLeadingIcon = if (topBarLeadingImageUrl != null || topBarLeadingImageResource != null) {
        null
    } else {
        if (selectedClubMenuOption != null) {
            selectedClubMenuOption.icon ?: state.selectedTab.primaryTopBarIcon()
        } else {
            state.selectedTab.primaryTopBarIcon()
        }
    }
    val showClubMenuBackButton = selectedClubMenuOption != null
    // This one flag both shows the top bar's back button and enables PlatformBackHandler below, so
    // the two always agree.
    val showTopBarBackButton = state.selectedTab.isSecondaryScreen() || showClubMenuBackButton
    // Flattens the dashboard's day sections into one list, keeping the order of the sections.
    val dashboardSportEvents = agendaState.dashboardDaySections.flatMap { section -> section.sportEvents }
    // Runs again when admin ability, the tab, or either signal changes. Without admin ability the
    // pending support summary is cleared. With it, the summary is reloaded only while Home is
    // selected, and other tabs keep the last loaded value.
    LaunchedEffect(state.canEnterAdminMode, state.selectedTab, sessionChangeSignal, foregroundRefreshSignal) {
        if (!state.canEnterAdminMode) {
            supportViewModel.clearPendingSummary()
        } else if (state.selectedTab == MainTab.Home) {
            supportViewModel.loadPendingSummary()
        }
    }
    // Users who cannot enter admin mode get a zero summary whatever the support state holds, so
    // support items never reach their pending-actions count or the screens below.
    val pendingSupport = if (state.canEnterAdminMode) {
        supportState.pendingSummary
    } else {
        PendingSupportSummary(0, 0)
    }
    // Joins the ids with "|" into one string key, for example "a|b" for ids a and b. The effect
    // below then reloads pending actions only when the ids or their order change, not whenever
    // recomposition builds a new list.
    val dashboardSportEventIds = dashboardSportEvents.joinToString(separator = "|") { sportEvent -> sportEvent.id }

    LaunchedEffect(dashboardSportEventIds) {
        // The lambda uses the dashboardSportEvents from the composition in which the key changed.
        agendaViewModel.loadHomeSportEventPendingActions(dashboardSportEvents)
    }

    // Only the total is kept, for the scaffold's pending-actions badge. It combines clubs, the
    // current user, dashboard events, standalone participants and the support summary.
    val homePendingActionsCount = buildHomePendingActionsSummary(
        clubsState.clubs,
        clubsState.currentUserId,
        dashboardSportEvents,
        agendaState.standaloneParticipants,
        pendingSupport,
    ).totalCount
    // Refreshes the agenda's home dashboard, then the clubs' dashboard data. It is reused for
    // session changes, returning to the foreground, selecting Home, the scaffold's home action and
    // default-club changes.
    val refreshDashboardData = {
        agendaViewModel.refreshHomeDashboard()
        clubsViewModel.refreshDashboardData()
    }
    // Keyed on Unit, so it runs once while MainRoute stays in the composition. The share message
    // below stays null until the settings update state carries both androidInstallUrl and webUrl.
    LaunchedEffect(Unit) {
        settingsViewModel.loadShareConfiguration()
    }
    // Collects settings events for as long as the route is composed. Only ShareInvitation is
    // handled here: it stores the code that starts the share flow.
    LaunchedEffect(settingsViewModel) {
        settingsViewModel.events.collect { event ->
            if (event is SettingsUiEvent.ShareInvitation) {
                invitationCodeToShare = event.invitationCode
            }
        }
    }
    val invitationStatus = settingsUpdateUiState.invitationStatus
    // Keyed on the status, so the snackbar appears once each time the status changes to Error, not
    // on every recomposition while it stays Error. The text comes from the updated-state holder.
    LaunchedEffect(invitationStatus) {
        if (settingsUpdateUiState.invitationStatus == SettingsInvitationStatus.Error) {
            snackbarHostState.showSnackbar(currentShareInvitationErrorMessage)
        }
    }
    val shareActionLabel = translatedString(TranslationKey.SettingsShareAppAction)
    // The email subject includes the username, so it changes whenever the username does.
    val shareEmailSubject = translatedString(
        TranslationKey.SettingsShareAppEmailSubject,
        mapOf("username" to state.username),
    )
    val androidInstallUrl = settingsUpdateUiState.androidInstallUrl
    val webUrl = settingsUpdateUiState.webUrl
    // A message is built only when all four inputs are present. Example: the code arrives while
    // webUrl is still null, so the message stays null; once webUrl arrives, it is built and the
    // effect below runs.
    val shareMessage = if (
        state.username.isNotBlank() &&
        invitationCodeToShare != null &&
        androidInstallUrl != null &&
        webUrl != null
    ) {
        translatedString(
            TranslationKey.SettingsShareAppMessage,
            mapOf(
                "username" to state.username,
                "invitationCode" to invitationCodeToShare.orEmpty(),
                "androidUrl" to androidInstallUrl,
                "webUrl" to webUrl,
            ),
        )
    } else {
        null
    }
    LaunchedEffect(shareMessage) {
        // A null message means no invitation is waiting, so the effect ends.
        val nonNullShareMessage = shareMessage ?: return@LaunchedEffect
        // On platforms that need a user gesture, the effect leaves the code set, so the dialog
        // below stays up until the user acts.
        if (appShareManager.requiresUserGesture) return@LaunchedEffect
        appShareManager.shareInvitation(
            shareEmailSubject,
            nonNullShareMessage,
            shareActionLabel,
        )
        // Clearing the code makes shareMessage null, so the same invitation is not shared again. A
        // new ShareInvitation event sets a new code and starts the flow over.
        invitationCodeToShare = null
    }

    // Platforms that only share from a user gesture get a dialog with the message instead.
    if (appShareManager.requiresUserGesture && shareMessage != null) {
        // Confirm shares and then clears the code. Dismiss and Cancel only clear it. Either way
        // shareMessage becomes null and the dialog closes.
        AlertDialog(
            onDismissRequest = { invitationCodeToShare = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        appShareManager.shareInvitation(shareEmailSubject, shareMessage, shareActionLabel)
                        invitationCodeToShare = null
                    },
                ) {
                    Text(text = shareActionLabel)
                }
            },
            dismissButton = {
                TextButton(onClick = { invitationCodeToShare = null }) {
                    // The cancel button uses the same translated text as the logout cancel action.
                    Text(text = translatedString(TranslationKey.MainLogoutCancelAction))
                }
            },
            title = {
                Text(text = translatedString(TranslationKey.SettingsShareAppAction))
            },
            text = {
                SelectionContainer {
                    // SelectionContainer makes the message selectable, so users can copy it by
                    // hand.
                    Text(
                        text = shareMessage,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            },
        )
    }
    // The share action is offered only when the username and both URLs are present, and not while
    // the status is Creating, so a second create request is not started during the first.
    val canShareApp = state.username.isNotBlank() &&
        androidInstallUrl != null &&
        webUrl != null &&
        settingsUpdateUiState.invitationStatus != SettingsInvitationStatus.Creating

    // The agenda callback reads this State when it is called, so it always sees the latest clubs
    // list rather than the list from the composition that created it.
    val currentClubsState = rememberUpdatedState(clubsState)
    // Local functions are passed down as function references. They bind the view models and shared
    // states of this composition.
    fun openClubCallUpFromAgenda(sportEvent: AgendaSportEvent) {
        onSportEventOpenClub(viewModel, clubsViewModel, currentClubsState, sportEvent)
    }

    fun openSportEventLocationFromAgenda(sportEvent: AgendaSportEvent) {
        onSportEventOpenSearchMap(viewModel, searchSportEventMapFocusTarget, sportEvent)
    }

    // Enabled only while the back button is visible. It first closes an open club submenu, and
    // otherwise leaves the secondary screen through onNavigateBackFromProfile. The top bar's back
    // callback below follows the same rule.
    PlatformBackHandler(showTopBarBackButton) {
        if (showClubMenuBackButton) {
            clubsViewModel.onMenuOptionSelected(null)
        } else {
            viewModel.onNavigateBackFromProfile()
        }
    }

    // The signals are counters. The first value, 0, does nothing, and each later positive value
    // runs the effect once. Example: 0 does nothing, 1 resets to Home, 2 resets again.
    LaunchedEffect(resetToHomeSignal) {
        if (resetToHomeSignal > 0) {
            viewModel.resetToHome()
        }
    }

    // The view model is told first, then the dashboards are refreshed for the new session.
    LaunchedEffect(sessionChangeSignal) {
        if (sessionChangeSignal > 0) {
            viewModel.onSessionChanged()
            refreshDashboardData()
        }
    }

    // Here the dashboards are refreshed first, then the view model is told the app is back in the
    // foreground.
    LaunchedEffect(foregroundRefreshSignal) {
        if (foregroundRefreshSignal > 0) {
            refreshDashboardData()
            viewModel.onAppForeground()
        }
    }

    // Runs on first composition and on each tab change. Home refreshes the dashboards. Agenda
    // reloads the agenda and the loaded standalone participants. Credits calls onCreditsRetry.
    // Other tabs do nothing here.
    LaunchedEffect(state.selectedTab) {
        when (state.selectedTab) {
            MainTab.Home -> refreshDashboardData()
            MainTab.Agenda -> {
                agendaViewModel.loadAgenda()
                agendaViewModel.refreshLoadedStandaloneParticipants()
            }
            MainTab.Credits -> viewModel.onCreditsRetry()
            else -> Unit
        }
    }

    // Each target switches to Agenda, hands the target to the agenda view model, and only then
    // reports it consumed, so the target is delivered before the caller clears it. A null target
    // means nothing is pending.
    LaunchedEffect(launchTarget) {
        when (val target = launchTarget) {
            AppLaunchTarget.Agenda -> {
                viewModel.onTabSelected(MainTab.Agenda)
                onLaunchTargetConsumed()
            }
            is AppLaunchTarget.UpcomingEvent -> {
                viewModel.onTabSelected(MainTab.Agenda)
                agendaViewModel.onUpcomingEventLaunchTarget(target)
                onLaunchTargetConsumed()
            }
            is AppLaunchTarget.PendingAttendance -> {
                viewModel.onTabSelected(MainTab.Agenda)
                agendaViewModel.onPendingAttendanceLaunchTarget(target)
                onLaunchTargetConsumed()
            }
            is AppLaunchTarget.AttendanceChange -> {
                viewModel.onTabSelected(MainTab.Agenda)
                agendaViewModel.onAttendanceChangeLaunchTarget(target)
                onLaunchTargetConsumed()
            }
            null -> Unit
        }
    }
    // Maps four agenda events to snackbar texts and ignores all others. showSnackbar suspends
    // until the snackbar goes away, so this collector handles its next event only after that.
    LaunchedEffect(agendaViewModel) {
        agendaViewModel.events.collect { event ->
            val message = when (event) {
                is AgendaUiEvent.PendingAttendanceTargetUnavailable -> currentPendingAttendanceTargetUnavailableMessage
                is AgendaUiEvent.PendingAttendanceAlreadyAnswered -> currentPendingAttendanceAlreadyAnsweredMessage
                is AgendaUiEvent.AttendanceOverlap -> currentAttendanceSportEventOverlapMessage
                is AgendaUiEvent.AttendanceCapacityReached -> currentAttendanceSportEventCapacityReachedMessage
                else -> null
            }
            if (message != null) {
                snackbarHostState.showSnackbar(message)
            }
        }
    }
    // An attendance change refreshes the home dashboard, a credit change calls onCreditsRetry, and
    // overlap or capacity events show the matching snackbar texts.
    LaunchedEffect(clubsViewModel) {
        clubsViewModel.events.collect { event ->
            when (event) {
                is ClubsUiEvent.AttendanceChanged -> agendaViewModel.refreshHomeDashboard()
                is ClubsUiEvent.CreditsChanged -> viewModel.onCreditsRetry()
                is ClubsUiEvent.AttendanceSportEventOverlap ->
                    snackbarHostState.showSnackbar(currentAttendanceSportEventOverlapMessage)
                is ClubsUiEvent.AttendanceSportEventCapacityReached ->
                    snackbarHostState.showSnackbar(currentAttendanceSportEventCapacityReachedMessage)
                else -> Unit
            }
        }
    }
    // Turns main view model events into navigation, sounds, session callbacks and snackbars. A
    // created club plays the same sound as a created sport event.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is MainUiEvent.NavigateToLogin -> onNavigateLogin()
                is MainUiEvent.PlayLogoutSound -> appAudioPlayer.play(AppSound.Logout)
                is MainUiEvent.SessionChanged -> onSessionChanged()
                is MainUiEvent.ShowLogoutError -> snackbarHostState.showSnackbar(currentLogoutErrorMessage)
                is MainUiEvent.ShowSportEventCreated -> {
                    // The sound is played before showSnackbar because that call suspends. In the
                    // other order the sound would wait until the snackbar closed.
                    appAudioPlayer.play(AppSound.CreateSportEvent)
                    snackbarHostState.showSnackbar(currentSportEventCreatedMessage)
                }
                is MainUiEvent.ShowSportEventCreateError -> snackbarHostState.showSnackbar(currentSportEventCreateErrorMessage)
                is MainUiEvent.ShowClubCreated -> {
                    appAudioPlayer.play(AppSound.CreateSportEvent)
                    snackbarHostState.showSnackbar(currentClubCreatedMessage)
                }
                is MainUiEvent.ShowSportEventSaved -> snackbarHostState.showSnackbar(currentSportEventSavedMessage)
                is MainUiEvent.ShowSportEventLoadError -> snackbarHostState.showSnackbar(currentSportEventLoadErrorMessage)
                is MainUiEvent.ShowSportEventSaveError -> snackbarHostState.showSnackbar(currentSportEventSaveErrorMessage)
                is MainUiEvent.ShowAdminModeExitError -> snackbarHostState.showSnackbar(currentAdminModeExitErrorMessage)
                is MainUiEvent.ShowAdminModeEnterError -> snackbarHostState.showSnackbar(currentAdminModeEnterErrorMessage)
                else -> Unit
            }
        }
    }
    // Stays null until the clubs state knows the current user id, so the scaffold gets no
    // own-profile callback before then. Otherwise it opens that user's public profile.
    val onOwnPublicProfileSelected = clubsState.currentUserId?.let { userId ->
        { viewModel.onPublicUserProfileSelected(userId) }
    }
    // Arguments are passed by position, so their order must match MainScaffold's parameter list.
    // Many neighbours share a type, such as Boolean or () -> Unit, so swapping two would still
    // compile while wiring the wrong values.
    MainScaffold(
        state.selectedTab,
        topBarTitle,
        topBarSubtitle,
        topBarLeadingIcon,
        topBarLeadingImageUrl,
        topBarLeadingImageResource,
        showTopBarBackButton,
        state.userName,
        state.userAvatarUrl,
        currentDateText,
        state.isAdminMode,
        state.canEnterAdminMode,
        state.canImpersonateUsers,
        state.isEnteringAdminMode,
        state.isExitingAdminMode,
        state.impersonatedUser,
        state.isStoppingImpersonation,
        state.stopImpersonationFailed,
        state.profileMenuOpenSignal,
        state.selectedTab == MainTab.Profile,
        homePendingActionsCount,
        snackbarHostState,
        state.creditOverview?.availableBalance,
        state.creditOverview?.pendingRewards,
        viewModel::onTabSelected,
        viewModel::onProfileSelected,
        onOwnPublicProfileSelected,
        viewModel::onSettingsSelected,
        settingsViewModel::createInvitation,
        canShareApp,
        viewModel::onSupportFormSelected,
        viewModel::onMySupportSelected,
        viewModel::onAboutSelected,
        viewModel::onAdminDashboardSelected,
        viewModel::onCreditsSelected,
        viewModel::onUserSessionsSelected,
        viewModel::onAdminUsersSelected,
        viewModel::onAdminSupportSelected,
        viewModel::onLogoutSelected,
        {
            // Home action: refreshes the dashboards, closes any club submenu, then selects Home.
            refreshDashboardData()
            clubsViewModel.onMenuOptionSelected(null)
            viewModel.onTabSelected(MainTab.Home)
        },
        {
            // Same rule as PlatformBackHandler above: close the club submenu first, otherwise
            // leave the secondary screen.
            if (showClubMenuBackButton) {
                clubsViewModel.onMenuOptionSelected(null)
            } else {
                viewModel.onNavigateBackFromProfile()
            }
        },
        viewModel::onEnterAdminModeSelected,
        viewModel::onExitAdminModeSelected,
        { showImpersonationDialog = true },
        viewModel::onStopImpersonationSelected,
        modifier.fillMaxSize(),
    ) { contentPadding ->
        MainRouteContent(
            contentPadding = contentPadding,
            state = state,
            viewModel = viewModel,
            supportViewModel = supportViewModel,
            appPlatform = appPlatform,
            appInfo = appInfo,
            sessionChangeSignal = sessionChangeSignal,
            pendingSupport = pendingSupport,
            agendaViewModel = agendaViewModel,
            clubsViewModel = clubsViewModel,
            settingsViewModel = settingsViewModel,
            onSessionChanged = onSessionChanged,
            refreshDashboardData = refreshDashboardData,
            openClubCallUpFromAgenda = ::openClubCallUpFromAgenda,
            openSportEventLocationFromAgenda = ::openSportEventLocationFromAgenda,
            primaryPagerStateHolder = primaryPagerStateHolder,
            supportState = supportState,
            searchSportEventMapFocusTarget = searchSportEventMapFocusTarget,
            selectedPrimaryTab = selectedPrimaryTab,
        )
    }
    // The flag alone is not enough. The dialog is also shown only in admin mode when impersonation
    // is allowed.
    if (showImpersonationDialog && state.isAdminMode && state.canImpersonateUsers) {
        ImpersonationDialog(
            onDismiss = {
                showImpersonationDialog = false
            },
            onSessionChanged = onSessionChanged,
        )
    }

}

/*
 * The body under the scaffold: a secondary screen on its own, or the pager over the bottom tabs.
 * Both get the main view model's navigation callbacks.
 */
@Composable
private fun MainRouteContent(
    contentPadding: PaddingValues,
    state: MainUiState,
    viewModel: MainViewModel,
    supportViewModel: SupportViewModel,
    appPlatform: AppPlatform,
    appInfo: AppInfo,
    sessionChangeSignal: Int,
    pendingSupport: PendingSupportSummary,
    agendaViewModel: AgendaViewModel,
    clubsViewModel: ClubsViewModel,
    settingsViewModel: SettingsViewModel,
    onSessionChanged: () -> Unit,
    refreshDashboardData: () -> Unit,
    openClubCallUpFromAgenda: (AgendaSportEvent) -> Unit,
    openSportEventLocationFromAgenda: (AgendaSportEvent) -> Unit,
    primaryPagerStateHolder: SaveableStateHolder,
    supportState: SupportUiState,
    searchSportEventMapFocusTarget: MutableState<SearchSportEventMapFocusTarget?>,
    selectedPrimaryTab: MainTab,
) {
    // The refresh helper reads creatingClubRoundClubId through this updated State when creation
    // finishes, not from the state captured when the lambda was built.
    val stateDelegate = rememberUpdatedState(state)
    // The load error for the pending support summary is shown only to users who can enter admin
    // mode, matching the zeroed summary for everyone else.
    val pendingSupportLoadError = state.canEnterAdminMode && supportState.pendingSummaryLoadError
    val onSportEventCreated = { refreshAfterSportEventCreated(agendaViewModel, clubsViewModel, viewModel, stateDelegate) }
    // After an edit is saved, the agenda is reloaded, the clubs' open events are refreshed, and
    // then the main view model is notified.
    val onSportEventSaved = {
        agendaViewModel.loadAgenda()
        clubsViewModel.refreshCurrentOpenEvents()
        viewModel.onSportEventSaved()
    }
    // A session change reported by a child screen also refreshes the dashboards.
    val onSessionChangedAndRefresh = {
        onSessionChanged()
        refreshDashboardData()
    }
    // A secondary screen is rendered alone, with isActive true and with the edit, create and
    // profile ids from state. Bottom tabs go through the pager, which passes null for those ids.
    if (state.selectedTab.isSecondaryScreen()) {
        MainContent(
            selectedTab = state.selectedTab,
            supportFormType = state.supportFormType,
            isActive = true,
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
            pendingSupport = pendingSupport,
            pendingSupportLoadError = pendingSupportLoadError,
            supportViewModel = supportViewModel,
            onAdminSupportSelected = viewModel::onAdminSupportSelected,
            onPendingSupportRetry = supportViewModel::loadPendingSummary,
            contentPadding = contentPadding,
            creditOverview = state.creditOverview,
            isCreditOverviewLoading = state.isCreditOverviewLoading,
            creditOverviewLoadFailed = state.creditOverviewLoadFailed,
            onCreditsRetry = viewModel::onCreditsRetry,
            agendaViewModel = agendaViewModel,
            clubsViewModel = clubsViewModel,
            settingsViewModel = settingsViewModel,
            onTabSelected = viewModel::onTabSelected,
            onPublicUserProfileSelected = viewModel::onPublicUserProfileSelected,
            onCreateClubSelected = viewModel::onCreateClubSelected,
            onCreateSportEventSelected = viewModel::onCreateSportEventSelected,
            onEditSportEventSelected = viewModel::onEditSportEventSelected,
            onCreateClubRoundSelected = viewModel::onCreateClubRoundSelected,
            onCreateClubEventSelected = viewModel::onCreateClubEventSelected,
            onSportEventCreated = onSportEventCreated,
            onSportEventSaved = onSportEventSaved,
            onSessionChanged = onSessionChangedAndRefresh,
            onDefaultClubChanged = refreshDashboardData,
            onClubCreated = viewModel::onClubCreated,
            onSportEventCreateError = viewModel::onSportEventCreateError,
            onSportEventLoadError = viewModel::onSportEventLoadError,
            onSportEventSaveError = viewModel::onSportEventSaveError,
            onClubCallUpSelected = openClubCallUpFromAgenda,
            onSportEventLocationSelected = openSportEventLocationFromAgenda,
            searchSportEventMapFocusTarget = searchSportEventMapFocusTarget.value,
            onSearchSportEventMapFocusTargetConsumed = { searchSportEventMapFocusTarget.value = null },
        )
    } else {
        // The pager's saved state survives while a secondary screen is shown.
        primaryPagerStateHolder.SaveableStateProvider(key = MainPrimaryPagerStateKey) {
            // The pager gets selectedPrimaryTab, so it holds a bottom tab even while
            // state.selectedTab points at a secondary screen.
            MainPrimaryPager(
                appPlatform = appPlatform,
                appInfo = appInfo,
                username = state.username,
                selectedTab = selectedPrimaryTab,
                sessionChangeSignal = sessionChangeSignal,
                isAdminMode = state.isAdminMode,
                pendingSupport = pendingSupport,
                pendingSupportLoadError = pendingSupportLoadError,
                supportViewModel = supportViewModel,
                onAdminSupportSelected = viewModel::onAdminSupportSelected,
                onPendingSupportRetry = supportViewModel::loadPendingSummary,
                contentPadding = contentPadding,
                agendaViewModel = agendaViewModel,
                clubsViewModel = clubsViewModel,
                settingsViewModel = settingsViewModel,
                onTabSelected = viewModel::onTabSelected,
                onPublicUserProfileSelected = viewModel::onPublicUserProfileSelected,
                onCreateClubSelected = viewModel::onCreateClubSelected,
                onCreateSportEventSelected = viewModel::onCreateSportEventSelected,
                onEditSportEventSelected = viewModel::onEditSportEventSelected,
                onCreateClubRoundSelected = viewModel::onCreateClubRoundSelected,
                onCreateClubEventSelected = viewModel::onCreateClubEventSelected,
                onSportEventCreated = onSportEventCreated,
                onSportEventSaved = onSportEventSaved,
                onSessionChanged = onSessionChangedAndRefresh,
                onDefaultClubChanged = refreshDashboardData,
                onClubCreated = viewModel::onClubCreated,
                onSportEventCreateError = viewModel::onSportEventCreateError,
                onSportEventLoadError = viewModel::onSportEventLoadError,
                onSportEventSaveError = viewModel::onSportEventSaveError,
                onClubCallUpSelected = openClubCallUpFromAgenda,
                onSportEventLocationSelected = openSportEventLocationFromAgenda,
                searchSportEventMapFocusTarget = searchSportEventMapFocusTarget.value,
                onSearchSportEventMapFocusTargetConsumed = { searchSportEventMapFocusTarget.value = null },
            )
        }
    }
}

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
    onSearchSportEventMapFocusTargetConsumed: () -> Unit,
) {
    // Tabs without a bottom-navigation position fall back to page 0.
    val selectedPage = selectedTab.bottomNavigationPosition() ?: 0
    // Page i shows MainBottomNavigationTabs[i], and the selection is turned into a page through
    // bottomNavigationPosition, so the two must give the same order.
    val pagerState = rememberPagerState(
        initialPage = selectedPage,
        pageCount = { MainBottomNavigationTabs.size },
    )
    // A tab change from outside the pager animates it to the new page. The guard skips the scroll
    // when a swipe has already put the pager there.
    LaunchedEffect(selectedPage) {
        if (pagerState.currentPage != selectedPage) {
            pagerState.animateScrollToPage(selectedPage)
        }
    }
    // The settledPage collector below lives as long as the pager state, so it reads the current
    // selection through this updated value.
    val currentSelectedPage by rememberUpdatedState(selectedPage)
    // settledPage changes only when a scroll finishes. Example: the user swipes from page 0 to
    // page 1, settledPage becomes 1, which differs from the selection 0, so onTabSelected gets tab
    // 1. selectedPage then becomes 1, and the effect above finds currentPage already 1 and does
    // not scroll.
    LaunchedEffect(pagerState) {
        var isFirstPagerEmission = true
        snapshotFlow { pagerState.settledPage }.collect { page ->
            // The initial settled page only mirrors the current selection.
            if (isFirstPagerEmission) {
                isFirstPagerEmission = false
                return@collect
            }
            // When the settle came from animateScrollToPage, the page already equals the selection
            // and nothing is reported. This stops pager and selection from driving each other in a
            // loop.
            if (page != currentSelectedPage) {
                onTabSelected(MainBottomNavigationTabs[page])
            }
        }
    }
    // The pager can compose more than one page at a time, for example during a swipe. Only the
    // page whose tab is selected gets isActive true, and pages never get edit or create ids.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
    ) { page ->
        MainContent(
            selectedTab = MainBottomNavigationTabs[page],
            isActive = MainBottomNavigationTabs[page] == selectedTab,
            editingSportEventId = null,
            creatingClubRoundClubId = null,
            creatingClubEventClubId = null,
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
    // The State object itself is kept so it can be handed to mainContentTabBody, which reads its
    // value in its own scope. The delegate is used by the confirmation callback.
    val clubsStateDelegate = clubsViewModel.uiState.collectAsState()
    val clubsUiState by clubsStateDelegate
    // Returns true when it took over the request by sending the user to the club member profile to
    // pick a position, and false when no position is needed, leaving the request to the caller.
    // Example: if club 5 requires a position for the current user, it opens the member profile,
    // switches to Club and returns true. A club not in the list returns false.
    val onClubAttendanceConfirmationRequested: (String, Int) -> Boolean = { sportEventId, clubId ->
        val selectedClub = clubsUiState.clubs.firstOrNull { it.id == clubId }
        val requiresPositionSelection =
            selectedClub != null && selectedClub.requiresPositionForMember(clubsUiState.currentUserId)

        if (requiresPositionSelection) {
            // The origin depends on the tab the request came from: Home and Agenda map to their
            // own origin, Club maps to NextMatch, and any other tab maps to Home.
            clubsViewModel.openMemberProfileForAttendance(
                clubId = clubId,
                sportEventId = sportEventId,
                origin = when (selectedTab) {
                    MainTab.Home -> AttendanceConfirmationOrigin.Home
                    MainTab.Agenda -> AttendanceConfirmationOrigin.Agenda
                    MainTab.Club -> AttendanceConfirmationOrigin.NextMatch
                    else -> AttendanceConfirmationOrigin.Home
                }
            )
            onTabSelected(MainTab.Club)
        }

        requiresPositionSelection
    }

    // Any descendant that reads LocalPublicUserProfileNavigator gets a navigator wrapping
    // onPublicUserProfileSelected, so deep children can open profiles without the callback being
    // passed through every layer.
    CompositionLocalProvider(
        LocalPublicUserProfileNavigator provides PublicUserProfileNavigator(onPublicUserProfileSelected)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // A null username becomes an empty string, and a null support form type becomes
            // Problem, before the tab body sees them.
            mainContentTabBody(
                clubsStateDelegate = clubsStateDelegate,
                clubsViewModel = clubsViewModel,
                agendaViewModel = agendaViewModel,
                settingsViewModel = settingsViewModel,
                supportViewModel = supportViewModel,
                isAdminMode = isAdminMode,
                contentPadding = contentPadding,
                selectedTab = selectedTab,
                username = username.orEmpty(),
                publicProfileSportId = publicProfileSportId,
                appPlatform = appPlatform,
                appInfo = appInfo,
                isActive = isActive,
                pendingSupportLoadError = pendingSupportLoadError,
                isCreditOverviewLoading = isCreditOverviewLoading,
                creditOverviewLoadFailed = creditOverviewLoadFailed,
                sessionChangeSignal = sessionChangeSignal,
                supportFormType = supportFormType ?: SupportType.Problem,
                pendingSupport = pendingSupport,
                creatingClubRoundClubId = creatingClubRoundClubId,
                creatingClubEventClubId = creatingClubEventClubId,
                editingSportEventId = editingSportEventId,
                creditOverview = creditOverview,
                searchSportEventMapFocusTarget = searchSportEventMapFocusTarget,
                publicProfileUserId = publicProfileUserId,
                onAdminSupportSelected = onAdminSupportSelected,
                onPendingSupportRetry = onPendingSupportRetry,
                onTabSelected = onTabSelected,
                onClubAttendanceConfirmationRequested = onClubAttendanceConfirmationRequested,
                onClubCallUpSelected = onClubCallUpSelected,
                onSportEventLocationSelected = onSportEventLocationSelected,
                onEditSportEventSelected = onEditSportEventSelected,
                onCreateSportEventSelected = onCreateSportEventSelected,
                onSessionChanged = onSessionChanged,
                onPublicUserProfileSelected = onPublicUserProfileSelected,
                onCreditsRetry = onCreditsRetry,
                onDefaultClubChanged = onDefaultClubChanged,
                onCreateClubRoundSelected = onCreateClubRoundSelected,
                onCreateClubEventSelected = onCreateClubEventSelected,
                onCreateClubSelected = onCreateClubSelected,
                onClubCreated = onClubCreated,
                onSportEventCreated = onSportEventCreated,
                onSportEventSaved = onSportEventSaved,
                onSportEventCreateError = onSportEventCreateError,
                onSportEventSaveError = onSportEventSaveError,
                onSportEventLoadError = onSportEventLoadError,
                onSearchSportEventMapFocusTargetConsumed = onSearchSportEventMapFocusTargetConsumed,
            )
        }
    }
}

/**
 * Shows the tab's label centred in the area left by the content padding.
 */
@Composable
private fun MainPlaceholder(
    tab: MainTab,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(contentPadding),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = tabLabel(tab),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

// Events without a valid location cannot be focused on the map.
private fun AgendaSportEvent.toSearchMapFocusTarget(): SearchSportEventMapFocusTarget? {
    // The event needs a location point that exists and is valid. Without one the function returns
    // null and onSportEventOpenSearchMap does nothing.
    val point = locationPoint?.takeIf { it.isValid } ?: return null
    // A missing club id, season or round becomes 0 in the marker. The date is built from the
    // event's year, month number and day; the month must be 1 to 12 and the day valid for it, or
    // kotlinx.datetime throws.
    return SearchSportEventMapFocusTarget(
        marker = SportEventMapMarker(
            id = id,
            clubId = clubId ?: 0,
            season = season ?: 0,
            round = round ?: 0,
            date = LocalDate(year, Month(month), dayOfMonth),
            timeLabel = timeLabel,
            timeZoneId = timeZoneId,
            sportInfo = sportInfo,
            location = location,
            clubName = clubName,
            locationPoint = point,
            isCurrentUserClubMember = isCurrentUserClubMember,
            userStatus = toSearchMapUserStatus(),
        ),
    )
}

/**
 * Order matters: an invited user with Pending status is matched before the plain Pending case.
 * Examples: invited and Pending gives InvitedPending, not invited and Pending gives Pending,
 * invited and Attending gives Attending. Any status not listed gives null.
 */
private fun AgendaSportEvent.toSearchMapUserStatus(): SportEventMapUserStatus? =
    when {
        isUserInvited && attendanceStatus == AttendanceStatus.Pending ->
            SportEventMapUserStatus.InvitedPending
        attendanceStatus == AttendanceStatus.Pending -> SportEventMapUserStatus.Pending
        attendanceStatus == AttendanceStatus.Attending -> SportEventMapUserStatus.Attending
        attendanceStatus == AttendanceStatus.NotAttending -> SportEventMapUserStatus.NotAttending
        attendanceStatus == AttendanceStatus.Injured -> SportEventMapUserStatus.Injured
        else -> null
    }

/**
 * The when has no else branch, so a new MainTab value must be given a label here before this
 * compiles.
 */
@Composable
internal fun tabLabel(tab: MainTab): String =
    when (tab) {
        MainTab.Home -> translatedString(TranslationKey.MainTabHome)
        MainTab.Agenda -> translatedString(TranslationKey.MainTabAgenda)
        MainTab.Club -> translatedString(TranslationKey.MainTabClub)
        MainTab.Profile -> translatedString(TranslationKey.MainTabProfile)
        MainTab.PublicUserProfile -> translatedString(TranslationKey.PublicProfileTitle)
        MainTab.Settings -> translatedString(TranslationKey.MainSettings)
        MainTab.About -> translatedString(TranslationKey.SettingsAbout)
        MainTab.SupportForm -> translatedString(TranslationKey.SupportTitle)
        MainTab.SupportHistory -> translatedString(TranslationKey.SupportMyRequests)
        MainTab.Credits -> translatedString(TranslationKey.CreditsTitle)
        MainTab.AdminDashboard -> translatedString(TranslationKey.AdminDashboardTitle)
        MainTab.UserSessions -> translatedString(TranslationKey.AdminUserSessionsTitle)
        MainTab.AdminUsers -> translatedString(TranslationKey.AdminUsersTitle)
        MainTab.AdminSupport -> translatedString(TranslationKey.SupportAdminTitle)
        MainTab.CreateClub -> translatedString(TranslationKey.CreateClubTitle)
        MainTab.CreateSportEvent -> translatedString(TranslationKey.SportEventCreateTitle)
        MainTab.EditSportEvent -> translatedString(TranslationKey.SportEventEditTitle)
        MainTab.SearchSportEvent -> translatedString(TranslationKey.MainTabSearchSportEvent)
    }

/**
 * Only Home, Agenda, the create and edit screens, and search get a subtitle text; the rest return
 * null. Like tabLabel, it must cover every MainTab to compile.
 */
@Composable
private fun tabSubtitle(tab: MainTab): String? =
    when (tab) {
        MainTab.Home -> translatedString(TranslationKey.MainSubtitleHome)
        MainTab.Agenda -> translatedString(TranslationKey.MainSubtitleAgenda)
        // These tabs get no subtitle here. On the Club tab, MainRoute shows the club name instead.
        MainTab.Club,
        MainTab.Profile,
        MainTab.PublicUserProfile,
        MainTab.Settings,
        MainTab.About,
        MainTab.SupportForm,
        MainTab.SupportHistory,
        MainTab.Credits,
        MainTab.AdminDashboard,
        MainTab.UserSessions,
        MainTab.AdminUsers,
        MainTab.AdminSupport -> null
        MainTab.CreateClub -> translatedString(TranslationKey.CreateClubDescription)
        MainTab.CreateSportEvent -> translatedString(TranslationKey.SportEventCreateDescription)
        MainTab.EditSportEvent -> translatedString(TranslationKey.SportEventEditDescription)
        MainTab.SearchSportEvent -> translatedString(TranslationKey.MainSubtitleSearchSportEvent)
    }

/**
 * Only the four primary tabs have icons. Every other tab returns null, so the top bar shows no
 * icon unless a club menu option supplies one.
 */
internal fun MainTab.primaryTopBarIcon(): ImageVector? = when (this) {
    MainTab.Home -> Icons.Default.Home
    MainTab.Agenda -> Icons.AutoMirrored.Filled.EventNote
    MainTab.Club -> Icons.Default.Groups
    MainTab.SearchSportEvent -> Icons.Default.Search
    else -> null
}

/**
 * Fills the MainCurrentDateFormat template. The weekday and month names are translated, and the
 * day is the plain number.
 */
@Composable
private fun CurrentDateLabel.toDisplayText(): String = translatedString(
    TranslationKey.MainCurrentDateFormat,
    mapOf(
        "weekday" to translatedString(dayOfWeek.translationKey()),
        "day" to dayOfMonth.toString(),
        "month" to translatedString(month.translationKey()),
    ),
)

/**
 * Each weekday maps to its own translation key; the when covers all seven values.
 */
private fun DateWeekday.translationKey(): TranslationKey = when (this) {
    DateWeekday.Monday -> TranslationKey.MainWeekdayMonday
    DateWeekday.Tuesday -> TranslationKey.MainWeekdayTuesday
    DateWeekday.Wednesday -> TranslationKey.MainWeekdayWednesday
    DateWeekday.Thursday -> TranslationKey.MainWeekdayThursday
    DateWeekday.Friday -> TranslationKey.MainWeekdayFriday
    DateWeekday.Saturday -> TranslationKey.MainWeekdaySaturday
    DateWeekday.Sunday -> TranslationKey.MainWeekdaySunday
}

/**
 * Each month maps to its own translation key; the when covers all twelve values.
 */
private fun DateMonth.translationKey(): TranslationKey = when (this) {
    DateMonth.January -> TranslationKey.MainMonthJanuary
    DateMonth.February -> TranslationKey.MainMonthFebruary
    DateMonth.March -> TranslationKey.MainMonthMarch
    DateMonth.April -> TranslationKey.MainMonthApril
    DateMonth.May -> TranslationKey.MainMonthMay
    DateMonth.June -> TranslationKey.MainMonthJune
    DateMonth.July -> TranslationKey.MainMonthJuly
    DateMonth.August -> TranslationKey.MainMonthAugust
    DateMonth.September -> TranslationKey.MainMonthSeptember
    DateMonth.October -> TranslationKey.MainMonthOctober
    DateMonth.November -> TranslationKey.MainMonthNovember
    DateMonth.December -> TranslationKey.MainMonthDecember
}

// Parses "jornada-<id>-<season>-<round>"; every number must be positive.
private fun String.toAgendaSportEventKey(): AgendaSportEventKey? {
    // Example: "jornada-3-5-2" gives a key with 3, 5 and 2. "jornada-3-0-2" and "jornada-3-5" give
    // null, as does an id with a leading minus sign, which produces an extra part.
    val parts = split('-')
    if (parts.size != 4 || parts[0] != "jornada") {
        return null
    }
    // Each "return null" inside an argument leaves the whole function, so a single bad part yields
    // no key.
    return AgendaSportEventKey(
        parts[1].toIntOrNull()?.takeIf { it > 0 } ?: return null,
        parts[2].toIntOrNull()?.takeIf { it > 0 } ?: return null,
        parts[3].toIntOrNull()?.takeIf { it > 0 } ?: return null,
    )
}


// State readers and writers for the main route, the share-invitation dialog
// composables, and the callbacks that open a club or the search map from a sport event.

private fun mainUiState(state: State<MainUiState>): MainUiState = state.value

/**
 * Each of these readers returns State.value, so calling one inside a composable or another
 * snapshot-observing scope records a read of that state.
 */
private fun appLanguage(state: State<AppLanguage>): AppLanguage = state.value

private fun agendaUiState(state: State<AgendaUiState>): AgendaUiState = state.value

private fun clubsUiState(state: State<ClubsUiState>): ClubsUiState = state.value

private fun settingsUpdateUiState(state: State<SettingsUpdateUiState>): SettingsUpdateUiState = state.value

private fun supportUiState(state: State<SupportUiState>): SupportUiState = state.value

/**
 * Writes the shared holder. The search-map page sees the new target on its next recomposition.
 */
private fun setSearchSportEventMapFocusTarget(
    state: androidx.compose.runtime.MutableState<SearchSportEventMapFocusTarget?>,
    target: SearchSportEventMapFocusTarget,
) {
    state.value = target
}

private fun searchSportEventMapFocusTarget(state: State<SearchSportEventMapFocusTarget?>): SearchSportEventMapFocusTarget? = state.value

private fun invitationCodeToShare(state: State<String?>): String? = state.value

/**
 * Writing null clears the pending invitation, which makes the share message null and closes the
 * dialog.
 */
internal fun setInvitationCodeToShare(state: androidx.compose.runtime.MutableState<String?>, value: String?) {
    state.value = value
}

private fun showImpersonationDialog(state: State<Boolean>): Boolean = state.value

private fun setShowImpersonationDialog(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * These readers return the current text from a State holder, so a caller gets the text as it is at
 * the moment of the call.
 */
internal fun currentLogoutErrorMessage(state: State<String?>): String? = state.value

internal fun currentSportEventCreatedMessage(state: State<String?>): String? = state.value

internal fun currentSportEventCreateErrorMessage(state: State<String?>): String? = state.value

internal fun currentClubCreatedMessage(state: State<String?>): String? = state.value

internal fun currentSportEventSavedMessage(state: State<String?>): String? = state.value

internal fun currentSportEventLoadErrorMessage(state: State<String?>): String? = state.value

internal fun currentSportEventSaveErrorMessage(state: State<String?>): String? = state.value

internal fun currentAdminModeExitErrorMessage(state: State<String?>): String? = state.value

internal fun currentAdminModeEnterErrorMessage(state: State<String?>): String? = state.value

private fun currentShareInvitationErrorMessage(state: State<String?>): String? = state.value

internal fun currentPendingAttendanceTargetUnavailableMessage(state: State<String?>): String? = state.value

internal fun currentPendingAttendanceAlreadyAnsweredMessage(state: State<String?>): String? = state.value

internal fun currentAttendanceSportEventOverlapMessage(state: State<String?>): String? = state.value

internal fun currentAttendanceSportEventCapacityReachedMessage(state: State<String?>): String? = state.value

/**
 * Limits the message to 300dp high and makes it scroll, so a long invitation text cannot push the
 * dialog buttons off screen.
 */
@Composable
internal fun shareMessageText(shareMessage: String) {
    Text(
        text = shareMessage,
        modifier = Modifier
            .heightIn(max = 300.dp)
            .verticalScroll(rememberScrollState()),
    )
}

/**
 * Shares first and then clears the code, in the same order as the dialog's confirm button in
 * MainRoute.
 */
@Composable
internal fun shareInvitationButton(
    appShareManager: AppShareManager,
    shareEmailSubject: String,
    shareMessage: String,
    shareActionText: String,
    invitationCodeToShare: androidx.compose.runtime.MutableState<String?>,
) {
    TextButton(
        onClick = {
            appShareManager.shareInvitation(
                shareEmailSubject,
                shareMessage,
                shareActionText,
            )
            setInvitationCodeToShare(invitationCodeToShare, null)
        },
    ) {
        shareInvitationLabel()
    }
}

/**
 * Only clears the code; nothing is shared.
 */
@Composable
internal fun dismissInvitationButton(invitationCodeToShare: androidx.compose.runtime.MutableState<String?>) {
    TextButton(
        onClick = { setInvitationCodeToShare(invitationCodeToShare, null) },
    ) {
        dismissLabel()
    }
}

@Composable
private fun shareInvitationLabel() = Text(text = translatedString(TranslationKey.SettingsShareAppAction))

@Composable
private fun dismissLabel() = Text(text = translatedString(TranslationKey.MainLogoutCancelAction))

/**
 * Returns quietly when the event has no club id or is independent. Reports a load error when the
 * user has no non-pending membership in that club. A finished event opens the rounds at its season
 * and round; any other event opens the next match.
 */
private fun onSportEventOpenClub(
    viewModel: MainViewModel,
    clubsViewModel: ClubsViewModel,
    clubsState: State<ClubsUiState>,
    sportEvent: AgendaSportEvent,
) {
    val clubId = sportEvent.clubId ?: return
    if (sportEvent.isIndependentSportEvent) {
        return
    }
    // A membership with Pending status does not count, and neither does a club missing from the
    // list. Example: club 3 with Pending status gives false, which leads to the load error below.
    val hasActiveClubMembership = clubsUiState(clubsState).clubs.any { club ->
        club.id == clubId && club.membershipStatus != ClubMembershipStatus.Pending
    }
    // Season and round come from the event's own fields first, then from its parsed id. Example:
    // season null and id "jornada-3-5-2" give season 5 and round 2. The club id parsed from the id
    // is not used.
    val eventKey = sportEvent.id.toAgendaSportEventKey()
    val eventSeason = sportEvent.season ?: eventKey?.season
    val eventRound = sportEvent.round ?: eventKey?.round

    if (!hasActiveClubMembership) {
        viewModel.onSportEventLoadError()
        return
    }

    if (sportEvent.status == SportEventStatus.Finished) {
        // A finished event can only open the rounds screen at a known place, so it needs both
        // values.
        if (eventSeason == null || eventRound == null) {
            viewModel.onSportEventLoadError()
            return
        }
        clubsViewModel.openRoundsAt(
            clubId = clubId,
            season = eventSeason,
            round = eventRound,
        )
        viewModel.onTabSelected(MainTab.Club)
        return
    }

    // Unlike the finished case, season and round are passed even when null.
    clubsViewModel.openNextMatchAt(
        clubId = clubId,
        season = eventSeason,
        round = eventRound,
    )
    viewModel.onTabSelected(MainTab.Club)
}

/**
 * An event without a usable location does nothing. Otherwise the target is set before the tab
 * switch, so the map already has it when its page becomes active.
 */
private fun onSportEventOpenSearchMap(
    viewModel: MainViewModel,
    searchSportEventMapFocusTarget: androidx.compose.runtime.MutableState<SearchSportEventMapFocusTarget?>,
    sportEvent: AgendaSportEvent,
) {
    val focusTarget = sportEvent.toSearchMapFocusTarget() ?: return
    setSearchSportEventMapFocusTarget(searchSportEventMapFocusTarget, focusTarget)
    viewModel.onTabSelected(MainTab.SearchSportEvent)
}

/**
 * Has one branch per MainTab, and each screen gets only the callbacks it needs. Home actions that
 * lead into a club first tell clubsViewModel what to open and then switch to Club, so the Club tab
 * opens on the requested view.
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
    onClubAttendanceConfirmationRequested: (String, Int) -> Boolean,
    onClubCallUpSelected: (AgendaSportEvent) -> Unit,
    onSportEventLocationSelected: (AgendaSportEvent) -> Unit,
    onEditSportEventSelected: (String) -> Unit,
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
            // Clubs state is read through the delegate in this branch, so the Home branch
            // recomposes when it changes.
            val clubs = clubsUiState(clubsStateDelegate).clubs
            val currentClubUserId = clubsUiState(clubsStateDelegate).currentUserId
            val savingMemberStatusUserId = clubsUiState(clubsStateDelegate).savingMemberStatusUserId
            // True only when the clubs error is MemberLimitReached; any other error, or none,
            // gives false.
            val memberLimitReached =
                clubsUiState(clubsStateDelegate).error == ClubsError.MemberLimitReached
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
                onEditSportEvent = { sportEvent -> onEditSportEventSelected(sportEvent.id) },
                onOpenDashboardSportEvent = { item ->
                    // Club events open the call-up; independent events open in the agenda.
                    if (item.clubId != null && !item.isIndependentSportEvent) {
                        onClubCallUpSelected(item)
                    } else {
                        // The agenda view model is told which event to open before the tab switch,
                        // so the agenda opens on that event.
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
            // Without a user id nothing is rendered on this tab.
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
        MainTab.Settings -> {
            // True when the user is an active member allowed to manage the current sport event in any club.
            val canManageCurrentSportEvent = clubsUiState(clubsStateDelegate).clubs.any { club ->
                club.membershipStatus == ClubMembershipStatus.Active &&
                    !club.isArchived &&
                    club.permissions.can(ClubPermissionAction.ManageCurrentSportEvent)
            }
            // Gets the username with null already turned into an empty string by MainContent.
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
        MainTab.SupportForm -> {
            // The form type is never null here, because MainContent substitutes Problem for null.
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
        MainTab.Credits -> {
            // Loading, failure and retry all come from the main view model's credit overview
            // state.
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
        MainTab.CreateClub -> {
            // The cost and the balance are null while the credit overview is not loaded.
            CreateClubRoute(
                contentPadding = contentPadding,
                clubCreationCost = creditOverview?.costs?.club,
                availableBalance = creditOverview?.availableBalance,
                onClubCreated = onClubCreated,
                modifier = Modifier.fillMaxSize(),
                viewModel = clubsViewModel,
            )
        }
        MainTab.CreateSportEvent -> {
            // targetClubId comes from the club-round id and eventOwnerClubId from the club-event
            // id. The club's sport, time zone, location name and point are looked up by the
            // club-event id. When there is no match they are null, and the location name is empty.
            CreateSportEventRoute(
                contentPadding = contentPadding,
                isEditMode = false,
                eventId = null,
                targetClubId = creatingClubRoundClubId,
                eventOwnerClubId = creatingClubEventClubId,
                clubSportInfo = clubsUiState(clubsStateDelegate).clubs
                    .firstOrNull { it.id == creatingClubEventClubId }
                    ?.effectiveSportInfo,
                clubTimeZoneId = clubsUiState(clubsStateDelegate).clubs
                    .firstOrNull { it.id == creatingClubEventClubId }
                    ?.timeZoneId,
                clubLocationName = clubsUiState(clubsStateDelegate).clubs
                    .firstOrNull { it.id == creatingClubEventClubId }
                    ?.location
                    .orEmpty(),
                clubLocationPoint = clubsUiState(clubsStateDelegate).clubs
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
        MainTab.EditSportEvent -> {
            // Editing passes onSportEventSaveError as the create-error callback, so a failure
            // while editing is reported as a save error. Editing has no standalone event cost.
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
        MainTab.SearchSportEvent -> {
            // The map counts as visible only while its page is the active one. Consuming the focus
            // target clears the shared holder in MainRoute.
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

/**
 * Reloads the agenda and refreshes the clubs' open events. If the creation started from a club
 * round, it also sets the clubs menu option to "NextMatch", a name MainRoute resolves with
 * ClubMenuOption.valueOfOrNull, and retries the clubs load. Then it notifies the main view model.
 */
private fun refreshAfterSportEventCreated(
    agendaViewModel: AgendaViewModel,
    clubsViewModel: ClubsViewModel,
    viewModel: MainViewModel,
    stateDelegate: State<MainUiState>
) {
    agendaViewModel.loadAgenda()
    clubsViewModel.refreshCurrentOpenEvents()
    if (stateDelegate.value.creatingClubRoundClubId != null) {
        clubsViewModel.onMenuOptionSelected("NextMatch")
        clubsViewModel.retry()
    }
    viewModel.onSportEventCreated()
}

/**
 * Holds three positive numbers parsed by toAgendaSportEventKey; onSportEventOpenClub reads only
 * the season and the round.
 */
private data class AgendaSportEventKey(
    val clubId: Int,
    val season: Int,
    val round: Int,
)
