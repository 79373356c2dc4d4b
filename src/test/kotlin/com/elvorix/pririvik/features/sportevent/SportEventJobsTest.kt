/*
 * Exercises the create and edit form, CreateSportEventViewModel, together with the sport event
 * editor use cases against BackendStandIn. Each App is a separate signed-in user with its own auth
 * graph, repositories and form. It collects the form's one-off events into a list, so submit() can
 * wait for the next one. Tests write setup data to the backend's store under its lock, act through
 * the form or the use cases, then read the store again to check events, rounds, join requests and
 * credit balances. Only the screen test starts Koin, but teardown stops it after every test.
 */
package com.elvorix.pririvik.features.sportevent

import android.os.Looper
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.core.location.ExternalMapLauncher
import com.elvorix.pririvik.core.location.MapProviderConfig
import com.elvorix.pririvik.core.location.NoOpExternalMapLauncher
import com.elvorix.pririvik.core.location.mapProviderConfigFromSettings
import com.elvorix.pririvik.features.credits.domain.CreditAmount
import com.elvorix.pririvik.features.sportevent.presentation.CreateSportEventRoute
import com.elvorix.pririvik.core.location.GeoBounds
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.login.AuthTestGraph
import com.elvorix.pririvik.features.sportevent.data.HttpSportEventRemoteDataSource
import com.elvorix.pririvik.features.sportevent.data.RemoteSportEventRepository
import com.elvorix.pririvik.features.sportevent.domain.CreateSportEventUseCase
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevent.presentation.CreateSportEventUiEvent
import com.elvorix.pririvik.features.sportevent.presentation.CreateSportEventUiState
import com.elvorix.pririvik.features.sportevent.presentation.CreateSportEventViewModel
import com.elvorix.pririvik.features.sportevents.data.HttpSportEventEditorRemoteDataSource
import com.elvorix.pririvik.features.sportevents.data.RemoteSportEventEditorRepository
import com.elvorix.pririvik.features.sportevents.domain.CreateClubRoundUseCase
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventResult
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.GetClubRoundCreationTemplateUseCase
import com.elvorix.pririvik.features.sportevents.domain.GetEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveEditableSportEventUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestResult
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestUseCase
import com.elvorix.pririvik.features.sportevents.domain.SearchSportEventsInMapBoundsUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapSearchResult
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.CreditRules
import pririvik.stubs.backend.StoredClub
import pririvik.stubs.backend.StoredClubMember
import pririvik.stubs.backend.StoredSeason
import pririvik.stubs.backend.StandInSportEvent
import pririvik.stubs.backend.addCreditMovement
import pririvik.stubs.backend.creditBalance

/** The create/edit form and the editor use cases joined as core/di joins them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SportEventJobsTest {
    private val backend = BackendStandIn.start(port = 0)

    @get:Rule
    val compose = createComposeRule()

    @After
    fun stop() {
        stopKoin()
        backend.stop()
    }

    /** One signed-in app of [username], with [credits] hundredths earned. */
    private inner class App(username: String, credits: Long = 0) {
        private val auth = AuthTestGraph(backend.serviceUrl)
        /**
         * Registers the user through the auth graph, then takes the id that the backend store
         * holds for that username; the !! fails the setup if the user was not stored.
         */
        val userId = runBlocking { auth.registerUser(username) }.let { store { userByIdentifier(username)!!.id } }
        private val config = BackendServiceConfig(backend.serviceUrl)
        /**
         * The two repositories each get their own HTTP client but share the App's auth repository
         * and session expiration manager.
         */
        private val sportEvents = RemoteSportEventRepository(auth.authRepository, HttpSportEventRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
        private val editor = RemoteSportEventEditorRepository(auth.authRepository, HttpSportEventEditorRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
        val delete = DeleteEditableSportEventUseCase(editor)
        val search = SearchSportEventsInMapBoundsUseCase(editor)
        val joinRequest = SaveSportEventJoinRequestUseCase(editor)
        /**
         * Every event the form emits, in order, appended by the collector started below.
         */
        val events = mutableListOf<CreateSportEventUiEvent>()
        val form = CreateSportEventViewModel(
            CreateSportEventUseCase(sportEvents),
            GetActiveSportsUseCase(sportEvents),
            GetEditableSportEventUseCase(editor),
            SaveEditableSportEventUseCase(editor),
            GetClubRoundCreationTemplateUseCase(editor),
            CreateClubRoundUseCase(editor),
        ).also { viewModel -> CoroutineScope(Dispatchers.Unconfined).launch { viewModel.events.collect { events += it } } }

        init {
            // Credits are written as one movement in the store before the form is used; with the
            // default of 0, no movement is added.
            if (credits > 0) store { addCreditMovement(userId, "AccesoDiario", credits) }
            // Every App waits for the form's sports to finish loading before a test touches it.
            await { !it.isLoadingSports }
        }

        /**
         * Polls up to 500 times, idling the main looper before each look and sleeping 10 ms
         * between, so it gives up after roughly 5 s plus idle time and throws with the last state;
         * the looper must be idled because the form's main-thread work only runs then under
         * Robolectric.
         */
        fun await(done: (CreateSportEventUiState) -> Boolean): CreateSportEventUiState {
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done(form.uiState.value)) return form.uiState.value
                Thread.sleep(10)
            }
            error("state not reached: ${form.uiState.value}")
        }

        fun submit(): CreateSportEventUiEvent {
            // The count is taken before submitting, so an event emitted during onSubmit still
            // counts as new.
            val before = events.size
            form.onSubmit()
            await { events.size > before }
            return events.last()
        }
    }

    /**
     * Runs the block on the store while holding its monitor, so the test's reads and writes do not
     * interleave with other code locked on the same store.
     */
    private fun <T> store(block: pririvik.stubs.backend.StandInStore.() -> T): T = synchronized(backend.store) { backend.store.block() }

    private fun fillStandaloneForm(app: App, location: String) = with(app.form) {
        // Three days ahead keeps the date in the future whenever the test runs.
        onDateChanged(LocalDate.now().plusDays(3).toString())
        onStartTimeChanged("18:30")
        onTimeZoneChanged("Europe/Lisbon")
        onLocationChanged(location)
        onLocationPointChanged(GeoPoint(38.72, -9.14))
    }

    @Test
    fun theFormOffersTheActiveSports() {
        val state = App("ana").form.uiState.value

        // The sports come back in this order, and the first one is the default selection.
        assertEquals(listOf("football", "futsal", "basketball", "tennis", "swimming", "hiking", "other"), state.availableSports.map { it.code })
        assertEquals("football", state.sport?.code)
    }

    @Test
    @Config(qualifiers = "w411dp-h1600dp")
    fun aStandaloneEventIsCreatedFromTheScreenForItsCostAndAMissingLocationIsRefused() {
        val ana = App("ana", credits = 700)
        var created = false
        // The route is given a map provider configuration read from the app's settings and an
        // external map launcher that does nothing.
        startKoin {
            modules(
                module {
                    single<MapProviderConfig> { mapProviderConfigFromSettings(ApplicationProvider.getApplicationContext()) }
                    single<ExternalMapLauncher> { NoOpExternalMapLauncher() }
                },
            )
        }
        compose.setContent {
            CreateSportEventRoute(
                contentPadding = PaddingValues(),
                standaloneSportEventCost = CreditAmount(CreditRules.StandaloneSportEventCost),
                availableBalance = CreditAmount(700),
                onSportEventCreated = { created = true },
                onSportEventSaved = {},
                onSportEventCreateError = {},
                onSportEventLoadError = {},
                viewModel = ana.form,
            )
        }
        compose.waitForIdle()
        // A location of only a space counts as missing, so the form must not allow submitting.
        fillStandaloneForm(ana, location = " ")
        assertFalse(ana.form.uiState.value.canSubmit)

        ana.form.onLocationChanged("Lisbon court")
        // The action is found by its translated label, and performScrollTo brings it into view
        // before the click.
        compose.onNodeWithText(TranslationManager().translate(TranslationKey.SportEventCreateAction)).performScrollTo().performClick()
        // The predicate ignores the state and waits on the route's created callback; await still
        // idles the looper on each try.
        ana.await { created }

        val event = store { sportEvents.byId.values.single() }
        // Club 0 marks a standalone event; the stored location, time zone and 18:30 start are the
        // values the form sent.
        assertEquals(listOf(0, "Lisbon court", "Europe/Lisbon", LocalTime.of(18, 30)), listOf(event.clubId, event.location, event.timeZone, event.time))
        // The balance drops from 700 by exactly one StandaloneSportEventCost.
        assertEquals(700 - CreditRules.StandaloneSportEventCost, store { creditBalance(ana.userId) })
    }

    @Test
    fun creatingWithoutEnoughCreditsIsRefusedAndSpendsNothing() {
        val bea = App("bea", credits = 100)
        bea.form.startCreate()
        fillStandaloneForm(bea, location = "Court")

        // With 100 credits the backend stores no event, and the form reports that refusal as
        // ShowNetworkError.
        assertEquals(CreateSportEventUiEvent.ShowNetworkError, bea.submit())
        assertTrue(store { sportEvents.byId.isEmpty() })
        assertEquals(100L, store { creditBalance(bea.userId) })
    }

    @Test
    fun aClubRoundIsCreatedFromTheClubsTemplate() {
        val coach = App("carla")
        val player = App("dani")
        store {
            clubs.clubs[9] = StoredClub(9, "Lions", 4, coach.userId, now(), 0, "Main hall", 40.4, -3.7, timeZone = "Europe/Madrid").apply {
                // Only the coach holds the manage_sport_events action; the player is a plain
                // active member who should end up in the round.
                members[coach.userId] = StoredClubMember(coach.userId, "active", actions = linkedSetOf("manage_sport_events"))
                members[player.userId] = StoredClubMember(player.userId, "active")
                seasons += StoredSeason(2026, "2026", LocalDate.of(2026, 1, 1))
            }
        }

        coach.form.startCreateClubRound(9)
        // Waiting for isSaving to be false is how the test waits for the club's template to be
        // applied.
        val template = coach.await { !it.isSaving }
        // The template copies the club: sport 4 appears as basketball, with the club's location
        // and time zone.
        assertEquals(listOf("basketball", "Main hall", "Europe/Madrid"), listOf(template.sport?.code, template.location, template.timeZoneId))
        assertEquals(CreateSportEventUiEvent.SportEventCreated, coach.submit())

        // The round id is built from club 9, season 2026 and round 1, the club's first round.
        val round = store { sportEvents["jornada-9-2026-1"]!! }
        // Creating the round adds the club's active members, so the player is a participant
        // without having joined.
        assertTrue(round.participant(player.userId) != null)
    }

    @Test
    fun anEventIsEditedAndThenDeletedWithItsCostRefunded() {
        val ana = App("ana", credits = 500)
        ana.form.startCreate()
        fillStandaloneForm(ana, location = "Court")
        ana.submit()
        val id = store { sportEvents.byId.keys.single() }
        // With 500 credits the balance reaches 0 right after creating, so StandaloneSportEventCost
        // is 500 here.
        assertEquals(0L, store { creditBalance(ana.userId) })

        ana.form.startEdit(id)
        // The time zone chosen at creation comes back when the event is opened for editing.
        assertEquals("Europe/Lisbon", ana.await { !it.isSaving && it.location == "Court" }.timeZoneId)
        ana.form.onLocationChanged("New court")
        ana.form.onTimeZoneChanged("Atlantic/Azores")
        assertEquals(CreateSportEventUiEvent.SportEventSaved, ana.submit())
        assertEquals("New court" to "Atlantic/Azores", store { sportEvents[id]!!.let { it.location to it.timeZone } })

        assertEquals(DeleteEditableSportEventResult.Success, runBlocking { ana.delete(id) })
        assertNull(store { sportEvents[id] })
        // Deleting refunds the whole cost, taking the balance from 0 back to
        // StandaloneSportEventCost.
        assertEquals(CreditRules.StandaloneSportEventCost, store { creditBalance(ana.userId) })
    }

    @Test
    fun othersFindThePublishedEventOnTheMapAndAskToJoinButTheOrganizerCannot() {
        val ana = App("ana")
        val bea = App("bea")
        // The event is written straight into the store with ana as organizer, skipping the create
        // flow and its cost.
        val id = store {
            sportEvents.add(
                StandInSportEvent(
                    clubId = 0, season = 0, round = sportEvents.nextRound(0, 0), sportId = 4, name = "Basketball",
                    date = LocalDate.now().plusDays(2), time = LocalTime.of(19, 0), timeZone = "Europe/Madrid",
                    location = "Court", latitude = 40.42, longitude = -3.70, organizerUserId = ana.userId,
                ),
            ).id
        }
        // Latitudes 40.3 to 40.5 and longitudes -3.8 to -3.6, which contain the event's 40.42,
        // -3.70.
        val madrid = GeoBounds(northEast = GeoPoint(40.5, -3.6), southWest = GeoPoint(40.3, -3.8))

        val found = runBlocking { bea.search(madrid) } as SportEventMapSearchResult.Success
        assertEquals(listOf(id), found.sportEvents.map { it.id })
        assertEquals(SaveSportEventJoinRequestResult.Success(id, true), runBlocking { bea.joinRequest(id, true) })
        // The organizer asking to join their own event is refused as InvalidData, so only bea's
        // request is stored.
        assertEquals(SaveSportEventJoinRequestResult.InvalidData, runBlocking { ana.joinRequest(id, true) })
        assertEquals(listOf(bea.userId), store { sportEvents[id]!!.joinRequests })
    }
}
