/*
 * Renders HomeRoute for a club manager, using data fetched from a BackendStandIn server. Two users
 * are registered; the first gets credits and creates a club, the second asks to join it, and the
 * manager's clubs are loaded before composing. agendaViewModel assembles AgendaViewModel from
 * agenda, editor and credit repositories that all use the manager's session. Every callback except
 * onApproveMember does nothing, so the test only records which club and user an accept click hands
 * to the shell. Labels are looked up through TranslationManager, so the expected texts follow the
 * translations.
 */
package com.elvorix.pririvik.features.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import com.elvorix.pririvik.features.agenda.data.HttpAgendaRemoteDataSource
import com.elvorix.pririvik.features.agenda.data.RemoteAgendaRepository
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaUseCase
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationUseCase
import com.elvorix.pririvik.features.agenda.domain.SaveStandaloneSportEventRegistrationUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceChangeNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeAttendanceConfirmationRemindersUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizeNewClubEventNotificationsUseCase
import com.elvorix.pririvik.features.agenda.domain.SynchronizePendingAttendanceReminderUseCase
import com.elvorix.pririvik.features.agenda.presentation.AgendaViewModel
import com.elvorix.pririvik.features.clubs.ClubsTestGraph
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipRequestResult
import com.elvorix.pririvik.features.clubs.domain.CreateClubResult
import com.elvorix.pririvik.features.credits.data.HttpCreditsRemoteDataSource
import com.elvorix.pririvik.features.credits.data.RemoteCreditsRepository
import com.elvorix.pririvik.features.credits.domain.GetCreditOverviewUseCase
import com.elvorix.pririvik.features.home.presentation.HomeRoute
import com.elvorix.pririvik.features.sportevents.data.HttpSportEventEditorRemoteDataSource
import com.elvorix.pririvik.features.sportevents.data.RemoteSportEventEditorRepository
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.addCreditMovement

/** The Home tab with the clubs and the agenda of a club manager, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeRouteTest {
    @get:Rule
    val compose = createComposeRule()
    private val backend = BackendStandIn.start(port = 0)
    /**
     * Builds the expected labels from TranslationKey, so the assertions do not depend on literal
     * text.
     */
    private val texts = TranslationManager()

    @After
    fun stop() = backend.stop()

    /** The agenda view model of [user], with the arguments core/di's AgendaViewModelCreator gets. */
    private fun agendaViewModel(user: ClubsTestGraph): AgendaViewModel {
        // Every repository below uses this user's auth repository and expiration manager, so the
        // agenda, editor and credit calls all run under the manager's session.
        val auth = user.auth
        // One config serves all three data sources, and each data source gets its own HTTP client.
        val config = BackendServiceConfig(backend.serviceUrl)
        val agenda = RemoteAgendaRepository(auth.authRepository, HttpAgendaRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
        val editor = RemoteSportEventEditorRepository(auth.authRepository, HttpSportEventEditorRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
        // A single NotificationSettingsManager is shared by all four Synchronize use cases.
        val notifications = NotificationSettingsManager()
        // The arguments are positional and follow AgendaViewModel's constructor order, so any
        // change to that order has to be repeated here.
        return AgendaViewModel(
            GetUserAgendaUseCase(agenda), GetStandaloneSportEventParticipantsUseCase(agenda),
            ManageStandaloneSportEventParticipantsUseCase(agenda), SaveSportEventAttendanceUseCase(agenda),
            SaveSportEventPublicationUseCase(agenda), SaveStandaloneSportEventRegistrationUseCase(agenda),
            SaveSportEventJoinRequestUseCase(editor), DeleteEditableSportEventUseCase(editor),
            SynchronizePendingAttendanceReminderUseCase(notifications),
            SynchronizeAttendanceConfirmationRemindersUseCase(notifications),
            SynchronizeAttendanceChangeNotificationsUseCase(notifications),
            SynchronizeNewClubEventNotificationsUseCase(notifications),
            SportEventChangeNotifier(),
            GetCreditOverviewUseCase(RemoteCreditsRepository(auth.authRepository, HttpCreditsRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)),
        )
    }

    @Test
    @Config(qualifiers = "w411dp-h1600dp")
    fun `a join request to the manager's club is a Home card whose accept calls the shell`() {
        val ana = runBlocking { ClubsTestGraph(backend.serviceUrl).register("ana") }
        val bob = runBlocking { ClubsTestGraph(backend.serviceUrl).register("bob") }
        // Writes directly into the server's store under its lock, giving the manager 2000 through
        // an AccesoDiario movement; 2000 is the club cost that CreditsJobsTest reads from the
        // overview.
        synchronized(backend.store) { backend.store.addCreditMovement(ana.userId, "AccesoDiario", 2000) }
        val clubId = (runBlocking { ana.create("Club Retiro") } as CreateClubResult.Success).clubId
        // The join request must succeed, so the manager's club carries one pending request.
        assertEquals(ClubMembershipRequestResult.Success, runBlocking { bob.membership.request(clubId) })
        // The clubs are loaded after the request, so the list passed to HomeRoute includes it.
        val clubs = runBlocking { ana.clubs() }.clubs
        // Collects the (clubId, userId) pairs that onApproveMember receives.
        val approved = mutableListOf<Pair<Int, Int>>()

        compose.setContent {
            HomeRoute(
                contentPadding = PaddingValues(), clubs = clubs, currentClubUserId = ana.userId,
                pendingSupport = PendingSupportSummary(problems = 1, suggestions = 0), pendingSupportLoadError = false,
                onPendingSupportSelected = {}, onPendingSupportRetry = {}, savingMemberStatusUserId = null,
                memberLimitReached = false, onApproveMember = { club, user -> approved += club to user },
                onRejectMember = { _, _ -> }, onOpenPlayerRatings = {}, onOpenRoundsAt = { _, _, _ -> },
                onOpenPendingFines = { _, _ -> }, onOpenMemberProfile = {}, onConfirmAttendance = { _, _ -> false },
                onSubmitAttendance = {}, onOpenNextMatchAt = { _, _, _ -> }, onOpenLocationInMaps = {},
                onEditSportEvent = {}, onOpenDashboardSportEvent = {}, agendaViewModel = agendaViewModel(ana),
            )
        }

        compose.onNodeWithText(texts.translate(TranslationKey.HomePendingSupportTitle)).assertExists()
        compose.onNodeWithText(texts.translate(TranslationKey.HomeClubJoinRequestsTitle)).assertExists()
        // The request card reads display name · club name, and AuthTestGraph.registerUser creates
        // the display name by upper-casing the first letter of the username. Exactly one such node
        // must exist.
        compose.onAllNodesWithText("Bob · Club Retiro").assertCountEquals(1)
        // onNodeWithText requires exactly one node with the accept label, so a second accept
        // button would make this line fail.
        compose.onNodeWithText(texts.translate(TranslationKey.CommonAccept)).performClick()
        // The click must reach the shell's callback once, with the club and the requesting user.
        assertEquals(listOf(clubId to bob.userId), approved)
    }
}
