/*
 * Creates a standalone sport event through the real sport event repository, pointed at an
 * EventsTestServer that answers by the capability header. The active-sports call gets two entries,
 * and every other call gets the create reply. The use cases turn the one usable sport and a draft
 * into a created event, and the recorded request shows what was sent.
 */
package com.elvorix.pririvik.features.sportevent

import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.sportevent.data.HttpSportEventRemoteDataSource
import com.elvorix.pririvik.features.sportevent.data.RemoteSportEventRepository
import com.elvorix.pririvik.features.sportevent.domain.CreateSportEventResult
import com.elvorix.pririvik.features.sportevent.domain.CreateSportEventUseCase
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsResult
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevent.domain.SportEventDraft
import com.elvorix.pririvik.features.sportevents.EventsTestServer
import com.elvorix.pririvik.features.sportevents.sessionExpirationManager
import com.elvorix.pririvik.features.sportevents.signedInAuthRepository
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateSportEventTest {
    @Test
    fun aStandaloneEventIsCreatedFromAnActiveSport() = EventsTestServer { call ->
        when (call.capability) {
            "sport_event.activeSports" -> 200 to """{"sports":[{"id":4,"code":"basketball","name":"Basketball"},{"name":"no id"}]}"""
            else -> 200 to """{"club":0,"temporada":0,"jornada":-12}"""
        }
    }.use { server ->
        val repository = RemoteSportEventRepository(
            signedInAuthRepository(),
            HttpSportEventRemoteDataSource(server.config, createApiHttpClient()),
            sessionExpirationManager(),
        )

        val sports = runBlocking { GetActiveSportsUseCase(repository)() } as GetActiveSportsResult.Success
        val draft = SportEventDraft(sports.sports.single(), LocalDate(2030, 5, 4), LocalTime(18, 30), "Court", notes = "", timeZoneId = "Europe/Lisbon")
        val created = runBlocking { CreateSportEventUseCase(repository)(draft) } as CreateSportEventResult.Success

        // The id joins the club, temporada and jornada of the reply, so jornada -12 yields the
        // double dash in "jornada-0-0--12".
        assertEquals("jornada-0-0--12", created.sportEvent.id)
        val request = server.calls.last()
        assertEquals("sport_event.create" to "POST", request.capability to request.method)
        // The sport's id 4 goes out as modality, and the draft's time zone is sent as time_zone.
        assertTrue(request.body.contains("\"modality\":4") && request.body.contains("\"time_zone\":\"Europe/Lisbon\""))
    }
}
