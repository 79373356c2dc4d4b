/*
 * Checks admin mode and impersonation with two AuthTestGraph clients of one BackendStandIn server.
 * One user is promoted on the server and then logs in again; the other stays an ordinary member.
 * Results are checked both as AuthResult values and against the session and saved token that each
 * graph holds.
 */
package com.elvorix.pririvik.features.login

import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.login.domain.SearchImpersonationTargetsResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pririvik.stubs.backend.BackendStandIn

/** Admin mode and impersonation against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AdminJobsTest {
    private val backend = BackendStandIn.start(port = 0)
    private val admin = AuthTestGraph(backend.serviceUrl)
    private val member = AuthTestGraph(backend.serviceUrl)

    @After
    fun stop() = backend.stop()

    /**
     * Fails with a ClassCastException when the result is not Success.
     */
    private fun session(result: AuthResult) = (result as AuthResult.Success).session

    @Test
    fun `an administrator enters and leaves admin mode, others are refused`() = runBlocking {
        admin.registerUser("jose")
        member.registerUser("kira")
        backend.promoteToAdministrator("jose")
        // This login replaces the session created at registration, which was opened before the
        // promotion.
        admin.login("jose", "Secret1!")

        // A member who is not an administrator is refused with InvalidCredentials, and their
        // session stays out of admin mode.
        assertEquals(AuthResult.InvalidCredentials, member.enterAdminMode())
        assertFalse(member.authRepository.currentSession()!!.isAdminMode)

        val adminSession = session(admin.enterAdminMode())
        assertTrue(adminSession.isAdminMode && adminSession.user.canEnterAdminMode)
        // Entering admin mode issues a new refresh token, and the use case saves it to the graph's
        // store.
        assertEquals(adminSession.refreshToken, admin.sessionStore.token)
        assertFalse(session(admin.exitAdminMode()).isAdminMode)
        // A second exit fails, because the session is no longer in admin mode.
        assertEquals(AuthResult.InvalidCredentials, admin.exitAdminMode())
    }

    @Test
    fun `an administrator in admin mode searches, impersonates and stops`() = runBlocking {
        val luisId = session(admin.registerUser("luis")).user.id
        member.registerUser("mara")
        // This test promotes by email while the previous one promotes by username; the server
        // accepts both.
        backend.promoteToAdministrator("luis@example.org")
        admin.login("luis", "Secret1!")

        // Even an administrator cannot search before entering admin mode.
        assertEquals(SearchImpersonationTargetsResult.Forbidden, admin.searchImpersonationTargets("mar"))
        admin.enterAdminMode()
        // The query is trimmed and matched without regard to case, so " MAR " finds only the
        // member.
        val found = admin.searchImpersonationTargets(" MAR ") as SearchImpersonationTargetsResult.Success
        assertEquals(listOf("mara"), found.users.map { it.username })
        assertEquals(AuthResult.TargetUserNotFound, admin.impersonate("nadie"))

        // The returned session acts as the target user, is marked incognito, and carries the
        // administrator's id; stopping impersonation brings back the administrator's own session.
        val incognito = session(admin.impersonate("mara"))
        assertEquals("mara", incognito.user.username)
        assertTrue(incognito.isIncognito)
        assertEquals(luisId, incognito.impersonatedByUserId)
        val back = session(admin.stopImpersonation())
        assertEquals("luis", back.user.username)
        assertFalse(back.isIncognito)

        assertEquals(SearchImpersonationTargetsResult.Forbidden, member.searchImpersonationTargets("luis"))
    }
}
