/*
 * Drives the profile route end to end under Robolectric on a phone-sized screen. A user registered
 * through ProfileAdminTestGraph against BackendStandIn is loaded into the profile view model, and
 * the route must show that account. Pressing the save action must then bring up the
 * updated-details message. Koin is started inside the test with only the image loader and is
 * stopped in teardown, together with the backend.
 */
package com.elvorix.pririvik.features.profile

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.core.image.KtorRemoteImageLoader
import com.elvorix.pririvik.core.image.RemoteImageLoader
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.profile.presentation.ProfileRoute
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pririvik.stubs.backend.BackendStandIn

/** The profile screen as a user works it: the loaded account shown, its details saved. */
@RunWith(RobolectricTestRunner::class)
// A phone-sized screen.
@Config(qualifiers = "w411dp-h891dp")
class ProfileScreenTest {
    @get:Rule
    val compose = createComposeRule()
    private val backend = BackendStandIn.start(port = 0)
    private val app = ProfileAdminTestGraph(backend.serviceUrl)
    private val texts = TranslationManager()

    @After
    fun stop() {
        stopKoin()
        backend.stop()
    }

    private fun awaitText(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun `the profile screen shows the account and saves its details`() {
        // Koin can only be started once at a time, which is why stop() calls stopKoin before the
        // next test starts it again.
        startKoin { modules(module { single<RemoteImageLoader> { KtorRemoteImageLoader(createApiHttpClient()) } }) }
        runBlocking { app.auth.registerUser("carla") }
        val viewModel = app.profileViewModel()
        compose.setContent {
            ProfileRoute(PaddingValues(), onSessionChanged = {}, sessionChangeSignal = 0, onViewUserProfile = { _, _ -> }, viewModel = viewModel)
        }
        awaitText("@carla")
        // The save is pressed with the loaded values left unchanged, so the confirmation depends
        // only on the backend accepting them.
        compose.onNodeWithText(texts.translate(TranslationKey.ProfileSavePersonalDataAction)).performClick()
        awaitText(texts.translate(TranslationKey.ProfilePersonalDataUpdated))
    }
}
