package com.elvorix.pririvik.features.main

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.core.location.DeviceLocationProvider
import com.elvorix.pririvik.core.location.DeviceLocationResult
import com.elvorix.pririvik.core.location.GeoBounds
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.location.GeocodeLocationUseCase
import com.elvorix.pririvik.core.location.InMemorySearchMapViewportStore
import com.elvorix.pririvik.core.location.NoOpDeviceLocationProvider
import com.elvorix.pririvik.core.location.SearchMapViewport
import com.elvorix.pririvik.core.location.SearchMapViewportStore
import com.elvorix.pririvik.core.location.data.MapTilerGeocodingRepository
import com.elvorix.pririvik.core.location.mapProviderConfigFromSettings
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.clubs.ClubsTestGraph
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.CreateClubResult
import com.elvorix.pririvik.features.clubs.domain.SearchClubsInMapBoundsUseCase
import com.elvorix.pririvik.features.main.presentation.SearchSportEventMapUiState
import com.elvorix.pririvik.features.main.presentation.SearchSportEventMapViewModel
import com.elvorix.pririvik.features.sportevent.data.HttpSportEventRemoteDataSource
import com.elvorix.pririvik.features.sportevent.data.RemoteSportEventRepository
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevents.data.HttpSportEventEditorRemoteDataSource
import com.elvorix.pririvik.features.sportevents.data.RemoteSportEventEditorRepository
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestUseCase
import com.elvorix.pririvik.features.sportevents.domain.SearchSportEventsInMapBoundsUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import com.elvorix.pririvik.stubs.map.MapStandIn
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.StandInSportEvent
import pririvik.stubs.backend.addCreditMovement

/** The search map's view model joined as the app's main module joins it, against the backend and map stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SearchSportEventMapTest {
    private val backend = BackendStandIn.start(port = 0)
    private val map = MapStandIn.start(port = 0)
    private val madrid = GeoPoint(40.4168, -3.7038)

    @After
    fun stop() {
        backend.stop()
        map.stop()
    }

    /**
     * Each call registers a new account in its own ClubsTestGraph against the shared backend.
     */
    private fun user(name: String) = runBlocking { ClubsTestGraph(backend.serviceUrl).register(name) }

    /**
     * Defaults to an empty in-memory viewport store and the no-op location provider, so a test
     * opts in to a saved viewport or a device fix.
     */
    private fun viewModel(
        user: ClubsTestGraph,
        viewportStore: SearchMapViewportStore = InMemorySearchMapViewportStore(),
        deviceLocation: DeviceLocationProvider = NoOpDeviceLocationProvider(),
    ): SearchSportEventMapViewModel {
        val settings = mapProviderConfigFromSettings(ApplicationProvider.getApplicationContext()).let {
            it.copy(geocodingUrlTemplate = it.geocodingUrlTemplate!!.replace(":18081", ":${map.port}"))
        }
        val config = BackendServiceConfig(backend.serviceUrl)
        val auth = user.auth
        // Both sport event repositories use the test user's auth repository and session expiration
        // manager, so their requests run under that user's session.
        val editor = RemoteSportEventEditorRepository(auth.authRepository, HttpSportEventEditorRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
        val sports = RemoteSportEventRepository(auth.authRepository, HttpSportEventRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
        // Arguments are positional, so their order must match the view model's constructor.
        return SearchSportEventMapViewModel(
            GeocodeLocationUseCase(MapTilerGeocodingRepository(createApiHttpClient(), settings)),
            SearchSportEventsInMapBoundsUseCase(editor),
            SearchClubsInMapBoundsUseCase(user.repository),
            SaveSportEventJoinRequestUseCase(editor),
            user.membership,
            user.getClubs,
            GetActiveSportsUseCase(sports),
            viewportStore,
            deviceLocation,
            SportEventChangeNotifier(),
        )
    }

    /**
     * Runs up to 500 rounds of idling the main looper, checking the state and sleeping 10 ms,
     * about five seconds in all, and returns the first state that satisfies done. Idling runs
     * posted main-thread work, and the sleep leaves time for network replies arriving on other
     * threads. On timeout it fails with the last state in the message.
     */
    private fun SearchSportEventMapViewModel.await(done: (SearchSportEventMapUiState) -> Boolean): SearchSportEventMapUiState {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(uiState.value)) return uiState.value
            Thread.sleep(10)
        }
        error("state not reached: ${uiState.value}")
    }

    private fun ClubsTestGraph.clubAt(point: GeoPoint): Int {
        // The shared store is mutated only while holding its lock, as everywhere in these tests.
        // The credit movement is added before the club is created, and the cast throws when
        // creation does not return Success.
        synchronized(backend.store) { backend.store.addCreditMovement(userId, "AccesoDiario", 2000) }
        return (runBlocking { create("Club Retiro", point) } as CreateClubResult.Success).clubId
    }

    @Test
    fun `a place is found, the area's event and club are shown and requested`() {
        val ana = user("ana")
        val clubId = ana.clubAt(madrid)
        // The event is added straight to the store, organized by the first user, two days ahead
        // and inside the bounds searched below; the markers must report its id.
        val eventId = synchronized(backend.store) {
            backend.store.sportEvents.add(
                StandInSportEvent(
                    clubId = 0, season = 0, round = backend.store.sportEvents.nextRound(0, 0), sportId = 4, name = "Basketball",
                    date = LocalDate.now().plusDays(2), time = LocalTime.of(19, 0), timeZone = "Europe/Madrid",
                    location = "Court", latitude = 40.42, longitude = -3.70, organizerUserId = ana.userId,
                ),
            ).id
        }
        // The searcher is a second account, so the join and membership requests come from someone
        // other than the organizer and club creator.
        val bea = user("bea")
        val search = viewModel(bea)

        search.onQueryChanged("madrid")
        // The place search must select the geocoded point before the area search starts with
        // bounds around it.
        search.searchNow()
        assertEquals(madrid, search.await { it.selectedPoint != null }.selectedPoint)
        search.searchSportEventsInVisibleArea(GeoBounds(northEast = GeoPoint(40.5, -3.6), southWest = GeoPoint(40.3, -3.8)))
        // Waits until the area has been searched and both the event search and the club search
        // have finished, so both marker lists are complete.
        val found = search.await { it.hasSearchedEventArea && !it.isSearchingEvents && !it.isSearchingClubs }
        assertEquals(listOf(eventId) to listOf(clubId), found.eventMarkers.map { it.id } to found.clubMarkers.map { it.id })

        search.onSportEventMarkerSelected(found.eventMarkers.single())
        search.onSportEventRequestSelected()
        // Each request is confirmed in the state before the next selection, so the two saves do
        // not overlap.
        search.await { it.selectedSportEventMarker?.isJoinRequested == true && !it.isSavingJoinRequest }
        search.onClubMarkerSelected(found.clubMarkers.single())
        search.onClubMembershipRequestSelected()
        search.await { it.selectedClubMarker?.membershipStatus == ClubMembershipStatus.Pending }

        // The backend is checked too: the searcher is the event's only join request, and the club
        // shows as Pending in that user's own club list.
        synchronized(backend.store) {
            assertEquals(listOf(bea.userId), backend.store.sportEvents[eventId]!!.joinRequests)
        }
        assertEquals(ClubMembershipStatus.Pending, runBlocking { bea.clubs() }.clubs.single { it.id == clubId }.membershipStatus)
    }

    @Test
    fun `place search waits for three characters and 600 ms of quiet typing`() {
        val search = viewModel(user("bea"))
        val looper = shadowOf(Looper.getMainLooper())
        // Waiting for the first map center lets the startup viewport work settle before the
        // looper's clock is moved.
        search.await { it.mapCenter != null }

        // Once trimmed, the query has only two characters, so even searchNow followed by two
        // seconds of looper time starts no search and selects nothing.
        search.onQueryChanged("  se ")
        search.searchNow()
        looper.idleFor(Duration.ofSeconds(2))
        assertFalse(search.uiState.value.isSearching)
        assertNull(search.uiState.value.selectedPoint)

        search.onQueryChanged("sev")
        // Typing again after 300 ms restarts the 600 ms wait, so 500 ms after the last change
        // nothing has started; the next 100 ms reaches 600 ms and the search runs.
        looper.idleFor(Duration.ofMillis(300))
        search.onQueryChanged("sevilla")
        looper.idleFor(Duration.ofMillis(500))
        assertFalse("still within the debounce", search.uiState.value.isSearching)
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(GeoPoint(37.3891, -5.9845), search.await { it.selectedPoint != null }.selectedPoint)
    }

    @Test
    fun `the first viewport is the saved one, else the device location, else a club, else Spain`() {
        val bea = user("bea")
        val store = InMemorySearchMapViewportStore()
        val first = viewModel(bea, store).await { it.mapCenter != null }
        // With no saved viewport, no device location and no club, the map opens on the fallback
        // center at zoom 6.
        assertEquals(GeoPoint(40.0, -3.7) to 6.0, first.mapCenter to first.mapZoom)

        val ana = user("ana")
        ana.clubAt(madrid)
        val fromClub = viewModel(ana).await { it.mapCenter != null }
        // A user who has a club gets that club's location at zoom 12.
        assertEquals(madrid to 12.0, fromClub.mapCenter to fromClub.mapZoom)

        val here = GeoPoint(43.36, -8.41)
        val located = object : DeviceLocationProvider {
            override suspend fun requestCurrentLocation() = DeviceLocationResult.Success(here)
        }
        // A device fix outranks the club, also at zoom 12.
        val fromDevice = viewModel(ana, deviceLocation = located).await { it.mapCenter != null }
        assertEquals(here to 12.0, fromDevice.mapCenter to fromDevice.mapZoom)

        // A viewport the map reports is saved after 500 ms and is the next map's first viewport.
        val moved = viewModel(ana, store, located)
        moved.await { it.mapCenter != null }
        moved.onMapViewportChanged(GeoPoint(37.39, -5.98), 9.0)
        // 600 ms of looper time passes the 500 ms save delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(SearchMapViewport(GeoPoint(37.39, -5.98), 9.0), store.savedViewport())
        // The saved viewport outranks the device fix given to this map.
        val restored = viewModel(ana, store, located).await { it.mapCenter != null }
        assertEquals(GeoPoint(37.39, -5.98) to 9.0, restored.mapCenter to restored.mapZoom)
    }
}
