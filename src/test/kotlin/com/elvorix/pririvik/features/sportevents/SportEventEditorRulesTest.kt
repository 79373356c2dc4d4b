/*
 * Checks the sport event editor use cases against an EventsTestServer that returns one fixed
 * editor entry, or an empty object, for every call. Bounds are validated before any request is
 * made. An entry loaded for editing is saved back with its time zone. An unreadable date ends as
 * an error result rather than an exception.
 */
package com.elvorix.pririvik.features.sportevents

import com.elvorix.pririvik.core.location.GeoBounds
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.sportevents.data.HttpSportEventEditorRemoteDataSource
import com.elvorix.pririvik.features.sportevents.data.RemoteSportEventEditorRepository
import com.elvorix.pririvik.features.sportevents.domain.GetEditableSportEventResult
import com.elvorix.pririvik.features.sportevents.domain.GetEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveEditableSportEventResult
import com.elvorix.pririvik.features.sportevents.domain.SaveEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SearchSportEventsInMapBoundsUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapSearchResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class) // OkHttp logs through android.util.Log
class SportEventEditorRulesTest {
    /**
     * A standalone entry with club 0, temporada 0 and jornada 7, and a New York time zone that the
     * save must send back.
     */
    private val entry = """{"club":0,"temporada":0,"jornada":7,"date":"2030-05-04","time":"18:30",
        "time_zone":"America/New_York","modality":4,"location":"Court","notes":""}"""

    private fun repository(server: EventsTestServer) = RemoteSportEventEditorRepository(
        signedInAuthRepository(),
        HttpSportEventEditorRemoteDataSource(server.config, createApiHttpClient()),
        sessionExpirationManager(),
    )

    @Test
    fun boundsOutsideTheGlobeAreRefusedWithoutARequest() = EventsTestServer { 200 to "{}" }.use { server ->
        val bounds = GeoBounds(northEast = GeoPoint(95.0, 10.0), southWest = GeoPoint(40.0, 5.0))

        val result = runBlocking { SearchSportEventsInMapBoundsUseCase(repository(server))(bounds) }

        assertEquals(SportEventMapSearchResult.InvalidBounds, result)
        // No call reached the server, so the refusal happens before the repository sends anything.
        assertTrue(server.calls.isEmpty())
    }

    @Test
    fun aStandaloneEventIsEditedWithItsTimeZone() = EventsTestServer { 200 to entry }.use { server ->
        val repository = repository(server)

        // The id "jornada-0-0-7" matches the club, temporada and jornada of the entry the server
        // returns.
        val loaded = runBlocking { GetEditableSportEventUseCase(repository)("jornada-0-0-7") }
        val event = (loaded as GetEditableSportEventResult.Success).sportEvent
        // The loaded draft is saved back unchanged, so the request body shows which fields survive
        // the round trip.
        val saved = runBlocking { SaveEditableSportEventUseCase(repository)(event.id, event.draft) }

        assertTrue(event.isStandaloneEvent)
        assertEquals(SaveEditableSportEventResult.Success, saved)
        assertTrue(server.calls.last().body.contains("\"time_zone\":\"America/New_York\""))
    }

    @Test
    fun anEntryWithAnEmptyDateIsReportedAsAnErrorNotThrown() = EventsTestServer { 200 to entry.replace("2030-05-04", "") }.use { server ->
        val loaded = runBlocking { GetEditableSportEventUseCase(repository(server))("jornada-0-0-7") }

        // The date failure is caught and reported as NetworkError instead of escaping the use
        // case.
        assertEquals(GetEditableSportEventResult.NetworkError, loaded)
    }
}
