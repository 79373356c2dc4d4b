/*
 * Covers login, registration, password reset and logout through AuthTestGraph against a
 * BackendStandIn server. It checks the results, the saved refresh token and, where needed, the
 * server's store directly. A new graph has an empty token store, so a successful login on it
 * depends on the credentials alone. Writes to backend.store are made under its lock.
 */
package com.elvorix.pririvik.features.login

import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.login.domain.LoginFieldError
import com.elvorix.pririvik.features.login.domain.LoginForm
import com.elvorix.pririvik.features.login.domain.LoginMode
import com.elvorix.pririvik.features.login.domain.LoginValidator
import com.elvorix.pririvik.features.login.domain.LogoutResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.StoredInvitation

/** Login, register, password reset and logout against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private val backend = BackendStandIn.start(port = 0)
    private val app = AuthTestGraph(backend.serviceUrl)

    @After
    fun stop() = backend.stop()

    @Test
    fun `login by username or email, validation and wrong credentials`() = runBlocking {
        val validator = LoginValidator()
        // The validator runs locally: a blank identifier in login mode gives RequiredIdentifier.
        assertEquals(
            LoginFieldError.RequiredIdentifier,
            validator.validate(LoginForm(LoginMode.Login, " ", "", "", "Secret1!", "")).identifierError,
        )
        // Register mode checks every field: "ana@" is not an email, "a b" contains a space, and
        // "short" is too weak as a password.
        val badRegistration = validator.validate(LoginForm(LoginMode.Register, "ana@", "a b", "Ana", "short", "short"))
        assertEquals(LoginFieldError.InvalidEmail, badRegistration.identifierError)
        assertEquals(LoginFieldError.InvalidUsername, badRegistration.usernameError)
        assertEquals(LoginFieldError.WeakPassword, badRegistration.passwordError)

        app.registerUser("ana")
        val fresh = AuthTestGraph(backend.serviceUrl)
        // The identifier is trimmed, and a username is accepted in place of the email.
        val byUsername = fresh.login(" ana ", "Secret1!") as AuthResult.Success
        assertEquals("ana", byUsername.session.user.username)
        assertEquals(byUsername.session.refreshToken, fresh.sessionStore.token)
        // The email is matched without regard to case.
        assertTrue(fresh.login("ANA@example.org", "Secret1!") is AuthResult.Success)
        // The newest server session records the platform that AndroidClientSessionInfoProvider
        // reported.
        assertEquals("android", backend.store.sessions.values.last().clientInfo.platform)

        val other = AuthTestGraph(backend.serviceUrl)
        // A wrong password and an unknown user both give InvalidCredentials, and neither saves a
        // token.
        assertEquals(AuthResult.InvalidCredentials, other.login("ana", "wrong-pass1"))
        assertEquals(AuthResult.InvalidCredentials, other.login("nobody", "Secret1!"))
        assertNull(other.sessionStore.token)
    }

    @Test
    fun `register with and without invitation code, and taken names`() = runBlocking {
        val inviter = app.registerUser("carla") as AuthResult.Success
        // An unknown code refuses the whole registration.
        assertEquals(AuthResult.InvalidInvitationCode, AuthTestGraph(backend.serviceUrl).registerUser("dani", "NOPE"))

        // Places a code owned by the inviter directly in the store, stamped with the server's
        // current time.
        synchronized(backend.store) {
            backend.store.invitations["WELCOME1"] = StoredInvitation("WELCOME1", inviter.session.user.id, backend.store.now())
        }
        val invited = AuthTestGraph(backend.serviceUrl)
        // The code is trimmed before it is looked up.
        val session = (invited.registerUser("dani", " WELCOME1 ") as AuthResult.Success).session
        assertEquals(session.refreshToken, invited.sessionStore.token)
        assertEquals(inviter.session.user.id, backend.store.users.getValue(session.user.id).invitedByUserId)
        // A second registration with the same code is refused, so each code works once.
        assertEquals(AuthResult.InvalidInvitationCode, AuthTestGraph(backend.serviceUrl).registerUser("eva", "WELCOME1"))

        val again = AuthTestGraph(backend.serviceUrl)
        // Username matching ignores case: "Carla" collides with "carla". When only the email
        // collides, AccountAlreadyExists is returned instead.
        assertEquals(AuthResult.UsernameAndEmailAlreadyExist, again.registerUser("carla"))
        assertEquals(AuthResult.UsernameAlreadyExists, again.register("new@example.org", "Carla", "C", "Secret1!", ""))
        assertEquals(AuthResult.AccountAlreadyExists, again.register("carla@example.org", "carla2", "C", "Secret1!", ""))
    }

    @Test
    fun `password reset is accepted and recorded for a known email`() = runBlocking {
        val user = (app.registerUser("fede") as AuthResult.Success).session.user
        // Known and unknown emails get the same answer, but only the known one is recorded on the
        // server; the email is trimmed first.
        assertEquals(AuthResult.PasswordResetRequested, app.requestPasswordReset(" fede@example.org "))
        assertEquals(AuthResult.PasswordResetRequested, app.requestPasswordReset("unknown@example.org"))
        assertEquals(listOf(user.id), backend.store.passwordResets.map { it.userId })
    }

    @Test
    fun `logout revokes the session and clears the saved token`() = runBlocking {
        val refreshToken = (app.registerUser("gala") as AuthResult.Success).session.refreshToken
        // Logout clears both the saved token and the in-memory session and revokes the token on
        // the server, so a later restore fails; a second logout finds no session.
        assertEquals(LogoutResult.Success, app.logout())
        assertNull(app.sessionStore.token)
        assertNull(app.authRepository.currentSession())
        assertEquals(AuthResult.InvalidCredentials, app.authRepository.restoreSession(refreshToken))
        assertEquals(LogoutResult.NoActiveSession, app.logout())
    }
}
