/*
 * Builds SettingsViewModel from the real configuration and credits layers against BackendStandIn.
 * The screen test checks that toggles on the Settings screen reach the Android preference stores.
 * The second test checks how the update check compares the published version with the app's 1.2.0.
 * Translation, sound, notification and update managers are provided through composition locals,
 * and a fake AppUpdateManager records update requests. The second test drives the view model
 * directly through checkedStatus, changing the backend's configuration with backend.configure
 * between checks.
 */
package com.elvorix.pririvik.features.settings

import android.os.Looper
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.audio.AndroidAppSoundPreferenceStore
import com.elvorix.pririvik.core.audio.LocalSoundSettingsManager
import com.elvorix.pririvik.core.audio.SoundSettingsManager
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.core.notifications.AndroidAppNotificationPreferenceStore
import com.elvorix.pririvik.core.notifications.LocalNotificationSettingsManager
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.core.platform.AppUpdateManager
import com.elvorix.pririvik.core.platform.AppUpdateState
import com.elvorix.pririvik.core.platform.LocalAppUpdateManager
import com.elvorix.pririvik.features.configuration.data.HttpAppConfigurationRemoteDataSource
import com.elvorix.pririvik.features.configuration.data.RemoteAppConfigurationRepository
import com.elvorix.pririvik.features.configuration.domain.CheckAppUpdateAvailabilityUseCase
import com.elvorix.pririvik.features.configuration.domain.LoadAppConfigurationUseCase
import com.elvorix.pririvik.features.credits.data.HttpCreditsRemoteDataSource
import com.elvorix.pririvik.features.credits.data.RemoteCreditsRepository
import com.elvorix.pririvik.features.credits.domain.CreateCreditInvitationUseCase
import com.elvorix.pririvik.features.login.AuthTestGraph
import com.elvorix.pririvik.features.login.domain.NoOpBiometricAccessManager
import com.elvorix.pririvik.features.settings.presentation.SettingsRoute
import com.elvorix.pririvik.features.settings.presentation.SettingsUpdateStatus
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.ConfigurationSettings

/** Settings saved by the real preference stores, and the update check from Settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    @get:Rule
    val composeRule = createComposeRule()

    private val backend = BackendStandIn.start(port = 0)
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * The installed version that every check compares against.
     */
    private val appInfo = AppInfo(versionName = "1.2.0")

    @After
    fun stop() = backend.stop()

    /** SettingsViewModel joined as core/di joins it, against the stand-in. */
    private fun settingsViewModel(): SettingsViewModel {
        val config = BackendServiceConfig(backend.serviceUrl)
        // One HTTP client serves both the configuration and the credits data sources.
        val httpClient = createApiHttpClient()
        // The same LoadAppConfigurationUseCase goes into the update check and into the view model
        // itself.
        val loadConfiguration = LoadAppConfigurationUseCase(
            RemoteAppConfigurationRepository(HttpAppConfigurationRemoteDataSource(config, AppPlatform.Android, httpClient)),
        )
        val auth = AuthTestGraph(backend.serviceUrl)
        val credits = RemoteCreditsRepository(auth.authRepository, HttpCreditsRemoteDataSource(config, httpClient), auth.sessionExpirationManager)
        return SettingsViewModel(
            CheckAppUpdateAvailabilityUseCase(loadConfiguration),
            loadConfiguration,
            CreateCreditInvitationUseCase(credits),
        )
    }

    /**
     * Starts a check, then idles the main looper every 20 ms until the status leaves Checking, and
     * returns where it settled; under Robolectric, work the view model posts to the main looper
     * only runs when the test idles it.
     */
    private fun SettingsViewModel.checkedStatus(): SettingsUpdateStatus {
        checkForUpdate(appInfo)
        while (updateUiState.value.status == SettingsUpdateStatus.Checking) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return updateUiState.value.status
    }

    @Test
    fun `a setting toggled on the screen is saved, and an available update goes to the update manager`() {
        // 1.3.0 is newer than the app's 1.2.0, so the check should offer an update with this URL.
        backend.configure("android", ConfigurationSettings(publishedVersion = "1.3.0", updateUrl = "http://127.0.0.1/app.apk"))
        val requestedUpdates = mutableListOf<String>()
        // Records every URL passed to requestUpdate instead of downloading anything.
        val updateManager = object : AppUpdateManager {
            override val state = MutableStateFlow<AppUpdateState>(AppUpdateState.Idle)
            override fun requestUpdate(url: String) { requestedUpdates += url }
        }
        composeRule.setContent {
            CompositionLocalProvider(
                LocalTranslationManager provides TranslationManager(AppLanguage.English),
                LocalSoundSettingsManager provides SoundSettingsManager(AndroidAppSoundPreferenceStore(context)),
                LocalNotificationSettingsManager provides NotificationSettingsManager(AndroidAppNotificationPreferenceStore(context)),
                LocalAppUpdateManager provides updateManager,
            ) {
                SettingsRoute(
                    appPlatform = AppPlatform.Android,
                    appInfo = appInfo,
                    username = "ana",
                    canManageCurrentSportEvent = false,
                    contentPadding = PaddingValues(),
                    viewModel = settingsViewModel(),
                    biometricAccessManager = NoOpBiometricAccessManager(),
                )
            }
        }

        // Each click turns its setting off, as both are asserted false afterwards.
        composeRule.onNodeWithText("Enable sounds").performScrollTo().performClick()
        composeRule.onNodeWithText("New club events").performScrollTo().performClick()
        // Fresh managers over fresh preference stores on the same context, so the false values
        // must come from what was written to preferences, not from the managers the screen holds.
        assertEquals(false, SoundSettingsManager(AndroidAppSoundPreferenceStore(context)).soundEnabled.value)
        assertEquals(
            false,
            NotificationSettingsManager(AndroidAppNotificationPreferenceStore(context)).newClubEventNotificationsEnabled.value,
        )

        composeRule.onNodeWithText("Check for update").performScrollTo().performClick()
        // Waits up to 5,000 ms for the result text, because the check goes to the backend and does
        // not finish within the click.
        composeRule.waitUntil(5_000) {
            composeRule.onAllNodesWithText("New version available: 1.3.0").fetchSemanticsNodes().isNotEmpty()
        }
        composeRule.onNodeWithText("Update").performScrollTo().performClick()
        // Exactly one request, carrying the URL the backend was configured with.
        assertEquals(listOf("http://127.0.0.1/app.apk"), requestedUpdates)
    }

    @Test
    fun `check for update outcomes against the published version`() {
        // The view model is built before any configuration exists, so each check has to fetch the
        // configuration anew.
        val viewModel = settingsViewModel()
        backend.configure("android", ConfigurationSettings(publishedVersion = "1.10.0", updateUrl = "http://127.0.0.1/app.apk"))
        // 1.10.0 counts as newer than 1.2.0, so versions are compared part by part as numbers;
        // compared as plain strings, "1.10.0" would sort before "1.2.0".
        assertEquals(SettingsUpdateStatus.UpdateAvailable("1.10.0", "http://127.0.0.1/app.apk"), viewModel.checkedStatus())

        backend.configure("android", ConfigurationSettings(publishedVersion = "1.2.0", updateUrl = "http://127.0.0.1/app.apk"))
        // An equal published version gives UpToDate rather than UpdateAvailable.
        assertEquals(SettingsUpdateStatus.UpToDate, viewModel.checkedStatus())

        // With no configuration stored at all, the check ends as Unavailable rather than failing.
        backend.store.configurations.clear()
        assertEquals(SettingsUpdateStatus.Unavailable, viewModel.checkedStatus())
    }
}
