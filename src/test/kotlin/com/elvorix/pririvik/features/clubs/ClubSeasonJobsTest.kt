/*
 * Runs the club season use cases directly against their repositories and a BackendStandIn, without
 * a view model. Each test instance starts its own backend, registers ana and bob, and creates a
 * club with bob as a validated member. Seasons are opened inside the tests through openSeason, so
 * the credits test can first check the state with no season. Results are compared as sealed result
 * values, such as Forbidden, InvalidData and Success, returned for ana as manager and bob as
 * member.
 */
package com.elvorix.pririvik.features.clubs

import com.elvorix.pririvik.features.clubs.domain.CloseCurrentSeasonResult
import com.elvorix.pririvik.features.clubs.domain.CloseCurrentSeasonUseCase
import com.elvorix.pririvik.features.clubs.domain.ClubCreditFeature
import com.elvorix.pririvik.features.clubs.domain.ClubCreditOverview
import com.elvorix.pririvik.features.clubs.domain.ClubCreditResult
import com.elvorix.pririvik.features.clubs.domain.ClubEventPublicationPolicy
import com.elvorix.pririvik.features.clubs.domain.GetClubCreditsUseCase
import com.elvorix.pririvik.features.clubs.domain.PurchaseClubCreditUnlockUseCase
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionsResult
import com.elvorix.pririvik.features.clubs.domain.ClubRoundsMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubRoundsResult
import com.elvorix.pririvik.features.clubs.domain.ClubSeasonSettingsUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsResult
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.CreateClubResult
import com.elvorix.pririvik.features.clubs.domain.GetClubPermissionsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubRoundsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubStandingsUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubRoundsUseCase
import com.elvorix.pririvik.features.clubs.domain.Money
import com.elvorix.pririvik.features.clubs.domain.SaveMemberPermissionsResult
import com.elvorix.pririvik.features.clubs.domain.SaveMemberPermissionsUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveSeasonSettingsResult
import com.elvorix.pririvik.features.clubs.domain.SaveSeasonSettingsUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveTeamConfigurationResult
import com.elvorix.pririvik.features.clubs.domain.SaveTeamConfigurationUseCase
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.addCreditMovement

/** Club settings, teams and permissions, rounds and standings, club credits against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClubSeasonJobsTest {
    private val backend = BackendStandIn.start(port = 0)
    private val ana = runBlocking { ClubsTestGraph(backend.serviceUrl).register("ana") }
    private val bob = runBlocking { ClubsTestGraph(backend.serviceUrl).register("bob") }
    /**
     * Creates the club and makes bob a member before any test runs; every direct store access
     * holds the store's lock.
     */
    private val clubId = runBlocking {
        synchronized(backend.store) { backend.store.addCreditMovement(ana.userId, "AccesoDiario", 2000) }
        val id = (ana.create("Jueves FC") as CreateClubResult.Success).clubId
        bob.membership.request(id)
        ana.members.validateMember(id, bob.userId)
        id
    }

    @After
    fun stop() = backend.stop()

    /**
     * Only seasonId, pointsPerWin, createNewPeriod and paymentDueDay change between calls; every
     * other field is fixed.
     */
    private fun settings(seasonId: Int, pointsPerWin: Int, newSeason: Boolean, dueDay: Int = 5) = ClubSeasonSettingsUpdate(
        createNewPeriod = newSeason, periodName = "2026", clubName = "Jueves FC", clubSportInfo = ClubsTestGraph.Padel,
        maxMembers = null, weatherForecast = false, reserveGoalkeepers = false, location = null, locationPoint = null,
        monthlyFee = Money(20.0), sportEventPrice = Money(0.0), paymentDueDay = dueDay, attendanceConfirmationDays = 2,
        eventPublicationPolicy = ClubEventPublicationPolicy.EventDay, sportEventPlayerLimit = null,
        closedLineupPlayerLimit = null, seasonId = seasonId, pointsPerWin = pointsPerWin, pointsPerDraw = 1,
        pointsPerLoss = 0, individualGoalsEnabled = true, assistsEnabled = false, firstVoteValue = 3,
        secondVoteValue = 2, thirdVoteValue = 1, sportInfo = ClubsTestGraph.Padel,
    )

    /**
     * seasonId 0 with newSeason = true opens a new season, and its id is read back from the single
     * club in the result.
     */
    private suspend fun openSeason(): Int {
        val saved = SaveSeasonSettingsUseCase(ana.repository)(clubId, settings(0, 3, newSeason = true)) as SaveSeasonSettingsResult.Success
        return saved.clubs.single().seasonSettings!!.id
    }

    @Test
    fun `managers change permissions, teams and settings, members may not`() = runBlocking {
        val saveSettings = SaveSeasonSettingsUseCase(ana.repository)
        val seasonId = openSeason()
        // A due day of 31 is rejected with InvalidData, while the default of 5 is accepted.
        assertEquals(SaveSeasonSettingsResult.InvalidData, saveSettings(clubId, settings(seasonId, 3, false, dueDay = 31)))
        assertEquals(SaveSeasonSettingsResult.Forbidden, SaveSeasonSettingsUseCase(bob.repository)(clubId, settings(seasonId, 2, false)))
        val saved = saveSettings(clubId, settings(seasonId, 2, false)) as SaveSeasonSettingsResult.Success
        // The saved settings come back with pointsPerWin changed to 2 and the monthly fee still
        // 20.0.
        assertEquals(2 to 20.0, saved.clubs.single().let { it.seasonSettings!!.pointsPerWin to it.monthlyFee.amount })

        val saveTeam = SaveTeamConfigurationUseCase(ana.repository)
        // The colour "white" is rejected with InvalidData, while "#FFFFFF" is accepted.
        assertEquals(SaveTeamConfigurationResult.InvalidData, saveTeam(clubId, ClubTeamSide.Home, "Blancos", "white", LocalDate(2026, 1, 1)))
        assertEquals(SaveTeamConfigurationResult.Success, saveTeam(clubId, ClubTeamSide.Home, "Blancos", "#FFFFFF", LocalDate(2026, 1, 1)))
        assertEquals(SaveTeamConfigurationResult.Success, saveTeam(clubId, ClubTeamSide.Home, "Grises", "#888888", LocalDate(2026, 6, 1)))
        // A second Home configuration effective from 2026-06-01 closes the first on 2026-05-31,
        // the day before. The new one stays open, with a null effectiveTo.
        assertEquals(
            listOf("Blancos" to LocalDate(2026, 5, 31), "Grises" to null),
            ana.clubs().clubs.single().teams.map { it.name to it.effectiveTo },
        )

        // A member with no permissions cannot read the permissions.
        assertEquals(ClubPermissionsResult.Forbidden, GetClubPermissionsUseCase(bob.repository)(clubId))
        val save = SaveMemberPermissionsUseCase(ana.repository)
        // An unknown action code is rejected with InvalidData.
        assertEquals(SaveMemberPermissionsResult.InvalidData, save(clubId, bob.userId, setOf("rule_the_world")))
        assertEquals(SaveMemberPermissionsResult.Success, save(clubId, bob.userId, setOf("manage_users")))
        // After being granted manage_users, bob can read the permissions, and his own entry shows
        // that code.
        val permissions = (GetClubPermissionsUseCase(bob.repository)(clubId) as ClubPermissionsResult.Success).permissions
        assertEquals(setOf("manage_users"), permissions.members.single { it.member.id == bob.userId }.actionCodes)
    }

    @Test
    fun `played rounds make the standings, and the season closes once`() = runBlocking {
        val seasonId = openSeason()
        val cris = ClubsTestGraph(backend.serviceUrl).register("cris")
        cris.membership.request(clubId)
        ana.members.validateMember(clubId, cris.userId)
        val rounds = ManageClubRoundsUseCase(ana.repository)
        // A member cannot add players to a round.
        assertEquals(ClubRoundsMutationResult.Forbidden, ManageClubRoundsUseCase(bob.repository).addClubPlayer(clubId, seasonId, 1, bob.userId, "forward", ClubTeamSide.Home))
        rounds.addClubPlayer(clubId, seasonId, 1, ana.userId, "forward", ClubTeamSide.Home)
        rounds.addClubPlayer(clubId, seasonId, 1, bob.userId, "forward", ClubTeamSide.Away)
        rounds.updateScore(clubId, seasonId, 1, homeScore = 3, awayScore = 1)
        rounds.addClubPlayer(clubId, seasonId, 2, bob.userId, "forward", ClubTeamSide.Home)
        rounds.addClubPlayer(clubId, seasonId, 2, cris.userId, "forward", ClubTeamSide.Away)
        // Deleting round 2 at this point, when it has players but no score, returns InvalidData.
        assertEquals(ClubRoundsMutationResult.InvalidData, rounds.deleteRound(clubId, seasonId, 2))
        rounds.updateScore(clubId, seasonId, 2, homeScore = 2, awayScore = 2)

        val listed = (GetClubRoundsUseCase(bob.repository)(clubId) as ClubRoundsResult.Success).rounds
        // Both rounds are listed, with two players each.
        assertEquals(listOf(1 to 2, 2 to 2), listed.rounds.map { it.number to it.playerCount })
        val standings = (GetClubStandingsUseCase(bob.repository)(clubId) as ClubStandingsResult.Success).standings
        // Ana won round 1 for 3 points. Bob lost round 1 and drew round 2, so he has 0 + 1 = 1,
        // and Cris's draw also gives 1. With Cris and Bob tied, Cris is listed first.
        assertEquals(
            listOf("Ana" to 3, "Cris" to 1, "Bob" to 1),
            standings.entries.map { it.displayName to it.points },
        )
        // previousEntries hold the standings after round 1 only, so Ana has 3, Bob 0, and Cris is
        // absent.
        assertEquals(listOf("Ana" to 3, "Bob" to 0), standings.previousEntries.map { it.displayName to it.points })

        val close = CloseCurrentSeasonUseCase(ana.repository)
        // A member cannot close the season. The manager's first close succeeds, and a second close
        // returns InvalidState.
        assertEquals(CloseCurrentSeasonResult.Forbidden, CloseCurrentSeasonUseCase(bob.repository)(clubId))
        assertEquals(CloseCurrentSeasonResult.Success, close(clubId))
        assertEquals(CloseCurrentSeasonResult.InvalidState, close(clubId))
        val historical = GetClubStandingsUseCase(ana.repository)(clubId, mode = ClubStandingsMode.Historical) as ClubStandingsResult.Success
        assertEquals(false, historical.standings.seasonIsOpen)
    }

    @Test
    fun `a club earns credits by playing and buys unlocks only when it can pay`() = runBlocking {
        val purchase = PurchaseClubCreditUnlockUseCase(ana.repository)
        // Finds the purchase token of the plan with the given operationTypeId.
        fun ClubCreditOverview.token(plan: Int) = plans.single { it.operationTypeId == plan }.purchaseToken
        val empty = (GetClubCreditsUseCase(ana.repository)(clubId) as ClubCreditResult.Success).overview
        // Before the club has a season, buying plan 1 returns SeasonRequired.
        assertEquals(ClubCreditResult.SeasonRequired, purchase(clubId, 1, empty.token(1)))

        val seasonId = openSeason()
        val rounds = ManageClubRoundsUseCase(ana.repository)
        // Two rounds with bob on the winning Home side 1-0, after which the club's balance is 1.
        for (round in 1..2) {
            rounds.addClubPlayer(clubId, seasonId, round, bob.userId, "forward", ClubTeamSide.Home)
            rounds.updateScore(clubId, seasonId, round, homeScore = 1, awayScore = 0)
        }
        val earned = (GetClubCreditsUseCase(bob.repository)(clubId) as ClubCreditResult.Success).overview
        assertEquals(1, earned.balance)
        assertEquals(ClubCreditResult.InsufficientBalance, purchase(clubId, 1, earned.token(1)))

        // Sets the balance straight to 12 in the store so the checks below are not about balance.
        synchronized(backend.store) { backend.store.clubs.clubs.getValue(clubId).creditBalance = 12 }
        // Plan 2 is refused until BasicStatistics has been unlocked.
        assertEquals(ClubCreditResult.BasicStatisticsRequired, purchase(clubId, 2, earned.token(2)))
        assertEquals(ClubCreditResult.Forbidden, PurchaseClubCreditUnlockUseCase(bob.repository)(clubId, 1, earned.token(1)))
        // A token that does not match the plan returns PurchaseChanged.
        assertEquals(ClubCreditResult.PurchaseChanged, purchase(clubId, 1, "stale"))
        val bought = (purchase(clubId, 1, earned.token(1)) as ClubCreditResult.Success).overview
        // Plan 1 unlocks BasicStatistics, and the balance goes from 12 to 7, so the plan costs 5.
        assertEquals(7 to listOf(ClubCreditFeature.BasicStatistics), bought.balance to bought.unlocks.map { it.feature })
        // Reusing the token after the purchase returns PurchaseChanged.
        assertEquals(ClubCreditResult.PurchaseChanged, purchase(clubId, 1, earned.token(1)))
    }
}
