/*
 * Runs the credits feature end to end against a BackendStandIn server started on a free port for
 * each test instance. Each test builds one or more Credits graphs, registers a user through the
 * graph's AuthTestGraph, and then calls the credit use cases over HTTP. The repository sends every
 * call under that session, so a user must be registered before any credit call. Balances, pending
 * rewards and movements are asserted on the returned overviews, and the first test also renders
 * CreditsScreen with one. The server is stopped after each test.
 */
package com.elvorix.pririvik.features.credits

import android.os.Looper
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.core.platform.AppPlatform
import com.elvorix.pririvik.features.configuration.data.HttpAppConfigurationRemoteDataSource
import com.elvorix.pririvik.features.configuration.data.RemoteAppConfigurationRepository
import com.elvorix.pririvik.features.configuration.domain.CheckAppUpdateAvailabilityUseCase
import com.elvorix.pririvik.features.configuration.domain.LoadAppConfigurationUseCase
import com.elvorix.pririvik.features.credits.data.HttpCreditsRemoteDataSource
import com.elvorix.pririvik.features.credits.data.RemoteCreditsRepository
import com.elvorix.pririvik.features.credits.domain.CreateCreditInvitationResult
import com.elvorix.pririvik.features.credits.domain.CreateCreditInvitationUseCase
import com.elvorix.pririvik.features.credits.domain.CreditAmount
import com.elvorix.pririvik.features.credits.domain.CreditMovementStatus
import com.elvorix.pririvik.features.credits.domain.CreditOperation
import com.elvorix.pririvik.features.credits.domain.CreditOverview
import com.elvorix.pririvik.features.credits.domain.CreditOverviewResult
import com.elvorix.pririvik.features.credits.domain.GetCreditOverviewUseCase
import com.elvorix.pririvik.features.credits.domain.ObserveCreditOverviewUseCase
import com.elvorix.pririvik.features.credits.domain.RecordDailyAccessUseCase
import com.elvorix.pririvik.features.credits.presentation.CreditsScreen
import com.elvorix.pririvik.features.login.AuthTestGraph
import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.settings.presentation.SettingsUiEvent
import com.elvorix.pririvik.features.settings.presentation.SettingsViewModel
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pririvik.stubs.backend.BackendStandIn

/** The credits overview and daily access, invitations, and their rules, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class CreditsJobsTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * port = 0 lets the server choose a free port, and serviceUrl reports the chosen one, so every
     * client below is built from backend.serviceUrl.
     */
    private val backend = BackendStandIn.start(port = 0)

    /**
     * Runs after every test, so the server started by the field initializer stops with the test
     * instance that started it.
     */
    @After
    fun stop() = backend.stop()

    /** The credits area joined as core/di's creditsModule joins it, over [auth]'s session. */
    private inner class Credits(val auth: AuthTestGraph = AuthTestGraph(backend.serviceUrl)) {
        // The repository uses this graph's auth repository and expiration manager, so it acts for
        // whichever user this graph registered; two Credits instances act as two separate users.
        val repository = RemoteCreditsRepository(
            auth.authRepository,
            HttpCreditsRemoteDataSource(BackendServiceConfig(backend.serviceUrl), createApiHttpClient()),
            auth.sessionExpirationManager,
        )
        val recordDailyAccess = RecordDailyAccessUseCase(repository)
        val getOverview = GetCreditOverviewUseCase(repository)
        val createInvitation = CreateCreditInvitationUseCase(repository)

        // The cast fails with a ClassCastException on any result other than Success, which stops
        // the test at the failing call.
        suspend fun overview(): CreditOverview = (getOverview() as CreditOverviewResult.Success).overview
    }

    @Test
    fun `the daily access earns its bonus and the credits screen shows the overview`() {
        val credits = Credits()
        // Registration has to come first, because the daily access is recorded under the session
        // it creates.
        val overview = runBlocking {
            credits.auth.registerUser("olga")
            (credits.recordDailyAccess() as CreditOverviewResult.Success).overview
        }
        // A new user's first daily access gives a balance of 100 from exactly one confirmed
        // DailyAccess movement; single() fails if any other movement exists.
        assertEquals(CreditAmount(100), overview.availableBalance)
        assertEquals(CreditOperation.DailyAccess, overview.movements.single().operation)
        assertEquals(CreditMovementStatus.Confirmed, overview.movements.single().status)
        assertEquals(CreditAmount(2000), overview.costs.club)
        // The value of the observed overview already equals the one just returned, so recording
        // the daily access also updates the repository's observable state.
        assertEquals(overview, ObserveCreditOverviewUseCase(credits.repository)().value)

        // CreditsScreen loads Compose resources through the Android context this provider
        // supplies, and Robolectric does not create manifest providers on its own.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java)
        compose.setContent { CreditsScreen(overview, isLoading = false, loadFailed = false, contentPadding = PaddingValues(), onRetry = {}) }
        compose.onNodeWithText("Saldo disponible").assertIsDisplayed()
        // A balance of 100 minor units is shown as +1, matching the two-decimal minor units that
        // CreditAmountParsingTest checks.
        compose.onNodeWithText("+1").assertIsDisplayed()
    }

    @Test
    fun `an invitation code redeemed on register rewards both sides once the new user is active`() = runBlocking {
        val inviter = Credits()
        val invited = Credits()
        inviter.auth.registerUser("pablo")
        val loadConfiguration = LoadAppConfigurationUseCase(
            RemoteAppConfigurationRepository(
                HttpAppConfigurationRemoteDataSource(BackendServiceConfig(backend.serviceUrl), AppPlatform.Android, createApiHttpClient()),
            ),
        )
        val settings = SettingsViewModel(CheckAppUpdateAvailabilityUseCase(loadConfiguration), loadConfiguration, inviter.createInvitation)
        val shared = mutableListOf<SettingsUiEvent>()
        // Dispatchers.Main runs on Robolectric's main looper, so the collector only receives
        // events while that looper is being idled.
        val collecting = CoroutineScope(Dispatchers.Main.immediate).launch { settings.events.collect { shared += it } }
        settings.createInvitation()
        // Polls at most 500 times, 10 ms apart (about five seconds), and idles the main looper on
        // each round until an event arrives; shared.single() below fails if there is no event or
        // more than one.
        repeat(500) { if (shared.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        collecting.cancel()
        val code = (shared.single() as SettingsUiEvent.ShareInvitation).invitationCode

        // The invited user registers with the code that the inviter's view model emitted, which
        // links the two users on the server.
        assertTrue(invited.auth.registerUser("quim", invitationCode = code) is AuthResult.Success)
        val pending = inviter.overview()
        // While the invited user is not yet active, the inviter's reward is held: the balance
        // stays 0 and 1000 is pending.
        assertEquals(CreditAmount(0), pending.availableBalance)
        assertEquals(CreditAmount(1000), pending.pendingRewards)

        // The invited user's first daily access gives 600, against 100 in the first test, so the
        // invitation adds 500 on the invited side. The inviter's 1000 then moves from pending to
        // available.
        val invitedOverview = (invited.recordDailyAccess() as CreditOverviewResult.Success).overview
        assertEquals(CreditAmount(600), invitedOverview.availableBalance)
        assertEquals(CreditAmount(1000), inviter.overview().availableBalance)
    }

    @Test
    fun `an invitation code is redeemed once`() = runBlocking {
        val inviter = Credits()
        inviter.auth.registerUser("rosa")
        val code = (inviter.createInvitation() as CreateCreditInvitationResult.Success).invitationCode
        Credits().auth.registerUser("sara", invitationCode = code)

        // A second redemption of the same code is refused, and the inviter's pending rewards stay
        // at 1000, which is one reward.
        assertEquals(AuthResult.InvalidInvitationCode, Credits().auth.registerUser("teo", invitationCode = code))
        assertEquals(CreditAmount(1000), inviter.overview().pendingRewards)
    }

    @Test
    fun `the daily bonus is earned once a day and every seventh day in a row adds the weekly streak`() = runBlocking {
        val credits = Credits()
        credits.auth.registerUser("ugo")
        credits.recordDailyAccess()
        // The second access on the same server day earns nothing, so the balance stays at 100.
        assertEquals(CreditAmount(100), (credits.recordDailyAccess() as CreditOverviewResult.Success).overview.availableBalance)

        // advanceClock moves the server's clock forward one day per round, so together with the
        // first day this gives seven consecutive days of daily access.
        repeat(6) {
            backend.advanceClock(Duration.ofDays(1))
            credits.recordDailyAccess()
        }
        val overview = credits.overview()
        // Seven daily bonuses of 100 plus one weekly streak of 500: 700 + 500 = 1200.
        assertEquals(CreditAmount(7 * 100 + 500), overview.availableBalance)
        assertEquals(CreditOperation.WeeklyStreak, overview.movements.first().operation)
    }
}
