package com.elvorix.pririvik.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.elvorix.pririvik.MainActivity
import com.elvorix.pririvik.PririVikApplication
import com.elvorix.pririvik.core.i18n.AndroidAppLanguageProvider
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.features.login.AuthTestGraph
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pririvik.stubs.backend.BackendStandIn

/**
 * J1, J8, J3: the app as Android starts it (its Application, then MainActivity from the launcher)
 * against the stand-in backend on the port that the app's backend_service_url setting names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PririVikApplication::class, qualifiers = "w411dp-h891dp")
class MainActivityTest {
    private val backend = BackendStandIn.start(port = BackendStandIn.DefaultPort)
    private val compose = createAndroidComposeRule<MainActivity>()
    private val texts = TranslationManager(initialLanguage = AndroidAppLanguageProvider().currentLanguage())

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = HostDevice.prepare()
    }).around(compose)

    @After
    fun stop() {
        backend.stop()
        stopKoin()
    }

    private fun text(key: TranslationKey) = texts.translate(key)

    private fun waitForText(value: String) = try { compose.waitUntil(30_000) {
        compose.onAllNodes(hasText(value, substring = true)).fetchSemanticsNodes().isNotEmpty()
    } } catch (e: Throwable) { println("SCREEN: " + compose.onAllNodes(isRoot()).printToString(maxDepth = 30)); throw e }

    @Test
    fun `J1 J8 J3 a cold start reaches login, and a login opens the main shell`() {
        runBlocking { AuthTestGraph(backend.serviceUrl).registerUser("pia") }
        waitForText(text(TranslationKey.LoginActionLogin))
        compose.onNodeWithText(text(TranslationKey.LoginEmailOrUser)).performTextInput("pia")
        compose.onNodeWithText(text(TranslationKey.LoginPassword)).performTextInput("Secret1!")
        compose.onNode(hasText(text(TranslationKey.LoginActionLogin)) and hasClickAction()).performScrollTo().performClick()
        // The host offers biometric access after a first login; the user skips it (J11).
        waitForText(text(TranslationKey.BiometricAccessSkipAction))
        compose.onNodeWithText(text(TranslationKey.BiometricAccessSkipAction)).performClick()
        waitForText(text(TranslationKey.MainTabAgenda))
        compose.onNode(hasText(text(TranslationKey.MainTabClub)) and hasClickAction()).performClick()
        waitForText(text(TranslationKey.ClubsCreateClubAction))
    }
}
