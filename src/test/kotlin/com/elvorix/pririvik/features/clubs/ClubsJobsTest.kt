/*
 * Drives the clubs use cases over HTTP against a BackendStandIn server started for each test, and
 * checks the result types the repository returns. ClubsTestGraph wires the auth and clubs objects
 * for one registered user. Each test builds several graphs so that different users act on the same
 * clubs. Credits are booked on and read from the server's store directly under its lock, while
 * every club action goes through the use cases. register must run before any call that needs
 * userId, and creating a club fails until the user holds credits.
 */
package com.elvorix.pririvik.features.clubs

import com.elvorix.pririvik.core.location.GeoBounds
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.clubs.data.HttpClubsRemoteDataSource
import com.elvorix.pririvik.features.clubs.data.RemoteClubsRepository
import com.elvorix.pririvik.features.agenda.data.HttpAgendaRemoteDataSource
import com.elvorix.pririvik.features.agenda.data.RemoteAgendaRepository
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.clubs.domain.*
import com.elvorix.pririvik.features.clubs.domain.ClubLifecycleResult
import com.elvorix.pririvik.features.clubs.domain.ClubMapSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdateResult
import com.elvorix.pririvik.features.clubs.domain.ClubMemberStatusMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipRequestResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubsResult
import com.elvorix.pririvik.features.clubs.domain.CreateClubDraft
import com.elvorix.pririvik.features.clubs.domain.CreateClubResult
import com.elvorix.pririvik.features.clubs.domain.CreateClubUseCase
import com.elvorix.pririvik.features.clubs.domain.DeleteClubResult
import com.elvorix.pririvik.features.clubs.domain.DeleteClubUseCase
import com.elvorix.pririvik.features.clubs.domain.GetUserClubsUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubMembersUseCase
import com.elvorix.pririvik.features.clubs.domain.RequestClubMembershipUseCase
import com.elvorix.pririvik.features.clubs.domain.SetClubArchivedUseCase
import com.elvorix.pririvik.features.clubs.domain.SetDefaultClubResult
import com.elvorix.pririvik.features.clubs.domain.SetDefaultClubUseCase
import com.elvorix.pririvik.features.login.AuthTestGraph
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.login.domain.GetCurrentSessionUseCase
import com.elvorix.pririvik.features.sportevent.data.HttpSportEventRemoteDataSource
import com.elvorix.pririvik.features.sportevent.data.RemoteSportEventRepository
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevents.data.HttpSportEventEditorRemoteDataSource
import com.elvorix.pririvik.features.sportevents.data.RemoteSportEventEditorRepository
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import com.elvorix.pririvik.features.sports.domain.SportAssetUrls
import com.elvorix.pririvik.features.sports.domain.SportInfo
import kotlinx.datetime.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.addCreditMovement
import pririvik.stubs.backend.creditBalance

/** One user of the app: the login area and the clubs area joined as core/di joins them. */
class ClubsTestGraph(serviceUrl: String) {
    /**
     * Holds the session that the clubs and editor repositories share through its authRepository
     * and sessionExpirationManager, so one graph acts as one signed-in user once register has run.
     */
    val auth = AuthTestGraph(serviceUrl)
    /**
     * Every club use case below wraps this single repository, so they all share its session and
     * HTTP client.
     */
    val repository = RemoteClubsRepository(
        auth.authRepository,
        HttpClubsRemoteDataSource(BackendServiceConfig(serviceUrl), createApiHttpClient()),
        auth.sessionExpirationManager,
    )
    val getClubs = GetUserClubsUseCase(repository)
    val createClub = CreateClubUseCase(repository)
    val deleteClub = DeleteClubUseCase(repository)
    val setArchived = SetClubArchivedUseCase(repository)
    val membership = RequestClubMembershipUseCase(repository)
    val members = ManageClubMembersUseCase(repository)
    val setDefault = SetDefaultClubUseCase(repository)
    /**
     * A second config for the same URL, used by the editor repository and by the repositories that
     * viewModel builds.
     */
    private val config = BackendServiceConfig(serviceUrl)
    val editor = RemoteSportEventEditorRepository(auth.authRepository, HttpSportEventEditorRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
    /**
     * Stays 0 until register succeeds; the credit helpers and the member calls use it to name this
     * user on the server.
     */
    var userId = 0

    /**
     * Registers through the auth graph and keeps the new user's id. The cast throws
     * ClassCastException when registration returns anything but Success, which fails the test at
     * setup. apply returns the graph itself, so user() can chain this call.
     */
    suspend fun register(username: String): ClubsTestGraph = apply {
        userId = (auth.registerUser(username) as AuthResult.Success).session.user.id
    }

    /**
     * Every club made here is a Padel club in Madrid. point is optional so that the map search
     * test can place a club, for example at 40.41, -3.68.
     */
    suspend fun create(name: String, point: GeoPoint? = null): CreateClubResult =
        createClub(CreateClubDraft(name, "Madrid", Padel, locationPoint = point))

    /**
     * The cast lets callers read clubs and defaultClubId directly; a failed load throws
     * ClassCastException instead.
     */
    suspend fun clubs() = getClubs() as ClubsResult.Success

    /** The app's ClubsViewModel over this session, with the 39 arguments of core/di's clubs module in their order. */
    fun viewModel(): ClubsViewModel {
        val clubs = repository
        // The sports and agenda repositories are built fresh on each call, each with its own HTTP
        // client, but they share the graph's auth session, so the view model acts as the same
        // user.
        val sports = RemoteSportEventRepository(auth.authRepository, HttpSportEventRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
        val agenda = RemoteAgendaRepository(auth.authRepository, HttpAgendaRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
        return ClubsViewModel(
            GetUserClubsUseCase(clubs), CreateClubUseCase(clubs), DeleteClubUseCase(clubs), SetClubArchivedUseCase(clubs),
            GetActiveSportsUseCase(sports), RequestClubMembershipUseCase(clubs), ManageClubMembersUseCase(clubs),
            GetClubAttendanceUseCase(clubs), UpdateClubAttendanceResultUseCase(clubs), RemoveClubAttendanceParticipantUseCase(clubs),
            ManageClubAttendanceParticipantsUseCase(clubs), DeleteEditableSportEventUseCase(editor), GetClubPaymentsUseCase(clubs),
            SaveClubPaymentUseCase(clubs), DeleteClubPaymentUseCase(clubs), GetClubFinesUseCase(clubs), ChangeClubFinesUseCase(clubs),
            GetClubOpenEventsUseCase(clubs), GetClubNextMatchUseCase(clubs), ManageClubNextMatchUseCase(clubs),
            SaveSportEventAttendanceUseCase(agenda), GetClubPlayerOfMonthUseCase(clubs), GetClubPlayerRatingsUseCase(clubs),
            GetClubPermissionsUseCase(clubs), GetClubRoundsUseCase(clubs), ManageClubRoundsUseCase(clubs), CloseCurrentSeasonUseCase(clubs),
            GetClubStandingsUseCase(clubs), GetClubStatisticsUseCase(clubs), GetClubCreditsUseCase(clubs), PurchaseClubCreditUnlockUseCase(clubs),
            SetDefaultClubUseCase(clubs), SaveTeamConfigurationUseCase(clubs), SaveSeasonSettingsUseCase(clubs), SaveMemberPermissionsUseCase(clubs),
            SavePlayerRatingUseCase(clubs), DeletePlayerRatingUseCase(clubs), SetPlayerRatingNotificationsUseCase(clubs),
            GetCurrentSessionUseCase(auth.authRepository),
        )
    }

    companion object {
        /**
         * The sport with id 1 and all asset URLs null, used for every club and season created in
         * these tests.
         */
        val Padel = SportInfo(1, "padel", "Padel", null, SportAssetUrls(null, null, null))
    }
}

@RunWith(RobolectricTestRunner::class)
class ClubsJobsTest {
    /**
     * Port 0 lets the system pick a free port. JUnit builds a new instance for each test method,
     * so each test starts with its own server and store, and stop() closes it afterwards.
     */
    private val backend = BackendStandIn.start(port = 0)

    @After
    fun stop() = backend.stop()

    /**
     * Each call builds a separate graph and registers a new account, blocking until registration
     * finishes.
     */
    private fun user(name: String) = runBlocking { ClubsTestGraph(backend.serviceUrl).register(name) }

    /** Credits in hundredths, booked on the stand-in's ledger. */
    private fun grantCredits(user: ClubsTestGraph, credits: Long) =
        synchronized(backend.store) { backend.store.addCreditMovement(user.userId, "AccesoDiario", credits) }

    /**
     * Reads the balance in the same hundredths that grantCredits books, holding the same lock on
     * the store object.
     */
    private fun credits(user: ClubsTestGraph) = synchronized(backend.store) { backend.store.creditBalance(user.userId) }

    @Test
    fun `creating a club spends its credits, lists it and sets the default`() = runBlocking {
        val ana = user("ana")
        // With no credits booked yet, creation is expected to come back as InvalidData.
        assertEquals(CreateClubResult.InvalidData, ana.create("Padel Norte"))
        grantCredits(ana, 4500)
        val first = (ana.create("Padel Norte") as CreateClubResult.Success).clubId
        val second = (ana.create("Padel Sur") as CreateClubResult.Success).clubId
        // Each club costs 2000 hundredths: 4500 − 2 × 2000 leaves 500 after two creations.
        assertEquals(500L, credits(ana))
        // The name differs from an existing one only in case, yet it is expected to be refused as
        // a duplicate.
        assertEquals(CreateClubResult.DuplicateName, ana.create("padel norte"))

        // No default was ever set, so the first club created is expected to be the default.
        assertEquals(first, ana.clubs().defaultClubId)
        assertEquals(SetDefaultClubResult.Success(second), ana.setDefault(second))
        // 99 is expected to match none of ana's clubs, so the default stays unchanged and
        // ClubNotFound comes back.
        assertEquals(SetDefaultClubResult.ClubNotFound, ana.setDefault(99))
        val clubs = ana.clubs()
        // Changing the default switches which id is returned but leaves both clubs listed.
        assertEquals(second to listOf("Padel Norte", "Padel Sur"), clubs.defaultClubId to clubs.clubs.map { it.name })
    }

    @Test
    fun `a club is found and joined, a club with members is archived, not deleted`() = runBlocking {
        val ana = user("ana")
        val bob = user("bob")
        grantCredits(ana, 2000)
        // 2000 hundredths pays for exactly one club, and the point lies inside the bounds searched
        // below.
        val clubId = (ana.create("Club Retiro", GeoPoint(40.41, -3.68)) as CreateClubResult.Success).clubId

        // A lowercase fragment of the name is expected to find Club Retiro.
        val found = bob.membership.search("retiro") as ClubMembershipSearchResult.Success
        assertEquals(listOf(clubId), found.clubs.map { it.id })
        // The bounds span latitudes 40.0 to 41.0 and longitudes −4.0 to −3.0, so the club at
        // 40.41, −3.68 falls inside them.
        val map = bob.repository.searchClubsInBounds(GeoBounds(GeoPoint(41.0, -3.0), GeoPoint(40.0, -4.0)))
        assertEquals(listOf(clubId), (map as ClubMapSearchResult.Success).clubs.map { it.id })
        assertEquals(ClubMembershipRequestResult.Success, bob.membership.request(clubId))
        // A second request while the first is still pending is refused as InvalidData.
        assertEquals(ClubMembershipRequestResult.InvalidData, bob.membership.request(clubId))
        // A pending request already puts the club in bob's own list, marked Pending.
        assertEquals(ClubMembershipStatus.Pending, bob.clubs().clubs.single().membershipStatus)

        assertEquals(DeleteClubResult.Forbidden, bob.deleteClub(clubId))
        // bob's pending request makes the club non-empty, so even the owner cannot delete it and
        // has to archive it instead.
        assertEquals(DeleteClubResult.NotEmpty, ana.deleteClub(clubId))
        assertEquals(ClubLifecycleResult.Forbidden, bob.setArchived(clubId, true))
        assertTrue((ana.setArchived(clubId, true) as ClubLifecycleResult.Success).clubs.single().isArchived)
        // Archiving a club that is already archived is reported as ArchiveBlocked, not as a second
        // success.
        assertEquals(ClubLifecycleResult.ArchiveBlocked, ana.setArchived(clubId, true))
        // A new user, cris, finds nothing, so archived clubs drop out of search results.
        assertEquals(ClubMembershipSearchResult.Success(emptyList()), user("cris").membership.search("retiro"))

        // dani's club has no other member, so deletion succeeds and the 2000 hundredths it cost
        // return to dani's ledger.
        val emptyClub = (user("dani").also { grantCredits(it, 2000) }.let { dani ->
            val id = (dani.create("Vacio") as CreateClubResult.Success).clubId
            assertEquals(0L, credits(dani))
            assertTrue(dani.deleteClub(id) is DeleteClubResult.Success)
            assertEquals(2000L, credits(dani))
            dani.clubs().clubs
        })
        assertEquals(emptyList<Any>(), emptyClub)
    }

    @Test
    fun `a manager validates, removes and reactivates members within the limit and edits profiles`() = runBlocking {
        val ana = user("ana")
        val bob = user("bob")
        val cris = user("cris")
        grantCredits(ana, 2000)
        val clubId = (ana.create("Los Lunes") as CreateClubResult.Success).clubId
        // Writes the limit straight into the server's store under its lock. With 2 places,
        // validating bob succeeds and validating cris then hits MemberLimitReached.
        synchronized(backend.store) { backend.store.clubs.clubs.getValue(clubId).maxMembers = 2 }
        bob.membership.request(clubId)
        cris.membership.request(clubId)

        // bob is still only a pending member, so validating someone else is Forbidden.
        assertEquals(ClubMemberStatusMutationResult.Forbidden, bob.members.validateMember(clubId, cris.userId))
        assertTrue(ana.members.validateMember(clubId, bob.userId) is ClubMemberStatusMutationResult.Success)
        assertEquals(ClubMemberStatusMutationResult.MemberLimitReached, ana.members.validateMember(clubId, cris.userId))
        // Rejecting cris works even though the limit blocked validating cris.
        assertTrue(ana.members.rejectMember(clubId, cris.userId) is ClubMemberStatusMutationResult.Success)

        // The date passed in becomes the member's leftAt, and the removed member is still listed
        // in the manager's view.
        val removed = ana.members.removeMember(clubId, bob.userId, LocalDate(2026, 3, 1)) as ClubMemberStatusMutationResult.Success
        assertEquals(LocalDate(2026, 3, 1), removed.clubs.single().members.single { it.id == bob.userId }.leftAt)
        // Once removed, bob no longer sees the club in his own list.
        assertEquals(emptyList<Any>(), bob.clubs().clubs)
        assertTrue(ana.members.reactivateMember(clubId, bob.userId) is ClubMemberStatusMutationResult.Success)

        // Shirt number 9 and position goalkeeper. The first save reuses ana's address, which is
        // expected to clash with her existing account.
        val update = ClubMemberProfileUpdate(bob.userId, "Roberto", "ana@example.org", null, 9, "goalkeeper", null)
        assertEquals(ClubMemberProfileUpdateResult.DuplicateEmail, ana.members.updateProfile(clubId, update))
        val saved = ana.members.updateProfile(clubId, update.copy(email = "rob@example.org")) as ClubMemberProfileUpdateResult.Success
        assertEquals("Roberto" to 9, saved.clubs.single().members.single { it.id == bob.userId }.let { it.name to it.shirtNumber })
        // bob, an ordinary member, may not edit another member's profile, here ana's.
        assertEquals(ClubMemberProfileUpdateResult.Forbidden, bob.members.updateProfile(clubId, update.copy(userId = ana.userId)))
    }
}
