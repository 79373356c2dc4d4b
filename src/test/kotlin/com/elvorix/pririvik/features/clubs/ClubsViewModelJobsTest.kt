/*
 * Exercises the Club tab's ClubsViewModel from end to end. Each test signs up users through
 * ClubsTestGraph, calls the view model's event handlers and polls its uiState until the expected
 * outcome appears. Requests go to a BackendStandIn server started for each test. View-model
 * coroutines advance only when awaitState idles Robolectric's main looper. Some checks read
 * uiState straight after a call, without waiting, which asserts that those rules are applied
 * before any request is sent. One test also renders ClubAdminActions with the compose rule, to
 * check the text shown after a refused delete.
 */
package com.elvorix.pririvik.features.clubs

import android.os.Looper
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.features.clubs.domain.*
import com.elvorix.pririvik.features.clubs.presentation.ClubAdminAction
import com.elvorix.pririvik.features.clubs.presentation.ClubAdminActions
import com.elvorix.pririvik.features.clubs.presentation.ClubsError
import com.elvorix.pririvik.features.clubs.presentation.ClubsUiState
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.clubs.presentation.clubTeamDraftStateKey
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.addCreditMovement

/** The Club tab's jobs through ClubsViewModel, built with the use cases core/di gives it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClubsViewModelJobsTest {
    /**
     * Hosts the composable content for the test that checks the refused-delete message.
     */
    @get:Rule
    val compose = createComposeRule()
    private val backend = BackendStandIn.start(port = 0)

    @After
    fun stop() = backend.stop()

    /** One signed-in app and its ClubsViewModel. */
    private fun viewModel(username: String, credits: Long = 0): ClubsViewModel {
        val user = runBlocking { ClubsTestGraph(backend.serviceUrl).register(username) }
        // Books the credits even when the amount is 0. The user is looked up by name in the store,
        // and !! fails the test if registration left no such user.
        synchronized(backend.store) { backend.store.addCreditMovement(backend.store.userByIdentifier(username)!!.id, "AccesoDiario", credits) }
        return user.viewModel()
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s plus idle time. Each round idles the
     * main looper so that queued coroutines and state updates run.
     */
    private fun ClubsViewModel.awaitState(until: (ClubsUiState) -> Boolean): ClubsUiState {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until(uiState.value)) return uiState.value
            Thread.sleep(20)
        }
        // When the condition never holds, the last state is returned, so the caller's assertion
        // fails instead of the test hanging.
        return uiState.value
    }

    @Test
    fun `a club without a name is refused before any request`() {
        val vm = viewModel("ana")
        vm.awaitState { !it.isLoadingSports }
        vm.onCreateClubNameChanged("   ")
        // State is read straight after submit, with no wait, so a blank name must be refused at
        // once: the error is set, no creation is in progress and the created signal is still 0.
        vm.onCreateClubSubmit()
        val state = vm.uiState.value
        assertTrue(state.createClubNameError)
        assertFalse(state.isCreatingClub)
        assertTrue(state.createClubCreatedSignal == 0)
    }

    @Test
    fun `a created club is listed, selected and made the default`() {
        val vm = viewModel("bea", credits = 2000)
        // Creation needs a sport loaded into the form, and the 2000 credits pay for the club.
        vm.awaitState { !it.isLoading && it.createClubSport != null }
        vm.onCreateClubNameChanged("Padel Bea")
        vm.onCreateClubSubmit()
        // The signal counts completed creations, so 1 means this first club was created.
        val state = vm.awaitState { it.createClubCreatedSignal == 1 && it.clubs.isNotEmpty() }
        val club = state.clubs.single { it.name == "Padel Bea" }
        vm.onClubSelected(club.id)
        vm.onSetDefaultClubSelected()
        assertTrue(vm.awaitState { it.defaultClubId == club.id && !it.isSavingDefaultClub }.defaultClubId == club.id)
    }

    private fun ClubsViewModel.createClub(name: String): Int {
        awaitState { !it.isLoading && it.createClubSport != null }
        onCreateClubNameChanged(name)
        onCreateClubSubmit()
        // Waits until the new club is listed and some club is selected, then returns the id of the
        // club with this name.
        return awaitState { state -> state.clubs.any { it.name == name } && state.selectedClubId != null }.clubs.single { it.name == name }.id
    }

    /**
     * Waits until the session's user id appears in state, then returns it.
     */
    private fun ClubsViewModel.userId(): Int = awaitState { it.currentUserId != null }.currentUserId!!

    /** ana's club with bob as an active member (bob asks through the search, ana approves as the home card does). */
    private fun clubWithMember(): Triple<ClubsViewModel, ClubsViewModel, Int> {
        val ana = viewModel("ana", credits = 2000)
        val clubId = ana.createClub("Retiro FC")
        val bob = viewModel("bob")
        bob.awaitState { !it.isLoading }
        // bob opens the request form and searches. Picking a result sends the request.
        bob.onMembershipRequestFormSelected()
        bob.onMembershipRequestQueryChanged("retiro")
        bob.awaitState { it.membershipRequestResults.isNotEmpty() }
        bob.onMembershipRequestClubSelected(clubId)
        // Waits for the sent signal and for the reloaded list, which now holds the pending club.
        bob.awaitState { it.membershipRequestSentSignal == 1 && it.clubs.isNotEmpty() && !it.isLoading }
        // ana approves as manager. The next wait lasts until bob is listed as no longer pending.
        ana.approveMember(clubId, bob.userId())
        ana.awaitState { state -> state.clubs.single().members.any { it.id == bob.userId() && !it.isPendingValidation } }
        return Triple(ana, bob, clubId)
    }

    /**
     * seasonId 0 asks for a new period with a fixed start date; any other id edits that season and
     * sends no start date. Fees, points and vote values are fixed, so callers vary only the name,
     * the id and pointsPerWin.
     */
    private fun season(name: String?, seasonId: Int, pointsPerWin: Int = 3) = ClubSeasonSettingsUpdate(
        createNewPeriod = seasonId == 0, periodName = name, periodStartDate = LocalDate(2026, 9, 1).takeIf { seasonId == 0 },
        clubName = "Retiro FC", clubSportInfo = ClubsTestGraph.Padel, maxMembers = null, weatherForecast = false,
        reserveGoalkeepers = false, location = null, locationPoint = null, monthlyFee = Money(15.0), sportEventPrice = Money(0.0),
        paymentDueDay = 5, attendanceConfirmationDays = 2, eventPublicationPolicy = ClubEventPublicationPolicy.EventDay,
        sportEventPlayerLimit = null, closedLineupPlayerLimit = null, seasonId = seasonId, pointsPerWin = pointsPerWin,
        pointsPerDraw = 1, pointsPerLoss = 0, individualGoalsEnabled = true, assistsEnabled = false, firstVoteValue = 3,
        secondVoteValue = 2, thirdVoteValue = 1, sportInfo = ClubsTestGraph.Padel,
    )

    @Test
    fun `a club found by name receives a membership request`() {
        val (_, bob, clubId) = clubWithMember()
        // bob's state was last loaded before ana approved him, so his view still shows the club as
        // Pending.
        assertEquals(listOf(clubId), bob.uiState.value.clubs.map { it.id })
        assertEquals(ClubMembershipStatus.Pending, bob.uiState.value.clubs.single().membershipStatus)
    }

    @Test
    fun `a refused delete says why, a member leaves the club, the manager archives and reactivates it`() {
        val (ana, bob, clubId) = clubWithMember()
        // Renders the admin actions for ana's first club so that the message they show can be
        // checked.
        compose.setContent { ana.uiState.collectAsState().value.clubs.firstOrNull()?.let { ClubAdminActions(it, ana) } }
        ana.onClubAdminActionConfirmed(ClubAdminAction.Delete)
        ana.awaitState { !it.isDeletingClub }
        // bob's membership keeps the club non-empty, so the delete is refused and the translated
        // not-empty message is shown.
        compose.onNodeWithText(TranslationManager().translate(TranslationKey.ClubsDeleteClubNotEmpty)).assertExists()
        // bob reloads so that his state picks up the approval and shows the club as Active.
        bob.retry()
        bob.awaitState { it.selectedClubId == clubId && it.clubs.single().membershipStatus == ClubMembershipStatus.Active }
        // bob removes himself, after which his club list is empty.
        bob.onMemberRemoved(bob.userId(), LocalDate(2026, 3, 1))
        assertEquals(emptyList<Any>(), bob.awaitState { it.savingMemberStatusUserId == null && it.clubs.isEmpty() }.clubs)

        // Archiving and then reactivating each finish when the archive flag clears and isArchived
        // has flipped.
        ana.onClubAdminActionConfirmed(ClubAdminAction.Archive)
        assertTrue(ana.awaitState { !it.isChangingClubArchiveState && it.clubs.single().isArchived }.clubs.single().isArchived)
        ana.onClubAdminActionConfirmed(ClubAdminAction.Reactivate)
        assertFalse(ana.awaitState { !it.isChangingClubArchiveState && !it.clubs.single().isArchived }.clubs.single().isArchived)
    }

    @Test
    fun `a manager edits a member's profile`() {
        val (ana, bob, _) = clubWithMember()
        val bobId = bob.userId()
        ana.onMemberProfileSaved(ClubMemberProfileUpdate(bobId, "Roberto", "rob@example.org", null, 9, "forward", null))
        // memberProfileSavedSignal reaches 1 after the first saved profile.
        val member = ana.awaitState { it.memberProfileSavedSignal == 1 }.clubs.single().members.single { it.id == bobId }
        assertEquals(listOf("Roberto", "rob@example.org", 9, "forward"), listOf(member.name, member.email, member.shirtNumber, member.position))
    }

    @Test
    fun `a manager grants a member a permission`() {
        val (ana, bob, _) = clubWithMember()
        // Permissions are loaded only when viewed, so the test waits for them before adding a
        // user.
        ana.onPermissionsViewed()
        ana.awaitState { it.permissions != null }
        ana.onPermissionUserAdded("manage_users", bob.userId())
        // Waits until the save has finished and bob holds the manage_users action code.
        val permissions = ana.awaitState { it.savingPermissionsUserId == null && it.permissions!!.members.any { m -> "manage_users" in m.actionCodes && m.member.id == bob.userId() } }.permissions!!
        assertEquals(setOf("manage_users"), permissions.members.single { it.member.id == bob.userId() }.actionCodes)
    }

    @Test
    fun `a team's name and colour are drafted and saved`() {
        val ana = viewModel("ana", credits = 2000)
        val clubId = ana.createClub("Retiro FC")
        // Drafts are kept per club and team side under clubTeamDraftStateKey, and a changed draft
        // is marked dirty before any save.
        ana.onTeamConfigurationDraftChanged(clubId, ClubTeamSide.Home, "Azules", "1E88E5", "2026-01-01")
        assertTrue(ana.uiState.value.teamConfigurationDrafts.getValue(clubTeamDraftStateKey(clubId, ClubTeamSide.Home)).isDirty)
        // The padded name and the lowercase colour are expected to be saved trimmed and
        // upper-cased.
        ana.onSaveTeamConfiguration(ClubTeamSide.Home, " Azules ", "1e88e5", LocalDate(2026, 1, 1))
        val team = ana.awaitState { state -> state.teamConfigurationSavedSignal == 1 && state.clubs.single().teams.isNotEmpty() }.clubs.single().teams.single()
        assertEquals(Triple("Azules", "1E88E5", LocalDate(2026, 1, 1)), Triple(team.name, team.colorHex, team.effectiveFrom))
    }

    @Test
    fun `a season is created, then its settings are changed`() {
        val ana = viewModel("ana", credits = 2000)
        ana.createClub("Retiro FC")
        // seasonId 0 creates a season, and after the save the view moves to the NextMatch menu
        // option.
        ana.onSaveSeasonSettings(season("2026-27", seasonId = 0))
        val created = ana.awaitState { it.seasonSettingsSavedSignal == 1 }
        assertEquals("NextMatch", created.selectedMenuOptionName)
        val seasonId = created.clubs.single().seasonSettings!!.id
        // The second save edits the created season by its id and changes points per win from 3 to
        // 2. The signal reaching 2 marks this second save.
        ana.onSaveSeasonSettings(season("2026-27", seasonId, pointsPerWin = 2))
        val club = ana.awaitState { it.seasonSettingsSavedSignal == 2 }.clubs.single()
        // The monthly fee of 15.0 comes from the settings saved with the season.
        assertEquals(Triple("2026-27", 2, 15.0), Triple(club.seasonSettings!!.name, club.seasonSettings!!.pointsPerWin, club.monthlyFee.amount))
    }

    @Test
    fun `settings and team drafts the rules refuse never reach the backend, and the owner cannot leave`() {
        val ana = viewModel("ana", credits = 2000)
        ana.createClub("Retiro FC")
        // A blank period name is refused without starting a save, checked straight after the call.
        ana.onSaveSeasonSettings(season(name = " ", seasonId = 0))
        assertEquals(ClubsError.InvalidSeasonSettings to false, ana.uiState.value.let { it.error to it.isSavingSeasonSettings })
        // A colour with a leading # is refused as InvalidTeamConfiguration, and no team side is
        // marked as saving.
        ana.onSaveTeamConfiguration(ClubTeamSide.Away, "Rojos", "#FF0000", LocalDate(2026, 1, 1))
        assertEquals(ClubsError.InvalidTeamConfiguration to null, ana.uiState.value.let { it.error to it.savingTeamSideName })

        // Unlike the checks above, the owner leaving reaches the server, so this error needs
        // awaitState; it surfaces as SaveFailed.
        ana.onMemberRemoved(ana.userId(), LocalDate(2026, 3, 1))
        assertEquals(ClubsError.SaveFailed, ana.awaitState { it.savingMemberStatusUserId == null && it.error != null }.error)
    }
}
