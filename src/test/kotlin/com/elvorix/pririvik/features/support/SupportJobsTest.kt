package com.elvorix.pririvik.features.support

import android.os.Looper
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.login.AuthTestGraph
import com.elvorix.pririvik.features.support.data.HttpSupportRemoteDataSource
import com.elvorix.pririvik.features.support.data.RemoteSupportRepository
import com.elvorix.pririvik.features.support.data.SupportForbiddenException
import com.elvorix.pririvik.features.support.data.SupportUpdateRequestDto
import com.elvorix.pririvik.features.support.domain.GetMySupportRequestsUseCase
import com.elvorix.pririvik.features.support.domain.GetPendingSupportSummaryUseCase
import com.elvorix.pririvik.features.support.domain.GetSupportRequestsUseCase
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.domain.SubmitSupportRequestUseCase
import com.elvorix.pririvik.features.support.domain.SupportResult
import com.elvorix.pririvik.features.support.domain.SupportStatus
import com.elvorix.pririvik.features.support.domain.SupportSubmission
import com.elvorix.pririvik.features.support.domain.SupportType
import com.elvorix.pririvik.features.support.domain.UpdateSupportRequestUseCase
import com.elvorix.pririvik.features.support.presentation.SupportUiState
import com.elvorix.pririvik.features.support.presentation.SupportViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pririvik.stubs.backend.BackendStandIn

/** Send feedback, my requests, support admin, and the admin-only rule, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SupportJobsTest {
    private val backend = BackendStandIn.start(port = 0)
    private val member = AuthTestGraph(backend.serviceUrl)
    private val admin = AuthTestGraph(backend.serviceUrl)
    /**
     * One data source serves both view models. The last test also calls it directly with a
     * member's token to check that admin-only calls throw SupportForbiddenException.
     */
    private val dataSource = HttpSupportRemoteDataSource(BackendServiceConfig(backend.serviceUrl), createApiHttpClient())

    @After
    fun stop() = backend.stop()

    /** The support area joined as core/di's supportModule joins it, over [auth]'s session. */
    private fun supportViewModel(auth: AuthTestGraph): SupportViewModel {
        // The repository is built from the given graph's authRepository and
        // sessionExpirationManager, so the view model works under the session of the user that
        // graph registered or logged in.
        val repository = RemoteSupportRepository(auth.authRepository, dataSource, auth.sessionExpirationManager)
        return SupportViewModel(
            SubmitSupportRequestUseCase(repository),
            GetSupportRequestsUseCase(repository),
            GetPendingSupportSummaryUseCase(repository),
            GetMySupportRequestsUseCase(repository),
            UpdateSupportRequestUseCase(repository),
        )
    }

    /** Runs the main looper until the view model's state meets [done]. */
    private fun SupportViewModel.await(done: (SupportUiState) -> Boolean): SupportUiState {
        // Up to 500 rounds, each idling the main looper and then sleeping 10 ms, gives roughly 5
        // seconds before failing. The sleep leaves time between checks for work that idle() does
        // not run.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(uiState.value)) return uiState.value
            Thread.sleep(10)
        }
        // The message carries the last state, so a stuck test shows how far it got.
        error("state not reached: ${uiState.value}")
    }

    private fun SupportViewModel.send(type: SupportType, subject: String, description: String): Int {
        // Called first so that a sentId or sendError left over from an earlier send is not taken
        // as this send's result.
        clearSubmission()
        submit(SupportSubmission(type, subject, description))
        // Waits for either outcome. If the send failed, sentId is null and the !! throws here
        // instead of returning an id.
        return await { it.sentId != null || it.sendError != null }.sentId!!
    }

    private fun adminInAdminMode() = runBlocking {
        admin.registerUser("vera")
        backend.promoteToAdministrator("vera")
        admin.login("vera", "Secret1!")
        admin.enterAdminMode()
    }

    @Test
    fun `a member sends a problem report and an empty one is refused`() {
        runBlocking { member.registerUser("wendy") }
        val viewModel = supportViewModel(member)

        // The description is only blank spaces. The test reads sendError without awaiting, so this
        // refusal has to be set before the call returns.
        viewModel.submit(SupportSubmission(SupportType.Problem, "Crash", "  "))
        assertEquals(SupportResult.Invalid, viewModel.uiState.value.sendError)

        val id = viewModel.send(SupportType.Problem, "Crash", "The app closes on start")
        viewModel.loadMyRequests()
        // Only the one valid request appears, so the refused blank submission never reached the
        // server.
        assertEquals(listOf(id), viewModel.await { !it.isLoadingMine }.myRequests.map { it.id })
    }

    @Test
    fun `an administrator answers a request and the member sees it in the timeline`() {
        runBlocking { member.registerUser("xena") }
        val memberViewModel = supportViewModel(member)
        // One problem and one suggestion are sent, which is what the expected
        // PendingSupportSummary(1, 1) below counts.
        val problemId = memberViewModel.send(SupportType.Problem, "Crash", "The app closes")
        memberViewModel.send(SupportType.Suggestion, "Dark map", "A darker map style")
        adminInAdminMode()
        val adminViewModel = supportViewModel(admin)

        adminViewModel.loadPendingSummary()
        assertEquals(PendingSupportSummary(1, 1), adminViewModel.await { !it.isLoadingPendingSummary }.pendingSummary)
        adminViewModel.loadRequests()
        assertEquals(2, adminViewModel.await { !it.isLoading }.requests.size)
        // Resolves the problem with two texts. The member later sees the second one, "Fixed,
        // thanks", as publicMessage. The await below waits until the update is flagged and both
        // the list and the summary have finished loading again.
        adminViewModel.update(problemId, SupportStatus.Resolved, "fixed in 1.2", "Fixed, thanks")
        val updated = adminViewModel.await { it.updated && !it.isLoading && !it.isLoadingPendingSummary }
        assertEquals(problemId, updated.updatedId)
        // With the problem resolved, only the suggestion is still counted, so the summary goes
        // from (1, 1) to (0, 1).
        assertEquals(PendingSupportSummary(0, 1), updated.pendingSummary)

        memberViewModel.loadMyRequests()
        val problem = memberViewModel.await { !it.isLoadingMine }.myRequests.single { it.id == problemId }
        assertEquals(SupportStatus.Resolved, problem.status)
        // The last activity is the update just made, recorded as the change from New to Resolved.
        val answer = problem.activities.last()
        assertEquals(SupportStatus.New to SupportStatus.Resolved, answer.previousStatus to answer.newStatus)
        assertEquals("Fixed, thanks", answer.publicMessage)
    }

    @Test
    fun `only an administrator in admin mode lists and updates requests`() {
        runBlocking { member.registerUser("yago") }
        val memberViewModel = supportViewModel(member)
        val id = memberViewModel.send(SupportType.Problem, "Crash", "The app closes")

        // Through the view model, a member's update only sets the updateError flag. The direct
        // calls below show that the data source throws SupportForbiddenException for the same
        // token.
        memberViewModel.update(id, SupportStatus.Discarded, null, null)
        assertTrue(memberViewModel.await { !it.isUpdating }.updateError)
        val token = member.authRepository.currentSession()!!.accessToken
        assertThrows(SupportForbiddenException::class.java) { runBlocking { dataSource.list(token) } }
        assertThrows(SupportForbiddenException::class.java) {
            runBlocking { dataSource.update(token, SupportUpdateRequestDto(id, "D", null, null)) }
        }
        memberViewModel.loadMyRequests()
        // The refused update left the member's request at New.
        assertEquals(SupportStatus.New, memberViewModel.await { !it.isLoadingMine }.myRequests.single().status)
    }
}
