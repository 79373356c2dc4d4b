/*
 * Drives LoginRoute with a LoginViewModel and a SessionViewModel built from one AuthTestGraph. The
 * test finds the input fields by their translated labels, types into them and clicks the login
 * button. The user is registered first through the same graph. A wrong password must show the
 * invalid-credentials message and never call onNavigateHome.
 */
package com.elvorix.pririvik.features.login

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.features.login.domain.LoginValidator
import com.elvorix.pririvik.features.login.domain.NoOpBiometricAccessManager
import com.elvorix.pririvik.features.login.presentation.LoginRoute
import com.elvorix.pririvik.features.login.presentation.LoginViewModel
import com.elvorix.pririvik.features.login.presentation.SessionViewModel
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pririvik.stubs.backend.BackendStandIn

/** Login on the login screen itself, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class LoginRouteTest {
    @get:Rule
    val compose = createComposeRule()
    private val backend = BackendStandIn.start(port = 0)
    private val app = AuthTestGraph(backend.serviceUrl)
    /**
     * Builds the labels the test searches for, so the finders follow the translations.
     */
    private val texts = TranslationManager()

    @After
    fun stop() = backend.stop()

    private fun text(key: TranslationKey) = texts.translate(key)

    @Test
    fun `a wrong password shows its message and stays on the login screen`() {
        runBlocking { app.registerUser("pia") }
        // Android creates this provider from the manifest; Robolectric installs no providers itself.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java)
        // Counts calls to onNavigateHome; it must still be 0 at the end.
        var wentHome = 0
        compose.setContent {
            LoginRoute(
                onNavigateHome = { wentHome++ },
                viewModel = LoginViewModel(app.login, app.register, app.requestPasswordReset, LoginValidator()),
                biometricAccessManager = NoOpBiometricAccessManager(),
                sessionViewModel = SessionViewModel(app.restoreSession),
            )
        }
        compose.onNodeWithText(text(TranslationKey.LoginEmailOrUser)).performTextInput("pia")
        compose.onNodeWithText(text(TranslationKey.LoginPassword)).performTextInput("Wrong1!x")
        // Requiring a click action picks the button out of all nodes that carry the login label.
        val loginButton = hasText(text(TranslationKey.LoginActionLogin)) and hasClickAction()
        // Scrolls first, because the button can sit below the visible area.
        compose.onNode(loginButton).performScrollTo().performClick()
        // The login goes over HTTP asynchronously, so the test waits up to 5000 ms for the error
        // text instead of checking at once.
        compose.waitUntil(5_000) {
            compose.onAllNodes(hasText(text(TranslationKey.LoginErrorInvalidCredentials))).fetchSemanticsNodes().isNotEmpty()
        }
        assertEquals(0, wentHome)
    }
}
