/*
 * Keeps the main screen's navigation and shell state in one StateFlow and sends one-off UI events
 * through a SharedFlow. Navigation methods change selectedTab together with
 * previousTabBeforeProfile, so a secondary screen can return to the last primary tab. Session
 * actions (logout, entering or leaving admin mode, stopping impersonation) call use cases in
 * viewModelScope. After success they reload shell state from the current session and refresh the
 * profile. Profile and credit data reach the state through flows collected from init, while
 * refresh calls only drive loading and error flags or route to login. A coroutine loop rewrites
 * the date label at each local midnight.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.credits.domain.CreditOverviewResult
import com.elvorix.pririvik.features.credits.domain.GetCreditOverviewUseCase
import com.elvorix.pririvik.features.credits.domain.ObserveCreditOverviewUseCase
import com.elvorix.pririvik.features.credits.domain.RecordDailyAccessUseCase
import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.login.domain.AuthSession
import com.elvorix.pririvik.features.login.domain.AuthenticatedUser
import com.elvorix.pririvik.features.login.domain.EnterAdminModeUseCase
import com.elvorix.pririvik.features.login.domain.ExitAdminModeUseCase
import com.elvorix.pririvik.features.login.domain.GetCurrentSessionUseCase
import com.elvorix.pririvik.features.login.domain.GetCurrentUserUseCase
import com.elvorix.pririvik.features.login.domain.LogoutResult
import com.elvorix.pririvik.features.login.domain.LogoutUseCase
import com.elvorix.pririvik.features.login.domain.StopImpersonationUseCase
import com.elvorix.pririvik.features.main.domain.GetCurrentDateLabelUseCase
import com.elvorix.pririvik.features.profile.domain.GetCurrentUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.ObserveCurrentUserProfileUseCase
import com.elvorix.pririvik.features.profile.domain.UserProfile
import com.elvorix.pririvik.features.profile.domain.UserProfileResult
import com.elvorix.pririvik.features.support.domain.SupportType
import kotlin.ranges.coerceAtLeast
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

class MainViewModel(
    private val getCurrentUserUseCase: GetCurrentUserUseCase,
    private val getCurrentSessionUseCase: GetCurrentSessionUseCase,
    private val getCurrentDateLabelUseCase: GetCurrentDateLabelUseCase,
    private val getCurrentUserProfileUseCase: GetCurrentUserProfileUseCase,
    private val observeCurrentUserProfileUseCase: ObserveCurrentUserProfileUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val getCreditOverviewUseCase: GetCreditOverviewUseCase,
    private val observeCreditOverviewUseCase: ObserveCreditOverviewUseCase,
    private val recordDailyAccessUseCase: RecordDailyAccessUseCase,
    private val enterAdminModeUseCase: EnterAdminModeUseCase,
    private val exitAdminModeUseCase: ExitAdminModeUseCase,
    private val stopImpersonationUseCase: StopImpersonationUseCase,
) : ViewModel() {
    /**
     * Every write goes through update, which applies its lambda atomically, so edits made from the
     * many launched coroutines are not lost.
     */
    private val _uiState = MutableStateFlow(MainUiState())

    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    /**
     * Created with no replay and no buffer: emit suspends until collectors take the event, and an
     * event emitted while nothing collects is dropped rather than kept for later.
     */
    private val _events = MutableSharedFlow<MainUiEvent>()

    val events: SharedFlow<MainUiEvent> = _events.asSharedFlow()

    /**
     * Shell fields are filled synchronously from the session first, so names and admin flags are
     * present before any flow delivers. The profile and credit collectors are launched before the
     * refresh and daily-access requests.
     */
    init {
        loadShellState()
        observeCurrentDate()
        observeProfile()
        refreshProfile()
        observeCreditOverview()
        recordDailyAccessAndRefresh()
    }

    /**
     * The back target is recorded only when moving from a primary tab into a secondary screen.
     * Moving between secondary screens keeps it. For example, Home to Profile stores Home, and
     * Profile to Settings still keeps Home, so back from Settings lands on Home.
     */
    fun onTabSelected(tab: MainTab) {
        _uiState.update { state ->
            if (tab.isSecondaryScreen() && !state.selectedTab.isSecondaryScreen()) {
                state.copy(
                    selectedTab = tab,
                    previousTabBeforeProfile = state.selectedTab,
                )
            } else {
                state.copy(selectedTab = tab)
            }
        }
    }

    fun onProfileSelected() {
        onMenuSecondaryScreenSelected(MainTab.Profile)
    }

    /**
     * Ids of zero or less are ignored and leave the state unchanged. The sport id is optional, and
     * both ids are cleared when navigating back from this screen.
     */
    fun onPublicUserProfileSelected(
        userId: Int,
        sportId: Int? = null,
    ) {
        if (userId <= 0) return

        _uiState.update { state ->
            state.copy(
                selectedTab = MainTab.PublicUserProfile,
                previousTabBeforeProfile =
                    if (state.selectedTab.isSecondaryScreen()) {
                        state.previousTabBeforeProfile
                    } else {
                        state.selectedTab
                    },
                publicProfileUserId = userId,
                publicProfileSportId = sportId,
            )
        }
    }

    fun onCreditsSelected() {
        onMenuSecondaryScreenSelected(MainTab.Credits)
    }

    fun onSettingsSelected() {
        onMenuSecondaryScreenSelected(MainTab.Settings)
    }

    fun onAboutSelected() {
        onMenuSecondaryScreenSelected(MainTab.About)
    }

    /**
     * The chosen support type is stored for the form screen, and the back target follows the same
     * primary-tab rule as the other secondary screens.
     */
    fun onSupportFormSelected(type: SupportType) {
        _uiState.update { state ->
            state.copy(
                selectedTab = MainTab.SupportForm,
                supportFormType = type,
                previousTabBeforeProfile =
                    if (state.selectedTab.isSecondaryScreen()) {
                        state.previousTabBeforeProfile
                    } else {
                        state.selectedTab
                    },
                reopenProfileMenuOnBack = false,
            )
        }
    }

    fun onMySupportSelected() {
        val session = getCurrentSessionUseCase()
        // Incognito sessions cannot open support history. A null session is not blocked here,
        // because only an explicit true returns.
        if (session?.isIncognito == true) return
        onMenuSecondaryScreenSelected(MainTab.SupportHistory)
    }

    /**
     * Outside admin mode this first requests admin mode and opens AdminSupport only after that
     * succeeds. The other admin screens below are simply ignored unless admin mode is already
     * active.
     */
    fun onAdminSupportSelected() {
        if (_uiState.value.isAdminMode) {
            onMenuSecondaryScreenSelected(MainTab.AdminSupport)
        } else {
            enterAdminMode(MainTab.AdminSupport)
        }
    }

    fun onAdminDashboardSelected() {
        if (_uiState.value.isAdminMode) {
            onMenuSecondaryScreenSelected(MainTab.AdminDashboard)
        }
    }

    fun onUserSessionsSelected() {
        if (_uiState.value.isAdminMode) {
            onMenuSecondaryScreenSelected(MainTab.UserSessions)
        }
    }

    fun onAdminUsersSelected() {
        if (_uiState.value.isAdminMode) {
            onMenuSecondaryScreenSelected(MainTab.AdminUsers)
        }
    }

    /**
     * Back from club creation always returns to Club, whatever tab was open. Any pending edit or
     * club-round context is cleared so the create screen starts empty.
     */
    fun onCreateClubSelected() {
        _uiState.update { state ->
            state.copy(
                selectedTab = MainTab.CreateClub,
                previousTabBeforeProfile = MainTab.Club,
                editingSportEventId = null,
                creatingClubRoundClubId = null,
            )
        }
    }

    /**
     * Club contexts are cleared first. Navigation then goes through onTabSelected, so the back
     * target is recorded only when coming from a primary tab.
     */
    fun onCreateSportEventSelected() {
        _uiState.update { state ->
            state.copy(
                creatingClubRoundClubId = null,
                creatingClubEventClubId = null,
            )
        }
        onTabSelected(MainTab.CreateSportEvent)
    }

    /**
     * The club id marks the new event as belonging to that club. Back always leads to Club.
     */
    fun onCreateClubEventSelected(clubId: Int) {
        _uiState.update { state ->
            state.copy(
                selectedTab = MainTab.CreateSportEvent,
                previousTabBeforeProfile = MainTab.Club,
                editingSportEventId = null,
                creatingClubRoundClubId = null,
                creatingClubEventClubId = clubId,
            )
        }
    }

    /**
     * A non-null creatingClubRoundClubId is what onSportEventCreated checks to return straight to
     * Club after the round is created.
     */
    fun onCreateClubRoundSelected(clubId: Int) {
        _uiState.update { state ->
            state.copy(
                selectedTab = MainTab.CreateSportEvent,
                previousTabBeforeProfile = MainTab.Club,
                editingSportEventId = null,
                creatingClubRoundClubId = clubId,
            )
        }
    }

    /**
     * The event id is read by the edit screen and cleared again when navigating back from
     * EditSportEvent.
     */
    fun onEditSportEventSelected(sportEventId: String) {
        _uiState.update { state ->
            state.copy(
                selectedTab = MainTab.EditSportEvent,
                previousTabBeforeProfile =
                    if (state.selectedTab.isSecondaryScreen()) {
                        state.previousTabBeforeProfile
                    } else {
                        state.selectedTab
                    },
                editingSportEventId = sportEventId,
                creatingClubRoundClubId = null,
            )
        }
    }

    fun onClubCreated() {
        _uiState.update { state ->
            state.copy(
                selectedTab = MainTab.Club,
                previousTabBeforeProfile = MainTab.Club,
                editingSportEventId = null,
                creatingClubRoundClubId = null,
            )
        }
        // emit suspends, so the event is sent from a coroutine after the state already shows Club.
        viewModelScope.launch {
            _events.emit(MainUiEvent.ShowClubCreated)
        }
    }

    fun onSportEventCreated() {
        // Credits are reloaded after every create, before the navigation decision below.
        refreshCreditOverview()

        // This is read before any state change, because both branches clear the club-round id. The
        // club-round branch clears it directly. The other branch goes through
        // onNavigateBackFromProfile, which clears it when leaving CreateSportEvent.
        val wasCreatingClubRound = _uiState.value.creatingClubRoundClubId != null
        if (wasCreatingClubRound) {
            _uiState.update { state ->
                state.copy(
                    selectedTab = MainTab.Club,
                    previousTabBeforeProfile = MainTab.Club,
                    creatingClubRoundClubId = null,
                )
            }
        } else {
            onNavigateBackFromProfile()
        }
        viewModelScope.launch {
            _events.emit(MainUiEvent.ShowSportEventCreated)
        }
    }

    fun onSportEventCreateError() {
        viewModelScope.launch {
            _events.emit(MainUiEvent.ShowSportEventCreateError)
        }
    }

    fun onSportEventSaved() {
        // Navigating back from EditSportEvent also clears editingSportEventId.
        refreshCreditOverview()
        onNavigateBackFromProfile()
        viewModelScope.launch {
            _events.emit(MainUiEvent.ShowSportEventSaved)
        }
    }

    fun onSportEventLoadError() {
        viewModelScope.launch {
            _events.emit(MainUiEvent.ShowSportEventLoadError)
        }
    }

    fun onSportEventSaveError() {
        viewModelScope.launch {
            _events.emit(MainUiEvent.ShowSportEventSaveError)
        }
    }

    fun resetToHome() {
        // Resets navigation to Home and clears the per-screen ids so no stale edit, round or
        // public-profile context survives, for example after logout.
        _uiState.update { state ->
            state.copy(
                selectedTab = MainTab.Home,
                previousTabBeforeProfile = MainTab.Home,
                editingSportEventId = null,
                creatingClubRoundClubId = null,
                publicProfileUserId = null,
                publicProfileSportId = null,
                reopenProfileMenuOnBack = false,
            )
        }
    }

    fun onNavigateBackFromProfile() {
        // The menu reopens only when the flag is set and the screen being left is one reached from
        // the profile menu. The flag is then always reset, so it applies to a single back step.
        _uiState.update { state ->
            val shouldReopenMenu =
                state.reopenProfileMenuOnBack &&
                    (
                        state.selectedTab == MainTab.Profile ||
                            state.selectedTab == MainTab.Settings ||
                            state.selectedTab == MainTab.AdminDashboard ||
                            state.selectedTab == MainTab.UserSessions ||
                            state.selectedTab == MainTab.AdminUsers ||
                            state.selectedTab == MainTab.AdminSupport
                    )
            // Each per-screen id is cleared only when leaving its own screen. For example, leaving
            // PublicUserProfile nulls both profile ids but keeps editingSportEventId.
            state.copy(
                selectedTab = state.previousTabBeforeProfile,
                editingSportEventId =
                    if (state.selectedTab == MainTab.EditSportEvent) {
                        null
                    } else {
                        state.editingSportEventId
                    },
                creatingClubRoundClubId =
                    if (state.selectedTab == MainTab.CreateSportEvent) {
                        null
                    } else {
                        state.creatingClubRoundClubId
                    },
                publicProfileUserId =
                    if (state.selectedTab == MainTab.PublicUserProfile) {
                        null
                    } else {
                        state.publicProfileUserId
                    },
                publicProfileSportId =
                    if (state.selectedTab == MainTab.PublicUserProfile) {
                        null
                    } else {
                        state.publicProfileSportId
                    },
                reopenProfileMenuOnBack = false,
                profileMenuOpenSignal =
                    if (shouldReopenMenu) {
                        // The signal is a counter, so each reopen gives a new value, for example 3
                        // to 4, even if the menu was reopened before.
                        state.profileMenuOpenSignal + 1
                    } else {
                        state.profileMenuOpenSignal
                    },
            )
        }
    }

    /**
     * Shared by the menu screens. Besides the back-target rule, it always clears
     * reopenProfileMenuOnBack.
     */
    private fun onMenuSecondaryScreenSelected(tab: MainTab) {
        _uiState.update { state ->
            state.copy(
                selectedTab = tab,
                previousTabBeforeProfile =
                    if (state.selectedTab.isSecondaryScreen()) {
                        state.previousTabBeforeProfile
                    } else {
                        state.selectedTab
                    },
                reopenProfileMenuOnBack = false,
            )
        }
    }

    fun onLogoutSelected() {
        viewModelScope.launch {
            when (logoutUseCase()) {
                // A missing session is treated like a successful logout. The sound event goes out
                // first, then the state resets to Home before login navigation.
                LogoutResult.Success,
                LogoutResult.NoActiveSession,
                -> {
                    _events.emit(MainUiEvent.PlayLogoutSound)
                    resetToHome()
                    _events.emit(MainUiEvent.NavigateToLogin)
                }
                // On a network error the state is left as it was and only the error event is sent.
                LogoutResult.NetworkError -> _events.emit(MainUiEvent.ShowLogoutError)
            }
        }
    }

    fun onStopImpersonationSelected() {
        // The progress flag is set and any earlier failure cleared before the request starts, so
        // the UI shows progress immediately.
        _uiState.update { state ->
            state.copy(
                isStoppingImpersonation = true,
                stopImpersonationFailed = false,
            )
        }

        viewModelScope.launch {
            when (stopImpersonationUseCase()) {
                is AuthResult.Success -> {
                    _uiState.update { state ->
                        state.copy(
                            isStoppingImpersonation = false,
                            stopImpersonationFailed = false,
                        )
                    }
                    // Shell state is reloaded from the new session after the flags are cleared,
                    // and the impersonation flags also drop to false once no impersonated user
                    // remains.
                    loadShellState()
                    refreshProfile()
                    _events.emit(MainUiEvent.SessionChanged)
                }
                AuthResult.InvalidCredentials,
                AuthResult.NetworkError,
                is AuthResult.UnknownError,
                AuthResult.PasswordResetRequested,
                AuthResult.PasswordResetUnavailable,
                AuthResult.AccountAlreadyExists,
                AuthResult.TargetUserNotFound,
                AuthResult.UsernameAlreadyExists,
                AuthResult.InvalidInvitationCode,
                AuthResult.UsernameAndEmailAlreadyExist,
                -> {
                    // Every non-success result is handled alike: progress stops and the failure
                    // flag stays set for the UI.
                    _uiState.update { state ->
                        state.copy(
                            isStoppingImpersonation = false,
                            stopImpersonationFailed = true,
                        )
                    }
                }
            }
        }
    }

    fun onExitAdminModeSelected() {
        val session = getCurrentSessionUseCase()
        // Incognito sessions cannot leave admin mode from here, and no progress flag is set for
        // them.
        if (session?.isIncognito == true) return

        _uiState.update { state -> state.copy(isExitingAdminMode = true) }
        viewModelScope.launch {
            when (exitAdminModeUseCase()) {
                is AuthResult.Success -> {
                    _uiState.update { state ->
                        state.copy(isExitingAdminMode = false)
                    }
                    loadShellState()
                    refreshProfile()
                    _events.emit(MainUiEvent.SessionChanged)
                }
                AuthResult.InvalidCredentials,
                AuthResult.NetworkError,
                is AuthResult.UnknownError,
                AuthResult.PasswordResetRequested,
                AuthResult.PasswordResetUnavailable,
                AuthResult.AccountAlreadyExists,
                AuthResult.TargetUserNotFound,
                AuthResult.UsernameAlreadyExists,
                AuthResult.InvalidInvitationCode,
                AuthResult.UsernameAndEmailAlreadyExist,
                -> {
                    // Progress is cleared before the error event, so the UI is no longer busy when
                    // the error shows.
                    _uiState.update { state ->
                        state.copy(isExitingAdminMode = false)
                    }
                    _events.emit(MainUiEvent.ShowAdminModeExitError)
                }
            }
        }
    }

    fun onEnterAdminModeSelected() {
        // A null destination means only the mode switches and the current tab stays.
        enterAdminMode(destination = null)
    }

    private fun enterAdminMode(destination: MainTab?) {
        // Nothing happens without a session, for a user lacking the permission, when already in
        // admin mode, while incognito, or while an earlier request is still running.
        val session = getCurrentSessionUseCase() ?: return
        if (!session.user.canEnterAdminMode || session.isAdminMode || session.isIncognito) return
        if (_uiState.value.isEnteringAdminMode) return

        _uiState.update { state -> state.copy(isEnteringAdminMode = true) }
        viewModelScope.launch {
            if (enterAdminModeUseCase() is AuthResult.Success) {
                _uiState.update { state ->
                    state.copy(isEnteringAdminMode = false)
                }
                // Shell state is reloaded before navigating, so the destination is selected on top
                // of refreshed admin flags rather than the old ones.
                loadShellState()
                if (destination != null) {
                    onMenuSecondaryScreenSelected(destination)
                }
                refreshProfile()
                _events.emit(MainUiEvent.SessionChanged)
            } else {
                _uiState.update { state ->
                    state.copy(isEnteringAdminMode = false)
                }
                _events.emit(MainUiEvent.ShowAdminModeEnterError)
            }
        }
    }

    /**
     * Reloads everything that depends on the session: shell fields, profile and credits.
     */
    fun onSessionChanged() {
        loadShellState()
        refreshProfile()
        refreshCreditOverview()
    }

    private fun loadShellState() {
        // Both reads are synchronous snapshots. A null user or session gives empty names and false
        // for every admin flag.
        val currentUser = getCurrentUserUseCase()
        val currentSession = getCurrentSessionUseCase()
        val impersonatedUser = currentSession?.impersonatedUserUiState()
        _uiState.update { state ->
            state.copy(
                userName = currentUser?.displayName().orEmpty(),
                username = currentUser?.username.orEmpty(),
                userAvatarUrl = null,
                currentDateLabel = getCurrentDateLabelUseCase(),
                isAdminMode = currentSession?.isAdminMode == true,
                canEnterAdminMode = currentSession?.user?.canEnterAdminMode == true && currentSession.isIncognito.not(),
                canImpersonateUsers = currentSession?.user?.canImpersonateUsers == true && currentSession.isIncognito.not(),
                isExitingAdminMode = state.isExitingAdminMode && currentSession?.isAdminMode == true,
                impersonatedUser = impersonatedUser,
                isStoppingImpersonation =
                    state.isStoppingImpersonation &&
                        impersonatedUser != null,
                stopImpersonationFailed =
                    state.stopImpersonationFailed &&
                        impersonatedUser != null,
                // Leave admin-only screens once the session is no longer in admin mode
                selectedTab =
                    when {
                        // Together the two branches cover AdminDashboard, UserSessions, AdminUsers
                        // and AdminSupport. Both return to previousTabBeforeProfile.
                        currentSession?.isAdminMode != true &&
                            (
                                state.selectedTab == MainTab.UserSessions ||
                                    state.selectedTab == MainTab.AdminUsers ||
                                    state.selectedTab == MainTab.AdminSupport
                            ) -> state.previousTabBeforeProfile
                        currentSession?.isAdminMode != true &&
                            (
                                state.selectedTab == MainTab.AdminDashboard ||
                                    state.selectedTab == MainTab.AdminUsers ||
                                    state.selectedTab == MainTab.AdminSupport
                            ) -> state.previousTabBeforeProfile
                        else -> state.selectedTab
                    },
            )
        }
    }

    private fun observeCurrentDate() {
        viewModelScope.launch {
            // The loop runs until viewModelScope is cancelled. The delay is computed again on each
            // pass, so after each midnight the next wait is about one day.
            while (true) {
                delay(delayUntilNextLocalDate())
                _uiState.update { state ->
                    state.copy(currentDateLabel = getCurrentDateLabelUseCase())
                }
            }
        }
    }

    private fun observeProfile() {
        viewModelScope.launch {
            // A null profile clears the names and sends the user to login, leaving the avatar as
            // it was. A non-null profile overwrites name, username and avatar.
            observeCurrentUserProfileUseCase().collect { profile ->
                if (profile == null) {
                    _uiState.update { state ->
                        state.copy(
                            userName = "",
                            username = "",
                        )
                    }
                    _events.emit(MainUiEvent.NavigateToLogin)
                } else {
                    _uiState.update { state ->
                        state.copy(
                            userName = profile.displayName(),
                            username = profile.username,
                            userAvatarUrl = profile.avatarUrl,
                        )
                    }
                }
            }
        }
    }

    fun onCreditsRetry() {
        // Retry uses the plain overview request, not the daily-access request.
        refreshCreditOverview()
    }

    fun onAppForeground() {
        // Each return to the foreground records access again and reloads credits through the same
        // loading flags.
        recordDailyAccessAndRefresh()
    }

    private fun observeCreditOverview() {
        viewModelScope.launch {
            // Every emission replaces the overview and ends loading, even one that arrives while a
            // request is still running.
            observeCreditOverviewUseCase().collect { overview ->
                _uiState.update { state ->
                    state.copy(
                        creditOverview = overview,
                        isCreditOverviewLoading = false,
                    )
                }
            }
        }
    }

    private fun refreshCreditOverview() {
        // Both refresh paths share loadCreditOverview and differ only in which use case supplies
        // the result.
        loadCreditOverview { getCreditOverviewUseCase() }
    }

    private fun recordDailyAccessAndRefresh() {
        loadCreditOverview { recordDailyAccessUseCase() }
    }

    /**
     * Loading is shown and the error flag cleared before the request starts. Success does not set
     * credits here, because the observed flow delivers them. NetworkError stops loading and sets the
     * error flag.
     */
    private fun loadCreditOverview(request: suspend () -> CreditOverviewResult) {
        _uiState.update { state ->
            state.copy(
                isCreditOverviewLoading = true,
                creditOverviewLoadFailed = false,
            )
        }
        viewModelScope.launch {
            when (request()) {
                is CreditOverviewResult.Success -> {
                    _uiState.update { state ->
                        state.copy(isCreditOverviewLoading = false)
                    }
                }
                CreditOverviewResult.NetworkError -> {
                    _uiState.update { state ->
                        state.copy(isCreditOverviewLoading = false, creditOverviewLoadFailed = true)
                    }
                }
                // A missing session stops loading without setting the failure flag and routes to
                // login instead.
                CreditOverviewResult.NoActiveSession -> {
                    _uiState.update { state ->
                        state.copy(isCreditOverviewLoading = false)
                    }
                    _events.emit(MainUiEvent.NavigateToLogin)
                }
            }
        }
    }

    private fun refreshProfile() {
        viewModelScope.launch {
            // The result is used only to detect a missing session. Success and network errors
            // change nothing here, because the profile fields are written only by the observed
            // flow.
            when (getCurrentUserProfileUseCase()) {
                is UserProfileResult.Success -> Unit
                UserProfileResult.NetworkError -> Unit
                UserProfileResult.NoActiveSession -> _events.emit(MainUiEvent.NavigateToLogin)
            }
        }
    }

    /**
     * A blank name falls back to the username. For example, a name of only spaces shows the
     * username.
     */
    private fun AuthenticatedUser.displayName(): String = name.ifBlank { username }

    private fun UserProfile.displayName(): String = name.ifBlank { username }

    private fun AuthSession.impersonatedUserUiState(): MainImpersonatedUserUiState? {
        // Only incognito sessions produce banner data, built from the session's user fields.
        // Otherwise the result is null, which the shell treats as no impersonation.
        if (!isIncognito) return null
        return MainImpersonatedUserUiState(
            id = user.id,
            username = user.username,
            name = user.name,
            email = user.email,
        )
    }

    // Time until the next local midnight, never shorter than the minimum refresh delay
    private fun delayUntilNextLocalDate(): Duration {
        val now = Clock.System.now()
        val timeZone = TimeZone.currentSystemDefault()
        val today = now.toLocalDateTime(timeZone).date
        // Start of the next calendar day in the system zone. For example, at 23:59:30 the delay is
        // 30 seconds, even on a day whose start is shifted by a zone rule.
        val nextDate = today.plus(1, DateTimeUnit.DAY).atStartOfDayIn(timeZone)
        return (nextDate - now).coerceAtLeast(MinimumDateRefreshDelay)
    }

    private companion object {
        /**
         * One second is the floor, so a delay at or past midnight does not make the loop spin.
         */
        val MinimumDateRefreshDelay = 1.toDuration(DurationUnit.SECONDS)
    }
}
