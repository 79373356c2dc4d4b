package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import org.koin.compose.viewmodel.koinViewModel

import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.audio.LocalAppAudioPlayer
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.navigation.AppLaunchTarget
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.core.platform.LocalAppShareManager
import com.elvorix.pririvik.core.platform.PlatformBackHandler
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.presentation.AgendaUiEvent
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.domain.getEffectiveSportInfo
import com.elvorix.pririvik.features.clubs.presentation.ClubMenuOption
import com.elvorix.pririvik.features.clubs.presentation.ClubsUiEvent
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.clubs.presentation.labelKeyFor
import com.elvorix.pririvik.features.credits.presentation.localizedText
import com.elvorix.pririvik.features.home.presentation.buildHomePendingActionsSummary
import com.elvorix.pririvik.features.profile.presentation.ImpersonationDialog
import com.elvorix.pririvik.features.settings.presentation.SettingsInvitationStatus
import com.elvorix.pririvik.features.settings.presentation.SettingsUiEvent
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import com.elvorix.pririvik.features.sports.presentation.objectFallbackResource
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.presentation.SupportViewModel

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
    val state by ((viewModel.uiState.collectAsState()))
    val translationManager = LocalTranslationManager.current
    val language by translationManager.currentLanguage.collectAsState()
    val agendaState by ((agendaViewModel.uiState.collectAsState()))
    val clubsState by ((clubsViewModel.uiState.collectAsState()))
    val settingsUpdateUiState by ((settingsViewModel.updateUiState.collectAsState()))
    val supportState by ((supportViewModel.uiState.collectAsState()))
    val snackbarHostState = remember { SnackbarHostState() }
    val primaryPagerStateHolder = rememberSaveableStateHolder()
    // Keeps the pager on a primary tab while a secondary screen is open: first the selected tab,
    // then the tab held before the profile, and Home when both are secondary.
    val selectedPrimaryTab = when {
        !isSecondaryScreen(state.selectedTab) -> state.selectedTab
        !isSecondaryScreen(state.previousTabBeforeProfile) -> state.previousTabBeforeProfile
        else -> MainTab.Home
    }
    val appAudioPlayer = LocalAppAudioPlayer.current
    val appShareManager = LocalAppShareManager.current
    val searchSportEventMapFocusTarget = remember { mutableStateOf<AgendaSportEvent?>(null) }
    var invitationCodeToShare by remember { mutableStateOf<String?>(null) }
    var showImpersonationDialog by remember { mutableStateOf(false) }
    val logoutErrorMessage = translatedString(TranslationKey.MainLogoutError)
    val sportEventCreatedMessage = translatedString(TranslationKey.SportEventCreated)
    val sportEventCreateErrorMessage = translatedString(TranslationKey.SportEventCreateError)
    // When the credit overview has a club cost, the message includes the amount. Otherwise the
    // plain created text is used.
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
    val currentDateLabel = state.currentDateLabel

    val currentDateText = currentDateLabel?.toDisplayText() ?: translatedString(TranslationKey.MainCurrentDateFallback)
    val selectedClub = clubsState.clubs.firstOrNull { club -> club.id == clubsState.selectedClubId }

    // A menu option exists only on the Club tab. An unknown stored name gives null, which is
    // treated as the club's main view.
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

    val topBarTitle = when (selectedClubMenuOption) {
        null -> {
            tabLabel(state.selectedTab)
        }

        else -> {
            // With a selected club, the label may depend on that club. Otherwise the option's
            // generic label is used.
            translatedString(selectedClub?.let { club -> selectedClubMenuOption.labelKeyFor(club) } ?: selectedClubMenuOption.labelKey)
        }
    }

    // Order matters: a menu option with a named club comes first, then the Club tab, then event
    // creation for a club, then the tab's own subtitle.
    val topBarSubtitle = when {
        selectedClubMenuOption != null && selectedClub?.name != null -> {
            selectedClub.name
        }

        state.selectedTab == MainTab.Club -> {
            selectedClub?.name
        }

        state.selectedTab == MainTab.CreateSportEvent && state.creatingClubEventClubId != null -> {
            clubsState.clubs.firstOrNull { club -> club.id == state.creatingClubEventClubId }?.name
        }

        else -> {
            tabSubtitle(state.selectedTab)
        }
    }

    // The sport object appears only on the Club tab's main view when a club is selected.
    val showClubSportObject = state.selectedTab == MainTab.Club && selectedClubMenuOption == null && selectedClub != null
    val topBarLeadingImageUrl = if (showClubSportObject) {
        // A blank image URL counts as no image.
        selectedClub.getEffectiveSportInfo().assets.objectImage?.takeIf { image -> image.isNotBlank() }
    } else {
        null
    }
    val topBarLeadingImageResource = if (showClubSportObject) {
        selectedClub.getEffectiveSportInfo().objectFallbackResource()
    } else {
        null
    }
    // No icon is shown when an image or fallback resource replaces it. The menu option's icon
    // comes before the tab icon.
    val topBarLeadingIcon = if (topBarLeadingImageUrl != null || topBarLeadingImageResource != null) {
        null
    } else {
        if (selectedClubMenuOption != null) {
            selectedClubMenuOption.icon ?: primaryTopBarIcon(state.selectedTab)
        } else {
            primaryTopBarIcon(state.selectedTab)
        }
    }
    val showClubMenuBackButton = selectedClubMenuOption != null
    val showTopBarBackButton = isSecondaryScreen(state.selectedTab) || showClubMenuBackButton
    val dashboardSportEvents = agendaState.dashboardDaySections.flatMap { section -> section.sportEvents }
    // Runs again on admin-mode changes, tab changes, session changes and foreground refreshes.
    // Without admin rights the summary is cleared. With them it loads only on Home.
    LaunchedEffect(state.canEnterAdminMode, state.selectedTab, sessionChangeSignal, foregroundRefreshSignal) {
        if (!state.canEnterAdminMode) {
            supportViewModel.clearPendingSummary()
        } else if (state.selectedTab == MainTab.Home) {
            supportViewModel.loadPendingSummary()
        }
    }
    // Non-admins always count zero pending support, so a summary left in supportState cannot raise
    // the home badge.
    val pendingSupport = if (state.canEnterAdminMode) {
        supportState.pendingSummary
    } else {
        PendingSupportSummary(0, 0)
    }
    // Keyed on the joined ids rather than the list, so the pending actions reload only when the
    // ids or their order change. For example, events "a" and "b" give the key "a|b".
    val dashboardSportEventIds = dashboardSportEvents.joinToString(separator = "|") { sportEvent -> sportEvent.id }

    LaunchedEffect(dashboardSportEventIds) {
        agendaViewModel.loadHomeSportEventPendingActions(dashboardSportEvents)
    }

    val homePendingActionsCount = buildHomePendingActionsSummary(
        clubsState.clubs,
        clubsState.currentUserId,
        dashboardSportEvents,
        agendaState.standaloneParticipants,
        pendingSupport,
    ).totalCount
    val refreshDashboardData = {
        agendaViewModel.refreshHomeDashboard()
        clubsViewModel.refreshDashboardData()
    }
    LaunchedEffect(Unit) {
        settingsViewModel.loadShareConfiguration()
    }
    LaunchedEffect(settingsViewModel) {
        settingsViewModel.events.collect { event ->
            if (event is SettingsUiEvent.InvitationCreated) {
                invitationCodeToShare = event.code
            }
        }
    }
    val invitationStatus = settingsUpdateUiState.invitationStatus
    // Keyed on the status, so the snackbar shows once each time the status changes to Error. An
    // Error that persists does not show it again.
    LaunchedEffect(invitationStatus) {
        if (settingsUpdateUiState.invitationStatus == SettingsInvitationStatus.Error) {
            snackbarHostState.showSnackbar(currentShareInvitationErrorMessage)
        }
    }
    val shareActionLabel = translatedString(TranslationKey.SettingsShareAppAction)
    val shareEmailSubject = translatedString(
        TranslationKey.SettingsShareAppEmailSubject,
        mapOf("username" to state.username),
    )
    val androidInstallUrl = settingsUpdateUiState.androidInstallUrl
    val webUrl = settingsUpdateUiState.webUrl
    // Null until all four values exist. The invitation code arrives only through the
    // InvitationCreated event.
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
    // Runs whenever a complete message appears. After sharing, the code is cleared, so the message
    // goes back to null and the same invitation is not shared twice.
    LaunchedEffect(shareMessage) {
        val nonNullShareMessage = shareMessage ?: return@LaunchedEffect
        // On these platforms the message is left for the dialog below, which shares it from the
        // button tap.
        if (appShareManager.requiresUserGesture) return@LaunchedEffect
        appShareManager.shareInvitation(
            shareEmailSubject,
            nonNullShareMessage,
            shareActionLabel,
        )
        invitationCodeToShare = null
    }

    // Platforms that only share from a user gesture get a dialog with the message instead.
    if (appShareManager.requiresUserGesture && shareMessage != null) {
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
                    Text(text = translatedString(TranslationKey.MainLogoutCancelAction))
                }
            },
            title = {
                Text(text = translatedString(TranslationKey.SettingsShareAppAction))
            },
            text = {
                SelectionContainer {
                    Text(
                        text = shareMessage,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            },
        )
    }
    // The invitation code is not required because this action creates one. Sharing is blocked
    // while an invitation is still being created.
    val canShareApp = state.username.isNotBlank() &&
        androidInstallUrl != null &&
        webUrl != null &&
        settingsUpdateUiState.invitationStatus != SettingsInvitationStatus.Creating

    // The detail is closed and the call-up is prepared from the current clubs before switching, so
    // the Club tab opens on the prepared call-up.
    fun openClubCallUpFromAgenda(sportEvent: AgendaSportEvent) {
        viewModel.onSportEventDetailClosed()
        clubsViewModel.prepareCallUpFromAgendaSportEvent(
            sportEvent = sportEvent,
            clubs = clubsState.clubs,
        )
        viewModel.onTabSelected(MainTab.Club)
    }

    fun openSportEventLocationFromAgenda(sportEvent: AgendaSportEvent) {
        viewModel.onSportEventDetailClosed()
        // Set before switching tabs, so Search finds the event to focus on when it opens.
        searchSportEventMapFocusTarget.value = sportEvent
        viewModel.onTabSelected(MainTab.Search)
    }

    // Back is intercepted only while a back button is shown. An open club menu option is closed
    // before anything else, matching the top bar back action.
    PlatformBackHandler(showTopBarBackButton) {
        if (showClubMenuBackButton) {
            clubsViewModel.onMenuOptionSelected(null)
        } else {
            viewModel.onNavigateBackFromProfile()
        }
    }

    // The signals are counters. The initial 0 is skipped, and each later change reruns the effect
    // once, so going from 0 to 1 to 2 resets twice.
    LaunchedEffect(resetToHomeSignal) {
        if (resetToHomeSignal > 0) {
            viewModel.resetToHome()
        }
    }

    // The main view model handles the session change before the dashboard is reloaded.
    LaunchedEffect(sessionChangeSignal) {
        if (sessionChangeSignal > 0) {
            viewModel.onSessionChanged()
            refreshDashboardData()
        }
    }

    LaunchedEffect(foregroundRefreshSignal) {
        if (foregroundRefreshSignal > 0) {
            refreshDashboardData()
            viewModel.onAppForeground()
        }
    }

    // Loads the tab's data on every tab change. Entering Credits retries the credits load.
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

    // Every target opens Agenda, hands itself to the agenda view model, and then reports that it
    // was consumed. The key is the target, so the same target left in place does not run again. A
    // null target does nothing.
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
    // Collectors are keyed on the view model instance and read the texts through the updated
    // states. A language change updates the texts without restarting collection. showSnackbar
    // suspends until the snackbar is dismissed, so events are handled one at a time.
    LaunchedEffect(agendaViewModel) {
        agendaViewModel.events.collect { event ->
            val message = when (event) {
                is AgendaUiEvent.PendingAttendanceTargetUnavailable -> currentPendingAttendanceTargetUnavailableMessage
                is AgendaUiEvent.PendingAttendanceAlreadyAnswered -> currentPendingAttendanceAlreadyAnsweredMessage
                is AgendaUiEvent.AttendanceSportEventOverlap -> currentAttendanceSportEventOverlapMessage
                is AgendaUiEvent.AttendanceSportEventCapacityReached -> currentAttendanceSportEventCapacityReachedMessage
                else -> null
            }
            if (message != null) {
                snackbarHostState.showSnackbar(message)
            }
        }
    }
    // An attendance change reloads the home dashboard, and a credit change reloads the credits.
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
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is MainUiEvent.NavigateToLogin -> onNavigateLogin()
                is MainUiEvent.SessionChanged -> onSessionChanged()
                is MainUiEvent.LogoutFailed -> snackbarHostState.showSnackbar(currentLogoutErrorMessage)
                is MainUiEvent.SportEventCreated -> {
                    // The sound plays first because showSnackbar suspends until the snackbar is
                    // dismissed.
                    appAudioPlayer.playSuccess()
                    snackbarHostState.showSnackbar(currentSportEventCreatedMessage)
                }
                is MainUiEvent.SportEventCreateFailed -> snackbarHostState.showSnackbar(currentSportEventCreateErrorMessage)
                is MainUiEvent.ClubCreated -> {
                    appAudioPlayer.playSuccess()
                    snackbarHostState.showSnackbar(currentClubCreatedMessage)
                }
                is MainUiEvent.SportEventSaved -> snackbarHostState.showSnackbar(currentSportEventSavedMessage)
                is MainUiEvent.SportEventLoadFailed -> snackbarHostState.showSnackbar(currentSportEventLoadErrorMessage)
                is MainUiEvent.SportEventSaveFailed -> snackbarHostState.showSnackbar(currentSportEventSaveErrorMessage)
                is MainUiEvent.AdminModeExitFailed -> snackbarHostState.showSnackbar(currentAdminModeExitErrorMessage)
                is MainUiEvent.AdminModeEnterFailed -> snackbarHostState.showSnackbar(currentAdminModeEnterErrorMessage)
                else -> Unit
            }
        }
    }
    // Null when no current user id is known, so the scaffold gets no own-profile action.
    val onOwnPublicProfileSelected = clubsState.currentUserId?.let { userId ->
        { viewModel.onPublicUserProfileSelected(userId) }
    }
    // Arguments are positional, so their order must follow the MainScaffold parameter list
    // exactly.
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
            // The home action reloads the dashboard and closes any club menu option before
            // selecting Home.
            refreshDashboardData()
            clubsViewModel.onMenuOptionSelected(null)
            viewModel.onTabSelected(MainTab.Home)
        },
        {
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
    // The dialog stays hidden whenever admin mode or impersonation rights are missing, even if it
    // was requested.
    if (showImpersonationDialog && state.isAdminMode && state.canImpersonateUsers) {
        ImpersonationDialog(
            onDismiss = {
                showImpersonationDialog = false
            },
            onSessionChanged = onSessionChanged,
        )
    }

}
