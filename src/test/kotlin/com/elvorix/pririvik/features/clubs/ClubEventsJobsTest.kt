/*
 * Drives the Club tab's panels through Ana's ClubsViewModel against a BackendStandIn server. The
 * panels covered are activities, next match, round creation, recommended lineups, rounds,
 * feedback, standings and statistics. Field initializers run in order for every test: they
 * register Ana and Bob, credit Ana, create her club, make Bob a validated member, and add an open
 * season. Each test seeds events straight into the store and calls view model handlers. awaitState
 * then pumps the main looper and polls uiState until the expected state appears. Some tests also
 * render ClubNextMatchPanel to check dialogs and buttons, and most end by checking the store
 * itself.
 */
package com.elvorix.pririvik.features.clubs

import android.os.Looper
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.features.clubs.domain.*
import com.elvorix.pririvik.features.clubs.presentation.ClubNextMatchPanel
import com.elvorix.pririvik.features.clubs.presentation.ClubsError
import com.elvorix.pririvik.features.clubs.presentation.ClubsUiState
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.sportevents.domain.CreateClubRoundUseCase
import com.elvorix.pririvik.features.sportevents.domain.GetClubRoundCreationTemplateResult
import com.elvorix.pririvik.features.sportevents.domain.GetClubRoundCreationTemplateUseCase
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantStatistics
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.StandInParticipant
import pririvik.stubs.backend.StandInSportEvent
import pririvik.stubs.backend.StoredSeason
import pririvik.stubs.backend.addCreditMovement
import java.time.LocalDate
import java.time.LocalTime

/** The Club tab's event panels through ClubsViewModel, joined as core/di joins it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClubEventsJobsTest {
    @get:Rule
    val compose = createComposeRule()
    /**
     * Port 0 gives each test instance its own server on a free port.
     */
    private val backend = BackendStandIn.start(port = 0)
    /**
     * Each user gets a separate ClubsTestGraph, so Ana and Bob act through different sessions on
     * the same server.
     */
    private val ana = runBlocking { ClubsTestGraph(backend.serviceUrl).register("ana") }
    private val bob = runBlocking { ClubsTestGraph(backend.serviceUrl).register("bob") }
    /**
     * Ana is credited 2000 under "AccesoDiario" before she creates the club. Bob must request
     * membership before Ana can validate him. The block yields the new club id.
     */
    private val clubId = runBlocking {
        synchronized(backend.store) { backend.store.addCreditMovement(ana.userId, "AccesoDiario", 2000) }
        val id = (ana.create("Jueves FC") as CreateClubResult.Success).clubId
        bob.membership.request(id)
        ana.members.validateMember(id, bob.userId)
        id
    }
    /**
     * Runs after clubId is set, because initializers run in declaration order. It appends an open
     * season labelled "2026" starting today and keeps its id for seasonal events.
     */
    private val seasonId = store { clubs.newSeasonId().also { clubs.clubs.getValue(clubId).seasons += StoredSeason(it, "2026", LocalDate.now()) } }

    @After
    fun stop() = backend.stop()

    /**
     * Runs block with the store as receiver while holding its lock, since server threads mutate
     * the same store.
     */
    private fun <T> store(block: pririvik.stubs.backend.StandInStore.() -> T): T = synchronized(backend.store) { backend.store.block() }

    /** A club event: a round of the season, or an activity (season 0) when [round] is negative. */
    private fun event(round: Int, days: Long = 3, score: Pair<Int, Int>? = null) = store {
        // Both Ana and Bob are participants, and Ana is the organizer. With no score the event
        // stays as created.
        sportEvents.add(
            StandInSportEvent(
                clubId = clubId, season = if (round < 0) 0 else seasonId, round = round, sportId = 1, name = "Jueves FC",
                date = LocalDate.now().plusDays(days), time = LocalTime.of(19, 0), timeZone = "Europe/Madrid",
                location = "Court", organizerUserId = ana.userId,
                participants = mutableListOf(StandInParticipant(ana.userId), StandInParticipant(bob.userId)),
            ),
        ).also { event ->
            if (score == null) return@also
            // For a played event both players attend: Ana is home and scores 2, Bob is away. The
            // scores are set and the event is marked finished. For example, score 2 to 1 makes
            // home 2 and away 1, so Ana's side wins.
            event.participants.forEach { it.attendanceStatus = "attending" }
            event.participants[0].teamSide = "home"
            event.participants[0].scoring = 2
            event.participants[1].teamSide = "away"
            event.homeScore = score.first
            event.awayScore = score.second
            event.status = "finished"
        }
    }

    /** Ana's app: her ClubsViewModel, her club selected. */
    private fun anaViewModel(): ClubsViewModel =
        ana.viewModel().also { vm -> vm.awaitState { state -> state.selectedClubId == clubId && !state.isLoading } }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds in all. If
     * the condition never holds, it returns the last state instead of throwing, so the caller's
     * assertion shows the mismatch.
     */
    private fun ClubsViewModel.awaitState(until: (ClubsUiState) -> Boolean): ClubsUiState {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until(uiState.value)) return uiState.value
            Thread.sleep(20)
        }
        return uiState.value
    }

    @Test
    fun `the club's open activities are listed, the finished ones are not`() {
        // Round -1 is an activity three days ahead. Round -2 was yesterday and is then marked
        // finished on the returned event.
        event(round = -1)
        event(round = -2, days = -1).status = "finished"
        val vm = anaViewModel()
        vm.onMenuOptionSelected("Activities")
        vm.onActivitiesViewed()
        val state = vm.awaitState { !it.isLoadingIndependentOpenEvents && it.independentOpenEvents.isNotEmpty() }
        // Only the open activity is listed.
        assertEquals(listOf(-1), state.independentOpenEvents.map { it.round })
    }

    @Test
    fun `the next match is called up, refused without a full lineup, then finished, closing its dialog and leaving the rounds`() {
        // Round 1 is in 3 days and round 2 in 10, so round 1 is the next match.
        event(round = 1)
        event(round = 2, days = 10)
        val vm = anaViewModel()
        vm.onMenuOptionSelected("NextMatch")
        vm.onNextMatchViewed()
        assertEquals(1, vm.awaitState { it.nextMatch != null }.nextMatch!!.round)
        // The compose-resources context provider must be registered before the panel is rendered.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java)
        // The panel is rendered only so the finish dialog's text can be checked for absence later.
        compose.setContent { vm.uiState.collectAsState().value.let { ClubNextMatchPanel(it.clubs.single(), it, vm, onEditSportEvent = {}) {} } }
        fun saved() = vm.awaitState { !it.isSavingNextMatch }
        // Each change is followed by saved(), which waits until the save ends before the next
        // call.
        vm.onNextMatchClubPlayerAdded(ana.userId); saved()
        vm.onNextMatchClubPlayerAdded(bob.userId); saved()
        vm.onNextMatchPlayerTeamChanged(ana.userId, null, ClubTeamSide.Home); saved()
        // Only Ana has a side at this point, so finishing must fail with
        // NextMatchIncompleteLineup.
        vm.onNextMatchFinished(SportEventResultSubmission.Score(2, 1))
        assertEquals(ClubsError.NextMatchIncompleteLineup, saved().error)

        vm.onNextMatchPlayerTeamChanged(bob.userId, null, ClubTeamSide.Away); saved()
        // Requesting the finish opens the dialog, and the frame advance lets it compose before the
        // result is submitted.
        vm.onNextMatchFinishRequested(); saved()
        compose.mainClock.advanceTimeByFrame()
        // The finish dialog holds text fields, so its result goes through the view model.
        vm.onNextMatchFinished(SportEventResultSubmission.Score(2, 1, listOf(SportEventParticipantStatistics(ana.userId, scoring = 2))))
        // After the finish, round 2 must become the next match and the only open seasonal event.
        val next = vm.awaitState { it.nextMatch?.round == 2 && it.seasonalOpenEvents.size == 1 }
        assertEquals(listOf(2), next.seasonalOpenEvents.map { it.round })
        compose.onNodeWithText(TranslationManager().translate(TranslationKey.ClubsNextMatchFinishMessage)).assertDoesNotExist()
        // Stored events are keyed as "jornada-<club>-<season>-<round>". Round 1 must be finished
        // at 2-1, with Ana's scoring of 2 kept.
        assertEquals(listOf("finished", 2, 1, 2), store { sportEvents["jornada-$clubId-$seasonId-1"]!!.let { listOf(it.status, it.homeScore, it.awayScore, it.participant(ana.userId)!!.scoring) } })
    }

    @Test
    fun `the season's first round is created from the empty next match and becomes the next match`() {
        val vm = anaViewModel()
        vm.onMenuOptionSelected("NextMatch")
        vm.onNextMatchViewed()
        vm.awaitState { !it.isLoadingNextMatch }
        var roundClubId: Int? = null
        compose.setContent {
            val state = vm.uiState.collectAsState().value
            ClubNextMatchPanel(state.clubs.single(), state, vm, onEditSportEvent = {}, onCreateClubRound = { roundClubId = it })
        }
        compose.onNodeWithText(TranslationManager().translate(TranslationKey.ClubsNextMatchCreateRound)).performClick()

        // The round form the main route opens for that club: its template, then sport_event.clubRound.
        val template = runBlocking { GetClubRoundCreationTemplateUseCase(ana.editor)(roundClubId!!) } as GetClubRoundCreationTemplateResult.Success
        runBlocking { CreateClubRoundUseCase(ana.editor)(clubId, template.draft) }
        // The round was created outside the view model, so its open events are reloaded before
        // checking.
        vm.refreshCurrentOpenEvents()
        assertEquals(1, vm.awaitState { it.nextMatch != null }.nextMatch?.round)
    }

    @Test
    fun `an anonymous guest joins, the recommended lineups are voted and the most voted one sets the sides`() {
        event(round = 1)
        // Recommended lineups are enabled by setting the club's flag directly in the store.
        store { clubs.clubs.getValue(clubId).recommendedLineup = true }
        val vm = anaViewModel()
        vm.onNextMatchViewed()
        vm.awaitState { it.nextMatch != null }
        fun saved() = vm.awaitState { !it.isSavingNextMatch }
        vm.onNextMatchClubPlayerAdded(ana.userId); saved()
        vm.onNextMatchClubPlayerAdded(bob.userId); saved()
        // An anonymous guest gets ordinal 1. Ana and Bob are members and have no ordinal.
        vm.onNextMatchAnonymousGuestAdded()
        assertEquals(listOf(null, null, 1), saved().nextMatch!!.players.map { it.guestOrdinal })
        vm.onRecommendedLineupsRegenerated()
        val proposals = saved().nextMatch!!.recommendedLineups!!.proposals
        // Regenerating gives two proposals, options 1 and 2.
        assertEquals(listOf(1, 2), proposals.map { it.option })
        vm.onRecommendedLineupVoted(proposals[1].id)
        // One vote for the second proposal leaves the counts at 0 and 1.
        assertEquals(listOf(0, 1), saved().nextMatch!!.recommendedLineups!!.proposals.map { it.voteCount })
        // Closing the vote must apply the most voted proposal's sides. Match players with a null
        // ordinal are mapped to 0 so their keys line up with the proposal's.
        vm.onNextMatchLineupVotingClosedForFinish()
        val match = saved().nextMatch!!
        assertEquals(
            proposals[1].players.associate { (it.id to it.guestOrdinal) to it.teamSide },
            match.players.associate { (it.id to (it.guestOrdinal ?: 0)) to it.teamSide },
        )
        assertEquals(listOf(false, true), match.recommendedLineups!!.proposals.map { it.selected })
    }

    @Test
    fun `a played round is listed, its score edited, an external player added, and the season closed`() {
        // A round played two days ago, finished 2-1.
        event(round = 1, days = -2, score = 2 to 1)
        val vm = anaViewModel()
        // Rounds is opened with allowLockedFeature set to true.
        vm.onMenuOptionSelected("Rounds", allowLockedFeature = true)
        vm.onRoundsViewed()
        val rounds = vm.awaitState { it.rounds != null }.rounds!!
        assertEquals(listOf(Triple(1, 2, 1)), rounds.rounds.map { Triple(it.number, it.homeScore, it.awayScore) })
        // Home score goes from 2 to 1.
        vm.onRoundScoreChanged(1, 1)
        assertEquals(1, vm.awaitState { it.rounds?.selectedSportEvent?.homeScore == 1 }.rounds!!.selectedSportEvent!!.homeScore)
        // Cris registers now, so that the search can find a user who is not a club member.
        val cris = runBlocking { ClubsTestGraph(backend.serviceUrl).register("cris") }
        vm.onRoundExternalUserQueryChanged("cri")
        // Advances the main looper by 300 ms before waiting for the search results.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals(listOf(cris.userId), vm.awaitState { it.roundExternalUserResults.isNotEmpty() }.roundExternalUserResults.map { it.id })
        vm.onRoundExternalUserAdded(cris.userId, "", ClubTeamSide.Away)
        // Adding Cris to the away side raises the round's player count from 2 to 3.
        assertEquals(3, vm.awaitState { it.rounds?.rounds?.single()?.playerCount == 3 }.rounds!!.rounds.single().playerCount)
        vm.onCloseCurrentSeasonSelected()
        vm.awaitState { !it.isClosingCurrentSeason }
        // Closing the season must leave the only stored season not open.
        assertEquals(false, store { clubs.clubs.getValue(clubId).seasons.single().isOpen })
    }

    @Test
    fun `a player's feedback on a round and a review of its guest, approved into the guest's public profile`() {
        val cris = runBlocking { ClubsTestGraph(backend.serviceUrl).register("cris") }
        // Cris is added to the played round as an attending away player without being a club
        // member, which makes him the round's guest.
        event(round = 1, days = -2, score = 2 to 1).participants += StandInParticipant(cris.userId, attendanceStatus = "attending", teamSide = "away")
        val vm = anaViewModel()
        fun pendingRounds() = vm.uiState.value.clubs.single().pendingEventFeedback.map { it.round }
        // Captured before any feedback: round 1 is expected to be pending, as asserted at the end.
        val pendingBefore = pendingRounds()
        vm.onMenuOptionSelected("Rounds", allowLockedFeature = true)
        vm.onRoundsViewed()
        assertEquals(true, vm.awaitState { it.rounds != null }.rounds!!.selectedSportEvent!!.feedback!!.isOpen)
        // Saves a rating of 4 with Bob as the selected player.
        vm.onRoundEventFeedbackSaved(4, listOf(bob.userId))
        val feedback = vm.awaitState { it.rounds?.selectedSportEvent?.feedback?.rating == 4 }.rounds!!.selectedSportEvent!!.feedback!!
        assertEquals(listOf(bob.userId), feedback.selectedPlayerIds)
        assertEquals(listOf(cris.userId), feedback.guestReviews.guests.map { it.userId })

        // The review of 5 with text becomes a pending review that the organizer must moderate.
        vm.onRoundGuestReviewSaved(cris.userId, 5, "Great keeper")
        val pending = vm.awaitState { it.rounds?.selectedSportEvent?.feedback?.guestReviews?.pendingReviews?.isNotEmpty() == true }
            .rounds!!.selectedSportEvent!!.feedback!!.guestReviews.pendingReviews.single()
        // Approving the pending review must empty the pending list and store both the rating and
        // the text for Cris.
        vm.onRoundGuestReviewModerated(pending.authorId, pending.targetId, true)
        vm.awaitState { it.rounds?.selectedSportEvent?.feedback?.guestReviews?.pendingReviews?.isEmpty() == true }
        assertEquals(
            listOf(5) to listOf("Great keeper"),
            store { playerRatings.filter { it.ratedUserId == cris.userId }.map { it.rating } to userReviews.filter { it.reviewedUserId == cris.userId }.map { it.text } },
        )
        // After a dashboard refresh, no round remains pending feedback.
        vm.refreshDashboardData()
        assertEquals(listOf(1) to emptyList<Int>(), pendingBefore to vm.awaitState { it.clubs.singleOrNull()?.pendingEventFeedback?.isEmpty() == true }.let { pendingRounds() })
    }

    @Test
    fun `a played round gives the standings`() {
        // Ana plays home and wins 2-1, so she gets 3 points and Bob, the away loser, gets 0.
        event(round = 1, days = -2, score = 2 to 1)
        val vm = anaViewModel()
        vm.onMenuOptionSelected("Standings", allowLockedFeature = true)
        vm.onStandingsViewed()
        val standings = vm.awaitState { it.standings != null }.standings!!
        assertEquals(listOf("Ana" to 3, "Bob" to 0), standings.entries.map { it.displayName to it.points })
    }

    @Test
    fun `a played round gives the statistics`() {
        // One win gives Ana a consecutive-win streak of 1, and her stored scoring of 2 is her
        // individual scoring.
        event(round = 1, days = -2, score = 2 to 1)
        val vm = anaViewModel()
        vm.onMenuOptionSelected("Statistics", allowLockedFeature = true)
        vm.onStatisticsViewed()
        val statistics = vm.awaitState { it.statistics != null }.statistics!!
        assertEquals(listOf("Ana" to 1), statistics.consecutiveWins.map { it.displayName to it.value })
        assertEquals(listOf("Ana" to 2), statistics.individualScoring.map { it.displayName to it.value })
    }
}
