package com.elvorix.pririvik.features.login

import com.elvorix.pririvik.features.login.data.InvalidCredentialsException
import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.login.domain.BiometricAccessAvailability
import com.elvorix.pririvik.features.login.domain.BiometricAccessManager
import com.elvorix.pririvik.features.login.domain.BiometricAccessResult
import com.elvorix.pririvik.features.login.domain.RestoreLoginSessionResult
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.StandInSettings
import java.time.Duration

/** Session restore and silent refresh then expiry, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {
    /**
     * With these lifetimes a 20-minute clock advance expires only the access token, and a two-day
     * advance expires the refresh token as well.
     */
    private val backend = BackendStandIn.start(
        port = 0,
        settings = StandInSettings(
            accessTokenLifetime = Duration.ofMinutes(15),
            refreshTokenLifetime = Duration.ofDays(1),
            administratorUsernames = setOf("root"),
        ),
    )

    @After
    fun stop() = backend.stop()

    /**
     * Answers every biometric prompt, whether for enabling or for restore, with the same fixed
     * result, and always reports biometrics as available and enabled.
     */
    private class FixedBiometrics(private val answer: BiometricAccessResult) : BiometricAccessManager {
        override val availability = MutableStateFlow<BiometricAccessAvailability>(BiometricAccessAvailability.Available)
        override val enabled = MutableStateFlow(true)
        override suspend fun setEnabled(enabled: Boolean) = answer
        override suspend fun authenticateForSessionRestore() = answer
    }

    @Test
    fun `a new start restores the saved session behind the biometric gate`() = runBlocking {
        val firstStart = AuthTestGraph(backend.serviceUrl)
        firstStart.registerUser("hugo")
        val savedToken = firstStart.sessionStore.token

        // Shares the first graph's session store so it finds the saved token; a cancelled prompt
        // must leave that token stored.
        val cancelled = AuthTestGraph(backend.serviceUrl, firstStart.sessionStore, FixedBiometrics(BiometricAccessResult.Cancelled))
        assertEquals(RestoreLoginSessionResult.BiometricAuthenticationRequired, cancelled.restoreSession())
        assertEquals(savedToken, firstStart.sessionStore.token)

        val unlocked = AuthTestGraph(backend.serviceUrl, firstStart.sessionStore, FixedBiometrics(BiometricAccessResult.Success))
        assertEquals(RestoreLoginSessionResult.Restored, unlocked.restoreSession())
        assertEquals("hugo", unlocked.authRepository.currentUser()?.username)
        // A successful restore rotates the refresh token, so the store now holds a different one.
        assertNotEquals(savedToken, unlocked.sessionStore.token)

        // The rotated-out token is refused once its short reuse window has passed, and a restore
        // with it forgets it.
        backend.advanceClock(Duration.ofMinutes(1))
        // Puts the rotated-out token back into the store; the graph built next is given no
        // biometrics argument.
        unlocked.sessionStore.token = savedToken
        assertEquals(RestoreLoginSessionResult.InvalidSavedSession, AuthTestGraph(backend.serviceUrl, unlocked.sessionStore).restoreSession())
        // The refused token is removed from the store, so a further restore finds nothing saved.
        assertNull(unlocked.sessionStore.token)
        assertEquals(RestoreLoginSessionResult.NoSavedSession, AuthTestGraph(backend.serviceUrl, unlocked.sessionStore).restoreSession())
    }

    @Test
    fun `an expired access token is refreshed by concurrent requests, an expired session ends`() = runBlocking {
        val app = AuthTestGraph(backend.serviceUrl)
        app.registerUser("root")
        app.registerUser("ines")
        app.login("root", "Secret1!")
        // Admin mode follows the login of the account that the settings above make an
        // administrator; the impersonation-target search below runs in that mode.
        app.enterAdminMode()
        // Wraps one search in executeAuthenticatedRequest. The string results tell a missing
        // session, a network error and a mapped failure apart, and only
        // InvalidCredentialsException counts as an unauthorized reply.
        val searchInes = suspend {
            executeAuthenticatedRequest(
                authRepository = app.authRepository,
                sessionExpirationManager = app.sessionExpirationManager,
                noActiveSessionResult = "no session",
                networkErrorResult = "network",
                isUnauthorized = { it is InvalidCredentialsException },
                mapException = { "failed: $it" },
            ) { token -> app.remoteDataSource.searchImpersonationTargets(token, "ines").users.single().username }
        }
        // Subscribed undispatched before the clock moves, so the expiry event emitted later is
        // caught even though it is awaited only at the end.
        val expired = async(start = CoroutineStart.UNDISPATCHED) { app.sessionExpirationManager.events.first() }

        // Two requests at once each get 401 and each refresh with the token they started with.
        backend.advanceClock(Duration.ofMinutes(20))
        val tokenBefore = app.sessionStore.token
        // awaitAll returns results in argument order; both requests must still succeed after the
        // access token has expired.
        assertEquals(listOf("ines", "ines"), awaitAll(async { searchInes() }, async { searchInes() }))
        assertNotEquals(tokenBefore, app.sessionStore.token)
        // The store ends up holding the live session's refresh token, not one that the other
        // request rotated out.
        assertEquals(app.authRepository.currentSession()?.refreshToken, app.sessionStore.token)

        // Two days exceeds the one-day refresh lifetime, so the refresh fails, the wrapper reports
        // no session, and both the stored token and the in-memory session are cleared.
        backend.advanceClock(Duration.ofDays(2))
        assertEquals("no session", searchInes())
        assertNull(app.sessionStore.token)
        assertNull(app.authRepository.currentSession())
        withTimeout(5_000) { expired.await() }
    }
}
