/*
 * Checks the startup configuration path. LoadAppConfigurationUseCase fetches the android
 * configuration over HTTP from a BackendStandIn server, and EvaluateStartupConfigurationUseCase
 * turns it and the app's version into a StartupDecision. Tests change the server's settings
 * between calls with configure, so each decision() reloads the configuration. The last test runs
 * the same two use cases through LoadingViewModel and polls its state on the main looper.
 */
package com.elvorix.pririvik.features.configuration

import com.elvorix.pririvik.core.appinfo.AppInfo
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.configuration.data.HttpAppConfigurationRemoteDataSource
import com.elvorix.pririvik.features.configuration.data.RemoteAppConfigurationRepository
import com.elvorix.pririvik.features.configuration.domain.AppConfigurationResult
import com.elvorix.pririvik.features.configuration.domain.EvaluateStartupConfigurationUseCase
import com.elvorix.pririvik.features.configuration.domain.LoadAppConfigurationUseCase
import com.elvorix.pririvik.features.configuration.domain.StartupDecision
import android.os.Looper
import com.elvorix.pririvik.features.loading.domain.AlwaysConnectedConnectivityChecker
import com.elvorix.pririvik.features.loading.presentation.LoadingViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.ConfigurationSettings
import pririvik.stubs.backend.LiteralTranslationSetting
import pririvik.stubs.backend.StandInSettings

/** The configuration part of the start: load the startup configuration from the stand-in and decide. */
@RunWith(RobolectricTestRunner::class)
class ConfigurationJobTest {
    /**
     * Initial android settings: minimum version 1.0.0, a startup message padded with spaces and
     * one literal translation of padel into English.
     */
    private val backend = BackendStandIn.start(
        port = 0,
        settings = StandInSettings(
            configurations = mapOf(
                "android" to ConfigurationSettings(
                    minimumSupportedVersion = "1.0.0",
                    startupMessage = " Welcome ",
                    translations = listOf(LiteralTranslationSetting("sport", "name", "padel", "en", "Paddle")),
                ),
            ),
        ),
    )
    private val loadConfiguration = LoadAppConfigurationUseCase(
        RemoteAppConfigurationRepository(
            HttpAppConfigurationRemoteDataSource(BackendServiceConfig(backend.serviceUrl), AppPlatform.Android, createApiHttpClient()),
        ),
    )
    private val evaluate = EvaluateStartupConfigurationUseCase()
    /**
     * Every decision compares version 1.2.0 with the configured minimum.
     */
    private val appInfo = AppInfo(versionName = "1.2.0")

    @After
    fun stop() = backend.stop()

    /**
     * Loads afresh on each call, so the decision reflects the latest configure. A failed load
     * throws ClassCastException.
     */
    private fun decision(): StartupDecision = runBlocking {
        evaluate((loadConfiguration() as AppConfigurationResult.Success).appConfiguration, appInfo)
    }

    @Test
    fun `startup message, minimum version and maintenance outcomes`() = runBlocking {
        val configuration = (loadConfiguration() as AppConfigurationResult.Success).appConfiguration
        // The translation is looked up by its three keys and the language.
        assertEquals("Paddle", configuration.literalTranslations.translate("sport", "name", "padel", AppLanguage.English))
        // The message arrives padded and comes out trimmed. Since 1.2.0 is above the minimum of
        // 1.0.0, the message itself is the decision.
        assertEquals(StartupDecision.ShowStartupMessage("Welcome"), decision())

        backend.configure("android", ConfigurationSettings(minimumSupportedVersion = "1.10", updateUrl = "http://127.0.0.1/app.apk"))
        // Compared part by part as numbers, 1.10 is above 1.2.0 because 10 > 2, so an update is
        // required; a plain text comparison would order them the other way.
        assertEquals(StartupDecision.UpdateRequired("1.2.0", "1.10", "http://127.0.0.1/app.apk"), decision())

        backend.configure("android", ConfigurationSettings(minimumSupportedVersion = "1.10", maintenanceModeEnabled = true))
        // With maintenance on, access is blocked even though the version would also require an
        // update.
        assertEquals(StartupDecision.AccessBlocked, decision())

        backend.configure("android", ConfigurationSettings(minimumSupportedVersion = "1.2"))
        // 1.2 counts as equal to 1.2.0, and with no startup message set the start simply
        // continues.
        assertEquals(StartupDecision.Continue, decision())
    }

    @Test
    fun `a failing backend is reported, not decided`() = runBlocking {
        // Without an android configuration the server answers 404, which is reported as
        // ServiceUnavailable carrying that code.
        backend.store.configurations.clear()
        assertEquals(AppConfigurationResult.ServiceUnavailable(404), loadConfiguration())
        // With the server stopped no connection can be made, which gives NetworkUnavailable.
        backend.stop()
        assertEquals(AppConfigurationResult.NetworkUnavailable, loadConfiguration())
    }

    @Test
    fun `loading shows the startup message and is ready once it is acknowledged`() {
        val viewModel = LoadingViewModel(loadConfiguration, evaluate)
        var padelInEnglish: String? = null
        // The callback receives the loaded configuration and stores a translation from it, proving
        // the configuration reached the caller.
        viewModel.start(AlwaysConnectedConnectivityChecker, appInfo) {
            padelInEnglish = it.literalTranslations.translate("sport", "name", "padel", AppLanguage.English)
        }
        // Polls for up to 5 s, idling the main looper so the view model's work runs.
        val deadline = System.currentTimeMillis() + 5_000
        while (viewModel.uiState.value.startupMessage == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("Welcome", viewModel.uiState.value.startupMessage)
        assertEquals("Paddle", padelInEnglish)
        // While the message is shown, startup is held back and not ready.
        assertEquals(false, viewModel.uiState.value.isReady)

        viewModel.onStartupMessageAcknowledged()

        // Read without waiting, so acknowledging the message sets isReady at once.
        assertEquals(true, viewModel.uiState.value.isReady)
    }
}
