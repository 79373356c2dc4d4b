/*
 * Drives the Agenda UI as a user would. AgendaRoute is rendered over the AgendaViewModel of one
 * AgendaTestApp per user, against a BackendStandIn HTTP server on a free port. Each test seeds
 * events straight into backend.store under its lock, shows the screen for one user, and waits for
 * text to appear. It then clicks through a card and polls the store until the server has recorded
 * the change. Koin gets a RemoteImageLoader before each test and is stopped afterwards, together
 * with the backend.
 */
package com.elvorix.pririvik.features.agenda

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.core.image.KtorRemoteImageLoader
import com.elvorix.pririvik.core.image.RemoteImageLoader
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.agenda.presentation.AgendaRoute
import java.time.LocalDate
import java.time.LocalTime
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.StandInParticipant
import pririvik.stubs.backend.StandInSportEvent

/** The Agenda tab as a user works it: AgendaRoute over the AgendaViewModel, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AgendaScreenTest {
    /**
     * Compose rule that hosts the rendered AgendaRoute and provides the waitUntil polling used
     * below.
     */
    @get:Rule
    val compose = createComposeRule()
    /**
     * Port 0 lets the OS choose a free port. JUnit creates a new instance for every test, so each
     * test gets its own server and store.
     */
    private val backend = BackendStandIn.start(port = 0)
    /**
     * UI labels are looked up through TranslationManager instead of being hard-coded, so they
     * match what the screen renders.
     */
    private val texts = TranslationManager()

    @Before
    fun start() {
        // Registers the compose-resources AndroidContextProvider under Robolectric before any
        // content is set.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java)
        // startKoin refuses to start a second global Koin, so stop() must call stopKoin after
        // every test.
        startKoin { modules(module { single<RemoteImageLoader> { KtorRemoteImageLoader(createApiHttpClient()) } }) }
    }

    @After
    fun stop() {
        // Koin is stopped before the backend so the next test can start both again.
        stopKoin()
        backend.stop()
    }

    /**
     * Adds an event organized by organizer under the store lock. A clubId of 0 means a standalone
     * event in season 0; any other club gets season 1. The round is the next free one for that
     * club and season, and the event is two days from today at 18:00 Madrid time. Only the apps in
     * called become participants; the organizer does not. The test treats the value returned by
     * add as the stored event.
     */
    private fun event(organizer: AgendaTestApp, clubId: Int, location: String, vararg called: AgendaTestApp) =
        synchronized(backend.store) {
            val events = backend.store.sportEvents
            val season = if (clubId == 0) 0 else 1
            events.add(
                StandInSportEvent(
                    clubId = clubId, season = season, round = events.nextRound(clubId, season), sportId = 5, name = "Doubles",
                    date = LocalDate.now().plusDays(2), time = LocalTime.of(18, 0), timeZone = "Europe/Madrid",
                    location = location, organizerUserId = organizer.userId,
                ).also { event -> called.forEach { event.participants += StandInParticipant(it.userId) } },
            )
        }

    /**
     * Renders the route with no-op callbacks, and onConfirmAttendance always answers false. Only
     * the view model of app talks to the backend.
     */
    private fun show(app: AgendaTestApp) = compose.setContent {
        AgendaRoute(
            contentPadding = PaddingValues(),
            onCreateSportEvent = {},
            onEditSportEvent = {},
            onSubmitAttendance = {},
            onOpenLocationInMaps = {},
            onConfirmAttendance = { _, _ -> false },
            viewModel = app.viewModel(),
        )
    }

    /**
     * Polls for up to 10 seconds until any node contains text as a substring. It throws on
     * timeout, which fails the test.
     */
    private fun awaitText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Opens the card whose header offers the details (a card is expanded by tapping its header). */
    private fun openCard() {
        // A card header is found by the label of its click action, which equals the translated
        // "details" text. This works because only one card is on screen in each test.
        val details = texts.translate(TranslationKey.AgendaDetails)
        compose.onNode(SemanticsMatcher("opens $details") { it.config.getOrNull(SemanticsActions.OnClick)?.label == details })
            .performClick()
    }

    /**
     * The store is read under its lock because the server's request threads mutate it
     * concurrently.
     */
    private fun awaitStore(condition: () -> Boolean) = compose.waitUntil(10_000) { synchronized(backend.store) { condition() } }

    @Test
    fun myEventsAreListedAndMyAttendanceIsSavedFromTheCard() {
        // Ana organizes both events. Bob is called up only to the club event; the standalone one
        // has no participants.
        val ana = AgendaTestApp(backend, "ana")
        val bob = AgendaTestApp(backend, "bob")
        val callUp = event(ana, clubId = 7, location = "Club court", bob)
        event(ana, clubId = 0, location = "Park court")

        show(bob)
        awaitText("Club court")
        awaitText("Tennis") // the sport of the reply, not the app's own table (sport 5 is none there)
        // Bob is not a participant of the Park court event, so it must not appear in his agenda.
        compose.onAllNodesWithText("Park court").fetchSemanticsNodes().let { check(it.isEmpty()) { "ana's own event shown to bob" } }

        openCard()
        // The Yes button sits inside the expanded card, so it is scrolled into view before the
        // click.
        compose.onNodeWithText(texts.translate(TranslationKey.AgendaAttendanceYes)).performScrollTo().performClick()
        // The !! throws inside waitUntil if Bob is missing from the event, which fails the test
        // instead of waiting.
        awaitStore { callUp.participant(bob.userId)!!.attendanceStatus == "attending" }
    }

    @Test
    fun theOrganizerAddsAPlayerFromTheParticipantsPanel() {
        // Ana organizes a standalone event with no participants and adds Bob through the user
        // search in the card.
        val ana = AgendaTestApp(backend, "ana")
        val bob = AgendaTestApp(backend, "bob")
        val standalone = event(ana, clubId = 0, location = "Park court")

        show(ana)
        awaitText("Park court")
        openCard()
        // Typing "bo" searches users, and Bob's registered account should be among the results.
        compose.onNodeWithText(texts.translate(TranslationKey.CommonSearchUser)).performScrollTo().performTextInput("bo")
        awaitText("Bob")
        compose.onNodeWithContentDescription(texts.translate(TranslationKey.CommonAddUser)).performScrollTo().performClick()
        awaitStore { standalone.participant(bob.userId) != null }
        // After the add, the pending heading shows a count of 1 for Bob, whose answer is still
        // outstanding.
        awaitText("${texts.translate(TranslationKey.ClubsNextMatchPending)} (1)")
        compose.onNodeWithContentDescription(texts.translate(TranslationKey.CommonRemoveUser)).performScrollTo().performClick()
        // Removing him must take him out of the stored participants.
        awaitStore { standalone.participant(bob.userId) == null }
    }
}
