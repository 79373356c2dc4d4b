package com.elvorix.pririvik.features.login

import com.elvorix.pririvik.features.login.domain.LoginFieldError
import com.elvorix.pririvik.features.login.domain.LoginMode
import com.elvorix.pririvik.features.login.domain.LoginValidator
import com.elvorix.pririvik.features.login.presentation.LoginErrorReason
import com.elvorix.pririvik.features.login.presentation.LoginUiEvent
import com.elvorix.pririvik.features.login.presentation.LoginViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pririvik.stubs.backend.BackendStandIn

/** Login through the login screen's model, as LoginRoute drives it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    /**
     * Port 0 lets the operating system choose a free port; JUnit builds a new instance for each
     * test, so each test gets its own backend.
     */
    private val backend = BackendStandIn.start(port = 0)
    private val app = AuthTestGraph(backend.serviceUrl)
    private val viewModel = LoginViewModel(app.login, app.register, app.requestPasswordReset, LoginValidator())

    init {
        // Set in init so that work the view model starts on Main during the test runs at once on
        // the calling thread, without needing a looper.
        Dispatchers.setMain(Dispatchers.Unconfined)
    }

    @After
    fun stop() {
        backend.stop()
        Dispatchers.resetMain()
    }

    private fun submit(): LoginUiEvent = runBlocking {
        // UNDISPATCHED starts collecting before onSubmit runs, so an event emitted during onSubmit
        // is not missed; the 5 s timeout fails the test instead of hanging when no event comes.
        val event = async(start = CoroutineStart.UNDISPATCHED) { viewModel.events.first() }
        viewModel.onSubmit()
        withTimeout(5_000) { event.await() }
    }

    @Test
    fun `the login form refuses invalid input and wrong passwords, then goes home`() {
        // An empty form is refused with InvalidForm and the identifier field is marked as
        // required.
        assertEquals(LoginUiEvent.ShowError(LoginErrorReason.InvalidForm), submit())
        assertEquals(LoginFieldError.RequiredIdentifier, viewModel.uiState.value.identifierError)

        viewModel.onModeChanged(LoginMode.Register)
        viewModel.onIdentifierChanged("olga@example.org")
        viewModel.onUsernameChanged("olga")
        viewModel.onNameChanged("Olga")
        viewModel.onPasswordChanged("Secret1!")
        viewModel.onConfirmPasswordChanged("Secret1!")
        // With every register field filled and both passwords equal, registration creates the
        // account that the later logins use.
        assertEquals(LoginUiEvent.NavigateToHome, submit())

        viewModel.onModeChanged(LoginMode.Login)
        // Login mode reuses the same identifier field, here given the username instead of the
        // email used to register.
        viewModel.onIdentifierChanged("olga")
        viewModel.onPasswordChanged("Wrong1!x")
        assertEquals(LoginUiEvent.ShowError(LoginErrorReason.InvalidCredentials), submit())
        viewModel.onPasswordChanged("Secret1!")
        assertEquals(LoginUiEvent.NavigateToHome, submit())
        // After the final login the persisted token must equal the live session's refresh token.
        assertEquals(app.authRepository.currentSession()?.refreshToken, app.sessionStore.token)
    }
}
