package com.elvorix.pririvik.features.clubs

import android.os.Looper
import com.elvorix.pririvik.core.network.BackendServiceConfig
import com.elvorix.pririvik.core.network.createApiHttpClient
import com.elvorix.pririvik.features.agenda.data.HttpAgendaRemoteDataSource
import com.elvorix.pririvik.features.agenda.data.RemoteAgendaRepository
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.clubs.data.HttpClubsRemoteDataSource
import com.elvorix.pririvik.features.clubs.data.RemoteClubsRepository
import com.elvorix.pririvik.features.clubs.domain.*
import com.elvorix.pririvik.features.clubs.presentation.ClubsUiState
import com.elvorix.pririvik.features.clubs.presentation.ClubsViewModel
import com.elvorix.pririvik.features.login.AuthTestGraph
import com.elvorix.pririvik.features.login.domain.GetCurrentSessionUseCase
import com.elvorix.pririvik.features.sportevent.data.HttpSportEventRemoteDataSource
import com.elvorix.pririvik.features.sportevent.data.RemoteSportEventRepository
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevents.data.HttpSportEventEditorRemoteDataSource
import com.elvorix.pririvik.features.sportevents.data.RemoteSportEventEditorRepository
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pririvik.stubs.backend.BackendStandIn
import pririvik.stubs.backend.addCreditMovement

/** The Club tab's jobs through ClubsViewModel, built with the use cases core/di gives it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClubsViewModelJobsTest {
    private val backend = BackendStandIn.start(port = 0)

    @After
    fun stop() = backend.stop()

    /** One signed-in app and its ClubsViewModel, with the 39 arguments of core/di's clubs module in their order. */
    private fun viewModel(username: String, credits: Long = 0): ClubsViewModel {
        val auth = AuthTestGraph(backend.serviceUrl)
        runBlocking { auth.registerUser(username) }
        synchronized(backend.store) { backend.store.addCreditMovement(backend.store.userByIdentifier(username)!!.id, "AccesoDiario", credits) }
        val config = BackendServiceConfig(backend.serviceUrl)
        val clubs = RemoteClubsRepository(auth.authRepository, HttpClubsRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
        val sports = RemoteSportEventRepository(auth.authRepository, HttpSportEventRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
        val agenda = RemoteAgendaRepository(auth.authRepository, HttpAgendaRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
        val editor = RemoteSportEventEditorRepository(auth.authRepository, HttpSportEventEditorRemoteDataSource(config, createApiHttpClient()), auth.sessionExpirationManager)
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

    private fun ClubsViewModel.awaitState(until: (ClubsUiState) -> Boolean): ClubsUiState {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until(uiState.value)) return uiState.value
            Thread.sleep(20)
        }
        return uiState.value
    }

    @Test
    fun `J46 a club without a name is refused before any request`() {
        val vm = viewModel("ana")
        vm.awaitState { !it.isLoadingSports }
        vm.onCreateClubNameChanged("   ")
        vm.onCreateClubSubmit()
        val state = vm.uiState.value
        assertTrue(state.createClubNameError)
        assertFalse(state.isCreatingClub)
        assertTrue(state.createClubCreatedSignal == 0)
    }

    @Test
    fun `J45 J46 a created club is listed, selected and made the default`() {
        val vm = viewModel("bea", credits = 2000)
        vm.awaitState { !it.isLoading && it.createClubSport != null }
        vm.onCreateClubNameChanged("Padel Bea")
        vm.onCreateClubSubmit()
        val state = vm.awaitState { it.createClubCreatedSignal == 1 && it.clubs.isNotEmpty() }
        val club = state.clubs.single { it.name == "Padel Bea" }
        vm.onClubSelected(club.id)
        vm.onSetDefaultClubSelected()
        assertTrue(vm.awaitState { it.defaultClubId == club.id && !it.isSavingDefaultClub }.defaultClubId == club.id)
    }

}
