package com.elvorix.pririvik.features.admin

import com.elvorix.pririvik.features.admin.dashboard.presentation.AdminDashboardError
import com.elvorix.pririvik.features.admin.dashboard.presentation.AdminDashboardSummaryLabel
import com.elvorix.pririvik.features.admin.users.presentation.AdminUsersActionMessage
import com.elvorix.pririvik.features.admin.usersessions.presentation.UserSessionsError
import com.elvorix.pririvik.features.login.AuthTestGraph
import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.profile.ProfileAdminTestGraph
import com.elvorix.pririvik.features.profile.awaitState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import pririvik.stubs.backend.creditBalance
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pririvik.stubs.backend.BackendStandIn

/** The admin dashboard, users (list, search, activate, deactivate, reward) and sessions. */
@RunWith(RobolectricTestRunner::class)
class AdminJobsScreensTest {
    private val backend = BackendStandIn.start(port = 0)
    private val admin = ProfileAdminTestGraph(backend.serviceUrl)
    private val member = AuthTestGraph(backend.serviceUrl)
    private var memberId = 0

    @After
    fun stop() = backend.stop()

    /** An administrator in admin mode and one member, both logged in. */
    private fun adminAndMember() = runBlocking {
        admin.auth.registerUser("ursula")
        memberId = (member.registerUser("victor") as AuthResult.Success).session.user.id
        backend.promoteToAdministrator("ursula")
        admin.auth.enterAdminMode()
    }

    @Test
    fun `the dashboard counts the stand-in's users, sessions and accesses`() {
        adminAndMember()
        val state = admin.dashboardViewModel().uiState.awaitState { !it.isLoading }
        val summary = state.summary.associate { it.labelKey to it.value }
        assertEquals("2", summary[AdminDashboardSummaryLabel.TotalUsers])
        assertEquals("2", summary[AdminDashboardSummaryLabel.ActiveSessions])
        assertEquals("2", summary[AdminDashboardSummaryLabel.UniqueUsersToday])
        assertEquals(7, state.accessSeries.size)
        assertEquals(setOf("ursula", "victor"), state.recentAccesses.map { it.username }.toSet())
    }

    @Test
    fun `a member outside admin mode is refused the dashboard and the sessions`() {
        runBlocking { admin.auth.registerUser("walter") }
        // walter never enters admin mode, so both screens finish loading with Forbidden instead of
        // data.
        assertEquals(AdminDashboardError.Forbidden, admin.dashboardViewModel().uiState.awaitState { !it.isLoading }.error)
        assertEquals(UserSessionsError.Forbidden, admin.sessionsViewModel().uiState.awaitState { !it.isLoading }.error)
    }

    @Test
    fun `the users are listed and the search narrows them`() {
        adminAndMember()
        val viewModel = admin.usersViewModel()
        assertEquals(2, viewModel.uiState.awaitState { !it.isLoading }.users.size)
        // The padded uppercase query still matches only victor, so the filter trims and ignores
        // case. filteredUsers is read straight from the current value, with no await.
        viewModel.onQueryChanged(" VICT ")
        assertEquals(listOf("victor"), viewModel.uiState.value.filteredUsers.map { it.username })
    }

    @Test
    fun `a member is deactivated, loses access, and is activated again`() {
        adminAndMember()
        val viewModel = admin.usersViewModel()
        viewModel.uiState.awaitState { !it.isLoading }
        // Each action runs in two steps, a request for the user id and then a confirmation, in
        // that order.
        viewModel.requestDeactivation(memberId)
        viewModel.confirmDeactivation()
        assertEquals(AdminUsersActionMessage.Deactivated, viewModel.uiState.awaitState { it.actionMessage != null }.actionMessage)
        // The deactivation is checked from the member's side: the same login now yields
        // InvalidCredentials, and it succeeds again after the reactivation below.
        assertEquals(AuthResult.InvalidCredentials, runBlocking { member.login("victor", "Secret1!") })

        viewModel.requestActivation(memberId)
        viewModel.confirmActivation()
        val state = viewModel.uiState.awaitState { it.actionMessage == AdminUsersActionMessage.Activated }
        assertTrue(state.users.single { it.id == memberId }.isActive)
        assertTrue(runBlocking { member.login("victor", "Secret1!") } is AuthResult.Success)
    }

    @Test
    fun `a reward grows the member's balance once`() {
        adminAndMember()
        val viewModel = admin.usersViewModel()
        viewModel.uiState.awaitState { !it.isLoading }
        viewModel.requestReward(memberId)
        // The amount is typed with a decimal comma. 12,5 ending as 1250 in the store means the
        // balance is kept in hundredths: 12.50 × 100 = 1250.
        viewModel.onRewardAmountChanged("12,5")
        viewModel.confirmReward()
        assertEquals(AdminUsersActionMessage.Rewarded, viewModel.uiState.awaitState { it.actionMessage != null }.actionMessage)
        assertEquals(1250L, synchronized(backend.store) { backend.store.creditBalance(memberId) })
    }

    @Test
    fun `the sessions table lists every session and marks the caller's`() {
        adminAndMember()
        val state = admin.sessionsViewModel().uiState.awaitState { !it.isLoading }
        assertEquals(setOf("ursula", "victor"), state.sessions.map { it.username }.toSet())
        // single() also checks that exactly one session is marked as the caller's.
        val current = state.sessions.single { it.isCurrent }
        assertEquals("ursula", current.username)
        assertTrue(current.isAdminMode)
        assertFalse(state.sessions.single { it.username == "victor" }.isAdminMode)
    }
}
