/*
 * Drives two end-to-end flows through MainActivity under Robolectric. Each flow registers a user
 * on the backend, launches the activity, types credentials, taps login, enables biometric access
 * and passes the shadow biometric prompt. The first flow then opens the club tab and relaunches
 * the activity to check that the biometric prompt restores the session. The second launches with
 * an agenda action and logs out. Texts are looked up through a TranslationManager in the device
 * language, so the node matchers agree with whatever language the app renders.
 */
package com.elvorix.pririvik.app

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.MainActivity
import com.elvorix.pririvik.PririVikApplication
import com.elvorix.pririvik.core.i18n.AndroidAppLanguageProvider
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.features.login.AuthTestGraph
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import pririvik.stubs.backend.BackendStandIn

/**
 * The app as Android starts it (its Application, then MainActivity from an intent) against the
 * stand-in backend on the port that the app's backend_service_url setting names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PririVikApplication::class, qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * JUnit builds a new instance for each test method, so each test starts its own backend on the
     * fixed port. stop() must release that port before the next test begins.
     */
    private val backend = BackendStandIn.start(port = BackendStandIn.DefaultPort)
    /**
     * AndroidAppLanguageProvider reads the device locale, so these lookups use the same language
     * as the app under test.
     */
    private val texts = TranslationManager(initialLanguage = AndroidAppLanguageProvider().currentLanguage())
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun prepare() = HostDevice.prepare()

    @After
    fun stop() {
        scenario?.close()
        backend.stop()
        // Koin is global to the process. Stopping it lets the next test's Application start its
        // own Koin context.
        stopKoin()
    }

    private fun text(key: TranslationKey) = texts.translate(key)

    /**
     * Waits up to 30 seconds for any node whose text contains the value, and fails the test if
     * none appears in time.
     */
    private fun waitForText(value: String) = compose.waitUntil(30_000) {
        compose.onAllNodes(hasText(value, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Starts MainActivity with [action] (null: the launcher) and logs pia in through the login screen. */
    private fun startAndLogIn(action: String? = null) {
        // The account must exist on the backend before launch. The password typed below has to
        // match the one that registerUser sets.
        runBlocking { AuthTestGraph(backend.serviceUrl).registerUser("pia") }
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .setAction(action ?: Intent.ACTION_MAIN)
        scenario = ActivityScenario.launch(intent)
        waitForText(text(TranslationKey.LoginActionLogin))
        compose.onNodeWithText(text(TranslationKey.LoginEmailOrUser)).performTextInput("pia")
        compose.onNodeWithText(text(TranslationKey.LoginPassword)).performTextInput("Secret1!")
        // The login label may appear on more than one node, so only the clickable one is chosen.
        // It is scrolled into view first, because the 411x891dp window may not show it.
        compose.onNode(hasText(text(TranslationKey.LoginActionLogin)) and hasClickAction()).performScrollTo().performClick()
        // The host offers biometric access after a first login; the user enables it.
        waitForText(text(TranslationKey.BiometricAccessEnableAction))
        compose.onNodeWithText(text(TranslationKey.BiometricAccessEnableAction)).performClick()
        passBiometricPrompt()
    }

    /** The user passes the system's biometric prompt once it shows (waitForIdle lets the app's delays run). */
    private fun passBiometricPrompt() {
        // Calling waitForIdle inside the condition gives the app's pending work a chance to run
        // between checks, so the prompt can appear before the 30-second limit.
        compose.waitUntil(30_000) { compose.waitForIdle(); ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
    }

    @Test
    fun `a cold start reaches login, a login opens the main shell and its tabs, biometrics unlock the next start`() {
        startAndLogIn()
        waitForText(text(TranslationKey.MainSubtitleHome))
        // Requiring a click action picks the tab itself rather than any other node that shows the
        // same label.
        compose.onNode(hasText(text(TranslationKey.MainTabClub)) and hasClickAction()).performClick()
        waitForText(text(TranslationKey.ClubsCreateClubAction))

        // The next start restores the session behind the biometric prompt.
        scenario?.close()
        // This relaunch sets no action, and the session from the first login should bring up the
        // biometric prompt instead of the login screen.
        scenario = ActivityScenario.launch(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java))
        passBiometricPrompt()
        waitForText(text(TranslationKey.MainSubtitleHome))
    }

    @Test
    fun `a notification's launch target opens the agenda, and logout returns to login`() {
        // This action replaces ACTION_MAIN in the launch intent. The test expects the agenda
        // subtitle to appear once login completes.
        startAndLogIn("com.elvorix.pririvik.action.OPEN_AGENDA")
        waitForText(text(TranslationKey.MainSubtitleAgenda))
        // The profile menu is found by its content description, since the test locates it by that
        // and not by any visible text.
        compose.onNode(hasContentDescription(text(TranslationKey.MainOpenProfileMenu))).performClick()
        compose.onNodeWithText(text(TranslationKey.MainLogout)).performClick()
        compose.onNode(hasText(text(TranslationKey.MainLogoutConfirmAction)) and hasClickAction()).performClick()
        waitForText(text(TranslationKey.LoginActionLogin))
    }
}
