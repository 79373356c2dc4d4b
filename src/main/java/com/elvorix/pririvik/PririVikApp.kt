/*
 * Root composable that hands shared services to every screen through composition locals, applies
 * the theme and shows one of three screens: loading, login or main. A saved route picks the
 * screen. While the route is loading, an effect watches the session view model's restore state and
 * moves to main or login once restore settles. Login, logout and session-expiry events from a
 * shared flow also change the route. They bump two saved counters that are passed to the main
 * screen as signals.
 */
package com.elvorix.pririvik

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.audio.AppAudioPlayer
import com.elvorix.pririvik.core.audio.LocalAppAudioPlayer
import com.elvorix.pririvik.core.audio.LocalSoundSettingsManager
import com.elvorix.pririvik.core.audio.NoOpAppAudioPlayer
import com.elvorix.pririvik.core.audio.SoundSettingsManager
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.designsystem.theme.LocalThemeModeManager
import com.elvorix.pririvik.core.designsystem.theme.resolveDarkTheme
import com.elvorix.pririvik.core.designsystem.theme.ThemeModeManager
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.core.navigation.AppLaunchTarget
import com.elvorix.pririvik.core.navigation.AppRoutes
import com.elvorix.pririvik.core.navigation.AppRouteSaver
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import com.elvorix.pririvik.core.notifications.LocalNotificationSettingsManager
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.core.platform.AppReloadManager
import com.elvorix.pririvik.core.platform.AppShareManager
import com.elvorix.pririvik.core.platform.AppUpdateManager
import com.elvorix.pririvik.core.platform.NoOpAppReloadManager
import com.elvorix.pririvik.core.platform.NoOpAppShareManager
import com.elvorix.pririvik.core.platform.NoOpAppUpdateManager
import com.elvorix.pririvik.core.platform.LocalAppReloadManager
import com.elvorix.pririvik.core.platform.LocalAppShareManager
import com.elvorix.pririvik.core.platform.LocalAppUpdateManager
import com.elvorix.pririvik.features.loading.domain.AlwaysConnectedConnectivityChecker
import com.elvorix.pririvik.features.loading.domain.ConnectivityChecker
import com.elvorix.pririvik.features.loading.presentation.LoadingRoute
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.login.presentation.LoginRoute
import com.elvorix.pririvik.features.login.presentation.SessionRestoreState
import com.elvorix.pririvik.features.login.presentation.SessionViewModel
import com.elvorix.pririvik.features.main.presentation.MainRoute
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Every parameter except appPlatform and appInfo has a default: a new manager, a no-op object or a
 * Koin lookup. Callers pass only what their platform supplies. The same instances go to
 * descendants through the providers below.
 */
@Composable
fun PririVikApp(
    connectivityChecker: ConnectivityChecker = AlwaysConnectedConnectivityChecker,
    appPlatform: AppPlatform,
    appInfo: AppInfo,
    translationManager: TranslationManager = TranslationManager(),
    themeModeManager: ThemeModeManager = ThemeModeManager(),
    soundSettingsManager: SoundSettingsManager = SoundSettingsManager(),
    notificationSettingsManager: NotificationSettingsManager = NotificationSettingsManager(),
    appAudioPlayer: AppAudioPlayer = NoOpAppAudioPlayer,
    appUpdateManager: AppUpdateManager = NoOpAppUpdateManager,
    appShareManager: AppShareManager = NoOpAppShareManager,
    appReloadManager: AppReloadManager = NoOpAppReloadManager,
    launchTarget: AppLaunchTarget? = null,
    onLaunchTargetConsumed: () -> Unit = {},
    showSoundToggle: Boolean = false,
    sessionExpirationManager: SessionExpirationManager = koinInject(),
    foregroundRefreshSignal: Int = 0,
    sessionViewModel: SessionViewModel = koinViewModel(),
) {
    // The route is saved through AppRouteSaver, so a recreated activity resumes the same screen
    // instead of restarting at Loading.
    var currentRoute by rememberSaveable(stateSaver = AppRouteSaver) { mutableStateOf(AppRoutes.loading) }
    // These counters only ever increase, so each increment gives MainRoute a value it has not seen
    // before. rememberSaveable keeps them across activity recreation along with the route.
    var resetMainToHomeSignal by rememberSaveable { mutableStateOf(0) }
    var sessionChangeSignal by rememberSaveable { mutableStateOf(0) }
    val sessionRestoreState by sessionViewModel.restoreState.collectAsState()
    // This is true only while the Loading screen shows and restore has not settled. For example,
    // loading plus Restoring gives true, while loading plus Restored gives false, and the effect
    // below then leaves loading.
    val isSessionRestoreInProgress = currentRoute == AppRoutes.loading &&
        sessionRestoreState in setOf(SessionRestoreState.Idle, SessionRestoreState.Restoring)
    val themeMode by themeModeManager.currentThemeMode.collectAsState()
    // This is read on every composition, so a system theme change reaches resolveDarkTheme without
    // any listener.
    val systemDarkTheme = isSystemInDarkTheme()

    // The effect restarts whenever the route or restore state changes. It only acts on loading, so
    // restore-state changes after leaving loading never move the user.
    LaunchedEffect(currentRoute, sessionRestoreState) {
        if (currentRoute == AppRoutes.loading) {
            currentRoute = when (sessionRestoreState) {
                SessionRestoreState.Restored -> AppRoutes.main
                SessionRestoreState.Unauthenticated,
                SessionRestoreState.RestoreUnavailable,
                -> AppRoutes.login

                // Writing loading back onto loading leaves the route unchanged, so the screen
                // waits for the next state.
                SessionRestoreState.Idle,
                SessionRestoreState.Restoring,
                -> AppRoutes.loading
            }
        }
    }

    // An expired session sends the user back to login and resets the main screen.
    LaunchedEffect(sessionExpirationManager) {
        // Collection runs for as long as this effect stays in composition and restarts if a
        // different manager instance is passed. Each event forces login whatever the current
        // route, unlike the loading-only mapping above.
        sessionExpirationManager.events.collect {
            sessionViewModel.markSessionUnauthenticated()
            // Both counters are bumped here, so MainRoute gets a reset-to-home signal as well as a
            // session change when the user later returns to main.
            sessionChangeSignal += 1
            resetMainToHomeSignal += 1
            currentRoute = AppRoutes.login
        }
    }

    // These providers wrap the theme and every route, so all screens read the same instances
    // passed into this function.
    CompositionLocalProvider(
        LocalTranslationManager provides translationManager,
        LocalThemeModeManager provides themeModeManager,
        LocalSoundSettingsManager provides soundSettingsManager,
        LocalNotificationSettingsManager provides notificationSettingsManager,
        LocalAppAudioPlayer provides appAudioPlayer,
        LocalAppUpdateManager provides appUpdateManager,
        LocalAppShareManager provides appShareManager,
        LocalAppReloadManager provides appReloadManager,
    ) {
        // resolveDarkTheme combines the user's saved theme mode with the system flag.
        PririVikTheme(darkTheme = resolveDarkTheme(themeMode, systemDarkTheme)) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
            ) {
                // This branches on the route's name rather than on the route object, while the
                // effect above compares the route object with ==.
                when (currentRoute.name) {
                    // Finishing loading starts the session restore. The restore state it produces
                    // feeds the effect above, which chooses the next route.
                    AppRoutes.loading.name -> LoadingRoute(
                        onLoadingFinished = sessionViewModel::restoreSessionIfNeeded,
                        connectivityChecker = connectivityChecker,
                        appInfo = appInfo,
                        showSoundToggle = showSoundToggle,
                        isSessionRestoreInProgress = isSessionRestoreInProgress,
                        appUpdateManager = appUpdateManager,
                        translationManager = translationManager,
                    )

                    // After a successful login the route switches to main directly. The effect
                    // above ignores this, because it only handles loading.
                    AppRoutes.login.name -> LoginRoute(
                        onNavigateHome = {
                            sessionViewModel.markSessionAuthenticated()
                            sessionChangeSignal += 1
                            resetMainToHomeSignal += 1
                            currentRoute = AppRoutes.main
                        },
                        showSoundToggle = showSoundToggle,
                    )

                    // Logout through onNavigateLogin bumps only sessionChangeSignal, unlike the
                    // expiry path, which also bumps resetMainToHomeSignal. onSessionChanged bumps
                    // the counter without leaving main.
                    AppRoutes.main.name -> MainRoute(
                        appPlatform = appPlatform,
                        appInfo = appInfo,
                        onNavigateLogin = {
                            sessionViewModel.markSessionUnauthenticated()
                            sessionChangeSignal += 1
                            currentRoute = AppRoutes.login
                        },
                        onSessionChanged = { sessionChangeSignal += 1 },
                        resetToHomeSignal = resetMainToHomeSignal,
                        sessionChangeSignal = sessionChangeSignal,
                        foregroundRefreshSignal = foregroundRefreshSignal,
                        launchTarget = launchTarget,
                        onLaunchTargetConsumed = onLaunchTargetConsumed,
                    )

                    // Unknown routes fall back to login.
                    else -> {
                        // Writing the route during composition schedules another recomposition,
                        // and that pass shows LoginRoute.
                        currentRoute = AppRoutes.login
                    }
                }
            }
        }
    }
}
