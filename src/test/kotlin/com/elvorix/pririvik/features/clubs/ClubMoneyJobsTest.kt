/*
 * Drives the club money and activity features through ClubsViewModel against a BackendStandIn.
 * JUnit builds a new instance for each test, so the field initializers run again every time: they
 * start a backend, register two users, create a club that bob joins, and play round 1 of a new
 * season. Each test builds view models with viewModel() and polls them with awaitState, because
 * the view model works asynchronously on the Robolectric main looper. Some tests also read or
 * write backend.store directly, under its lock, to set up state or to check what reached the
 * backend. Two tests also render the Compose panels from live state.
 */
package com.elvorix.pririvik.features.clubs

import android.os.Looper
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.core.image.KtorRemoteImageLoader
import com.elvorix.pririvik.core.image.RemoteImageLoader
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.clubs.domain.*
import com.elvorix.pririvik.features.clubs.presentation.ClubAttendancePanel
import com.elvorix.pririvik.features.clubs.presentation.ClubAttendanceView
import com.elvorix.pririvik.features.clubs.presentation.ClubCreditSection
import com.elvorix.pririvik.features.clubs.presentation.ClubCreditsPanel
import com.elvorix.pririvik.features.clubs.presentation.ClubFinesActions
import com.elvorix.pririvik.features.clubs.presentation.ClubFinesPanel
import com.elvorix.pririvik.features.clubs.presentation.ClubPaymentsPanel
import com.elvorix.pririvik.features.clubs.presentation.ClubPlayerOfMonthPanel
import com.elvorix.pririvik.features.clubs.presentation.ClubPlayerRatingsPanel
import com.elvorix.pririvik.features.clubs.presentation.ClubCreditUiError
import com.elvorix.pririvik.features.clubs.presentation.ClubMenuOption
import com.elvorix.pririvik.features.clubs.presentation.ClubsUiState
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.StandInParticipant
import pririvik.stubs.backend.StandInSportEvent
import pririvik.stubs.backend.addCreditMovement
import java.time.LocalTime

/**
 * The Club tab's credits, attendance, payments, fines, player of the month and ratings
 * through ClubsViewModel joined as core/di joins it, against the stand-in. Ana manages
 * the club, Bob is a member; round 1 of the open season was won by Ana's side 2-1.
 */
@RunWith(RobolectricTestRunner::class)
class ClubMoneyJobsTest {
    /**
     * The compose rule is only used by the tests that call setContent.
     */
    @get:Rule
    val compose = createComposeRule()
    /**
     * The backend is reached only through backend.serviceUrl, which each ClubsTestGraph receives.
     */
    private val backend = BackendStandIn.start(port = 0)
    /**
     * Each user has its own ClubsTestGraph, so each repository and view model acts as that user;
     * the Forbidden results in the season tests depend on this.
     */
    private val ana = runBlocking { ClubsTestGraph(backend.serviceUrl).register("ana") }
    private val bob = runBlocking { ClubsTestGraph(backend.serviceUrl).register("bob") }
    /**
     * Field initializers run in declaration order, so both users exist before ana creates the
     * club. Bob's request followed by ana's validation makes bob a member.
     */
    private val clubId = runBlocking {
        // Every direct access to the store in these tests holds the store's lock. The ana.userId,
        // "AccesoDiario", 2000 movement is added before the club is created.
        synchronized(backend.store) { backend.store.addCreditMovement(ana.userId, "AccesoDiario", 2000) }
        val id = (ana.create("Jueves FC") as CreateClubResult.Success).clubId
        bob.membership.request(id)
        ana.members.validateMember(id, bob.userId)
        id
    }
    /**
     * createNewPeriod = true together with seasonId = 0 opens a new season. monthlyFee 20.0 later
     * becomes the payments default amount of "20.00", and pointsPerWin 3 with pointsPerLoss 0
     * decides the player-of-the-month points.
     */
    private val seasonId = runBlocking {
        val settings = ClubSeasonSettingsUpdate(
            createNewPeriod = true, periodName = "2026", clubName = "Jueves FC", clubSportInfo = ClubsTestGraph.Padel,
            maxMembers = null, weatherForecast = false, reserveGoalkeepers = false, location = null, locationPoint = null,
            monthlyFee = Money(20.0), sportEventPrice = Money(0.0), paymentDueDay = 5, attendanceConfirmationDays = 2,
            eventPublicationPolicy = ClubEventPublicationPolicy.EventDay, sportEventPlayerLimit = null,
            closedLineupPlayerLimit = null, seasonId = 0, pointsPerWin = 3, pointsPerDraw = 1,
            pointsPerLoss = 0, individualGoalsEnabled = true, assistsEnabled = false, firstVoteValue = 3,
            secondVoteValue = 2, thirdVoteValue = 1, sportInfo = ClubsTestGraph.Padel,
        )
        // The Success result carries the club list, and the single club's seasonSettings id is the
        // season that was just opened.
        val season = (SaveSeasonSettingsUseCase(ana.repository)(clubId, settings) as SaveSeasonSettingsResult.Success).clubs.single().seasonSettings!!.id
        val rounds = ManageClubRoundsUseCase(ana.repository)
        // Round 1 puts ana on Home and bob on Away, and Home wins 2-1. This gives Ana 3 points and
        // Bob 0, and the played round is what the first test reads as a credit balance of 1.
        rounds.addClubPlayer(clubId, season, 1, ana.userId, "forward", ClubTeamSide.Home)
        rounds.addClubPlayer(clubId, season, 1, bob.userId, "forward", ClubTeamSide.Away)
        rounds.updateScore(clubId, season, 1, homeScore = 2, awayScore = 1)
        season
    }

    /**
     * Only the last test calls startKoin, but stopKoin runs after every test, before the backend
     * is stopped.
     */
    @After
    fun stop() {
        stopKoin()
        backend.stop()
    }

    /** The app's ClubsViewModel for [user], with the club selected once the clubs are loaded. */
    private fun viewModel(user: ClubsTestGraph): ClubsViewModel =
        user.viewModel().apply {
            awaitState { !it.isLoading && it.clubs.isNotEmpty() }
            onClubSelected(clubId)
        }

    /**
     * Polls up to 500 times. Each pass idles the main looper so posted work runs, checks the
     * condition, and otherwise sleeps 20 ms, which is about 10 s at most. If the condition never
     * holds, it returns the last state anyway, so the caller's assertion is what reports the
     * failure.
     */
    private fun ClubsViewModel.awaitState(until: (ClubsUiState) -> Boolean): ClubsUiState {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until(uiState.value)) return uiState.value
            Thread.sleep(20)
        }
        return uiState.value
    }

    /**
     * Writes the club's creditBalance straight into the store without going through the app, so a
     * test can fix the balance before a purchase.
     */
    private fun setClubCredits(balance: Int) = synchronized(backend.store) { backend.store.clubs.clubs.getValue(clubId).creditBalance = balance }

    /** Opens a locked option as a manager does: it leads to the credits, where its unlock is bought. */
    private fun ClubsViewModel.unlockAndOpen(option: ClubMenuOption, feature: ClubCreditFeature) {
        // A balance of 10 keeps the purchase below from being refused; the first test shows that
        // Payments succeeds with 5.
        setClubCredits(10)
        // While the option is locked, selecting it moves to the credits screen, as the first test
        // asserts; onClubCreditsViewed then loads the plans.
        onMenuOptionSelected(option.name)
        onClubCreditsViewed()
        // Waits until the plans are loaded. single() fails unless exactly one plan unlocks this
        // feature.
        val plan = awaitState { it.clubCredits != null && !it.isLoadingClubCredits }.clubCredits!!.plans.single { it.feature == feature }
        onClubCreditPlanPurchased(plan)
        // The unlock has to appear on the club before the option is selected again; selecting it
        // now opens the option itself instead of the credits.
        awaitState { feature in it.clubs.single().clubCreditUnlocks }
        onMenuOptionSelected(option.name)
    }

    @Test
    fun `a locked option leads to the credits, where an unlock is refused for want of credits, then bought`() {
        val vm = viewModel(ana)
        // Payments is still locked, so selecting it switches to ClubCredits and its Features
        // section, as the next line asserts.
        vm.onMenuOptionSelected(ClubMenuOption.Payments.name)
        assertEquals(ClubMenuOption.ClubCredits.name to ClubCreditSection.Features, vm.uiState.value.let { it.selectedMenuOptionName to it.clubCreditSection })
        vm.onClubCreditsViewed()
        val plan = vm.awaitState { it.clubCredits != null }.clubCredits!!.plans.single { it.feature == ClubCreditFeature.Payments }
        assertEquals(1, vm.uiState.value.clubCredits!!.balance) // the played round's reward
        vm.onClubCreditPlanPurchased(plan)
        // A balance of 1 is not enough for the Payments plan, so the purchase surfaces
        // InsufficientBalance.
        assertEquals(ClubCreditUiError.InsufficientBalance, vm.awaitState { it.clubCreditError != null }.clubCreditError)

        // With 5 credits the same plan succeeds and the balance drops to 3, so the plan costs 2.
        setClubCredits(5)
        vm.onClubCreditPlanPurchased(plan)
        // Waits for both the purchase flag to clear and the new balance, so the unlocks are read
        // after the refresh.
        val bought = vm.awaitState { it.purchasingClubCreditPlanId == null && it.clubCredits!!.balance == 3 }
        assertEquals(setOf(ClubCreditFeature.Payments), bought.clubs.single().clubCreditUnlocks)
        // Now that Payments is unlocked, selecting it stays on Payments.
        vm.onMenuOptionSelected(ClubMenuOption.Payments.name)
        assertEquals(ClubMenuOption.Payments.name, vm.uiState.value.selectedMenuOptionName)
    }

    @Test
    fun `attendance lists who played each round, and an activity's result, participant and deletion are kept`() {
        // Inserts a standalone activity into the store with round -1, with bob already attending.
        // The -1 passed to the attendance calls below is the same value.
        val activity = synchronized(backend.store) {
            backend.store.sportEvents.add(
                StandInSportEvent(
                    clubId = clubId, season = 0, round = -1, sportId = 1, name = "Carrera", date = java.time.LocalDate.now(),
                    time = LocalTime.NOON, timeZone = "Europe/Madrid", location = "Retiro", organizerUserId = ana.userId, resultType = "points",
                ).apply { participants += StandInParticipant(bob.userId, attendanceStatus = "attending") },
            )
        }
        val vm = viewModel(ana)
        vm.unlockAndOpen(ClubMenuOption.Attendance, ClubCreditFeature.Attendance)
        vm.onAttendanceViewed()
        val attendance = vm.awaitState { it.attendance != null }.attendance!!
        // Only round 1 has been played, by ana and bob. That gives one round with 2 attendees, and
        // both players have played == 1.
        assertEquals(listOf(1 to 2), attendance.rounds.map { it.number to it.attendees })
        assertEquals(setOf(ana.userId, bob.userId), attendance.players.filter { it.played == 1 }.map { it.id }.toSet())

        // Stores a result of 42 for bob in the activity; the last two arguments are null.
        vm.onAttendanceResultSaved(-1, bob.userId, 42, null, null)
        val saved = vm.awaitState { !it.isSavingAttendanceResult && it.attendance!!.independentEvents.single().attendees.single().resultValue == 42L }
        assertEquals(42L, saved.attendance!!.independentEvents.single().attendees.single().resultValue)
        // Reading the store checks that the value reached the backend, not only the view model's
        // state.
        assertEquals(42L, synchronized(backend.store) { activity.participant(bob.userId)!!.resultValue })

        // An added attendee's row is named; an add refused (Bob is already in) shows the panel's message until a removal succeeds.
        val cris = runBlocking { ClubsTestGraph(backend.serviceUrl).register("cris") }
        // Renders the attendance panel from live state so the test can assert on its text.
        compose.setContent { ClubAttendancePanel(vm.uiState.collectAsState().value, vm) }
        vm.onAttendanceViewSelected(ClubAttendanceView.Activities)
        // The helper types a query and then advances the main looper by 300 ms, so a search
        // scheduled within that delay runs. It waits until the user appears in the results, adds
        // them, and waits for the add to finish.
        fun add(query: String, userId: Int) {
            vm.onAttendanceParticipantSearchQueryChanged(-1, query)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
            vm.awaitState { state -> state.attendanceParticipantSearchResults.any { it.id == userId } }
            vm.onAttendanceParticipantAdded(-1, userId)
            vm.awaitState { !it.isAddingAttendanceParticipant }
        }
        // The expected message comes from TranslationManager, so the assertion follows the
        // translations.
        val saveError = TranslationManager().translate(TranslationKey.CommonSaveError)
        add("cri", cris.userId)
        compose.onNodeWithText("Cris").assertExists()
        // Bob is already a participant, so this add is refused and the panel shows the save error.
        add("bob", bob.userId)
        compose.onNodeWithText(saveError).assertExists()

        // A successful removal clears the error, and the store is left with cris as the only
        // participant.
        vm.onAttendanceParticipantRemoved(-1, bob.userId)
        vm.awaitState { !it.isRemovingAttendanceParticipant }
        assertEquals(listOf(cris.userId), synchronized(backend.store) { activity.participants.map { it.userId } })
        compose.onNodeWithText(saveError).assertDoesNotExist()
        // Deleting the activity empties independentEvents in the state and removes the event from
        // the store.
        vm.onAttendanceEventDeleted(-1)
        assertTrue(vm.awaitState { !it.isDeletingAttendanceEvent }.attendance!!.independentEvents.isEmpty())
        assertEquals(null, synchronized(backend.store) { backend.store.sportEvents[activity.id] })
    }

    @Test
    fun `a month is marked paid, exempted and freed by a manager, and a member only sees it`() {
        val vm = viewModel(ana)
        vm.unlockAndOpen(ClubMenuOption.Payments, ClubCreditFeature.Payments)
        vm.onPaymentsViewed()
        val payments = vm.awaitState { it.payments != null }.payments!!
        // The first month listed is the one used for every change below.
        val month = payments.months.first()
        // The default amount is the "20.00" derived from monthlyFee Money(20.0), and canManage is
        // true because ana manages the club.
        assertEquals("20.00" to true, payments.defaultAmount to payments.canManage)
        fun bobsPayment() = vm.uiState.value.payments!!.members.single { it.userId == bob.userId }.payments[month.key]
        // Builds a change for bob in the chosen month. An amount of null is used only for
        // deletion.
        fun change(amount: String?) = ClubPaymentChange(seasonId, bob.userId, month.year, month.month, amount)

        vm.onPaymentSaved(change("20.00"))
        vm.awaitState { !it.isSavingPayment && bobsPayment() != null }
        assertEquals("20.00", bobsPayment()!!.amount)
        // An amount of "0.00" marks the month exempt rather than paid.
        vm.onPaymentSaved(change("0.00"))
        vm.awaitState { !it.isSavingPayment && bobsPayment()?.isExempt() == true }
        assertTrue(bobsPayment()!!.isExempt())
        // Deleting removes bob's entry for the month, so the lookup returns null.
        vm.onPaymentDeleted(change(null))
        vm.awaitState { !it.isSavingPayment && bobsPayment() == null }
        assertEquals(null, bobsPayment())

        // The club already holds the Payments unlock that ana bought earlier in this test.
        val member = viewModel(bob)
        member.onMenuOptionSelected(ClubMenuOption.Payments.name)
        member.onPaymentsViewed()
        val own = member.awaitState { it.payments != null }.payments!!
        // A member sees only his own row and cannot manage.
        assertEquals(false to listOf(bob.userId), own.canManage to own.members.map { it.userId })
        member.onPaymentSaved(change("20.00"))
        // A member's save is refused, and the refusal shows up as paymentsSaveFailed.
        assertTrue(member.awaitState { it.paymentsSaveFailed }.paymentsSaveFailed)
    }

    @Test
    fun `a fine is added once, shown to its player from the home card, and paid`() {
        val vm = viewModel(ana)
        vm.unlockAndOpen(ClubMenuOption.Fines, ClubCreditFeature.Fines)
        vm.onFinesViewed()
        vm.awaitState { it.fines != null }
        // The fine is for bob in round 1, with concept "Late", amount "5.00" and no penalty.
        val fine = ClubFinesMutation(ClubFinesMutationMethod.Create, "create_fine", seasonId, 1, bob.userId, "Late", "5.00", penalty = 0)
        vm.onFinesMutation(fine)
        assertEquals(1, vm.awaitState { !it.isSavingFine && it.fines!!.fines.isNotEmpty() }.fines!!.summary.pendingCount)
        // Sending the same Create mutation again raises finesConflict and adds no second fine.
        vm.onFinesMutation(fine)
        assertTrue(vm.awaitState { !it.isSavingFine }.finesConflict)

        val player = viewModel(bob)
        // This is the home-card path: it selects the Fines option filtered to Pending, as asserted
        // without waiting.
        player.openPendingFines(clubId, seasonId)
        assertEquals(ClubMenuOption.Fines.name to ClubFineStatus.Pending, player.uiState.value.let { it.selectedMenuOptionName to it.finesStatus })
        player.onFinesViewed()
        // Bob sees his fine, and its null paymentDate means it is unpaid.
        assertEquals(listOf("Late" to null), player.awaitState { it.fines != null }.fines!!.fines.map { it.concept to it.paymentDate })

        val stored = vm.uiState.value.fines!!.fines.single()
        // The original* fields identify the stored row to update; the only new value is
        // paymentDate.
        vm.onFinesMutation(
            ClubFinesMutation(
                ClubFinesMutationMethod.Update, "update_fine", stored.season, stored.round, stored.userId, stored.concept, stored.amount,
                paymentDate = "2026-01-10", penalty = stored.penalty, originalSeason = stored.season, originalRound = stored.round,
                originalUserId = stored.userId, originalConcept = stored.concept,
            ),
        )
        // Once paid, the summary has paidCount 1 and paidAmount "5.00".
        val paid = vm.awaitState { !it.isSavingFine && it.fines!!.summary.paidCount == 1 }.fines!!
        assertEquals(listOf("2026-01-10"), paid.fines.map { it.paymentDate })
        assertEquals("5.00", paid.summary.paidAmount)

        // seasonId + 99 is a season the club does not have, so loading the fines fails.
        vm.onFinesSeasonSelected(seasonId + 99)
        assertTrue(vm.awaitState { !it.isLoadingFines }.finesLoadFailed)
    }

    @Test
    fun `the player of the month comes from the month's results`() {
        val vm = viewModel(ana)
        vm.unlockAndOpen(ClubMenuOption.PlayerOfMonth, ClubCreditFeature.PlayerOfMonth)
        vm.onPlayerOfMonthViewed()
        val month = vm.awaitState { it.playerOfMonth != null }.playerOfMonth!!
        // In round 1 ana's Home side won 2-1. With 3 points per win and 0 per loss, that gives Ana
        // 3 and Bob 0.
        assertEquals(listOf("Ana" to 3, "Bob" to 0), month.entries.map { it.displayName to it.points })
    }

    @Test
    fun `the home card opens the ratings, where a rating is given, replaced and deleted, and reminders muted`() {
        val vm = viewModel(ana)
        // Before anything is rated, the club's home card shows 1 pending player rating.
        assertEquals(1, vm.uiState.value.clubs.single().pendingPlayerRatingsCount)
        // openPlayerRatings selects RatePlayers at once, without waiting for the looper.
        vm.openPlayerRatings(clubId)
        assertEquals(ClubMenuOption.RatePlayers.name, vm.uiState.value.selectedMenuOptionName)
        vm.onPlayerRatingsViewed()
        // Bob is the only player ana can rate, and he has no rating yet.
        assertEquals(listOf(bob.userId to null), vm.awaitState { it.playerRatings != null }.playerRatings!!.players.map { it.playerId to it.rating })
        fun bobsRating() = vm.uiState.value.playerRatings!!.players.single().rating

        vm.onPlayerRatingSelected(bob.userId, 4)
        vm.awaitState { it.savingPlayerRatingUserId == null && bobsRating() == 4 }
        // A second selection replaces the first: the store holds a single rating of 2, not two
        // ratings.
        vm.onPlayerRatingSelected(bob.userId, 2)
        vm.awaitState { it.savingPlayerRatingUserId == null && bobsRating() == 2 }
        assertEquals(listOf(2), synchronized(backend.store) { backend.store.playerRatings.map { it.rating } })
        vm.onPlayerRatingDeleted(bob.userId)
        vm.awaitState { it.savingPlayerRatingUserId == null && bobsRating() == null }
        assertEquals(null, bobsRating())

        // Turning reminders off is saved, and notificationsEnabled becomes false.
        vm.onPlayerRatingNotificationsChanged(false)
        assertEquals(false, vm.awaitState { !it.isSavingPlayerRatingNotifications }.playerRatings!!.notificationsEnabled)
    }

    @Test
    fun `the six panels show their data, and a star rates a player`() {
        val vm = viewModel(ana)
        // Loads the data for five panels and waits for all of them; the fines panel is rendered
        // without its data loaded.
        vm.onClubCreditsViewed()
        vm.onAttendanceViewed()
        vm.onPaymentsViewed()
        vm.onPlayerOfMonthViewed()
        vm.onPlayerRatingsViewed()
        vm.awaitState { it.clubCredits != null && it.attendance != null && it.payments != null && it.playerOfMonth != null && it.playerRatings != null }
        // Registers a RemoteImageLoader in Koin before setContent; stop() ends Koin after the
        // test.
        startKoin { modules(module { single<RemoteImageLoader> { KtorRemoteImageLoader(createApiHttpClient()) } }) }
        compose.setContent {
            val state = vm.uiState.collectAsState().value
            // The scrollable column lets performScrollTo reach panels that lie below the screen.
            Column(Modifier.verticalScroll(rememberScrollState())) {
                ClubCreditsPanel(state, vm::onClubCreditSectionSelected, vm::onClubCreditPlanPurchased)
                ClubAttendancePanel(state, vm)
                ClubPaymentsPanel(state, vm::onPaymentsSeasonSelected, vm::onPaymentSaved, vm::onPaymentDeleted)
                ClubFinesPanel(state, ClubFinesActions(vm::onFinesViewed, vm::onFinesSeasonSelected, vm::onFinesStatusSelected, vm::onFinesMutation), "Europe/Madrid")
                ClubPlayerOfMonthPanel(state, vm::onPlayerOfMonthSeasonSelected, vm::onPlayerOfMonthMonthSelected)
                ClubPlayerRatingsPanel(state, vm)
            }
        }
        val texts = TranslationManager()
        // performScrollTo fails when no node matches, so each substring lookup checks that its
        // panel shows that text.
        listOf(TranslationKey.CreditsAvailableBalance, TranslationKey.ClubsAttendanceTitle, TranslationKey.ClubsPaymentsApplyAmount, TranslationKey.ClubsFinesAdd, TranslationKey.ClubsPlayerRatingNotificationsTitle)
            .forEach { compose.onNodeWithText(texts.translate(it), substring = true).performScrollTo() }
        // The star's content description is the translated star label, then the value 4, then the
        // player name. Clicking it rates Bob 4.
        compose.onNodeWithContentDescription("${texts.translate(TranslationKey.ClubsPlayerRatingStar)} 4 Bob").performScrollTo().performClick()
        assertEquals(4, vm.awaitState { it.playerRatings!!.players.single().rating == 4 }.playerRatings!!.players.single().rating)
    }
}
