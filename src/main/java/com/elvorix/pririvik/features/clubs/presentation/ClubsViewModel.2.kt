package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.clubs.domain.ChangeClubFinesUseCase
import com.elvorix.pririvik.features.clubs.domain.CloseCurrentSeasonUseCase
import com.elvorix.pririvik.features.clubs.domain.CreateClubUseCase
import com.elvorix.pririvik.features.clubs.domain.DeleteClubPaymentUseCase
import com.elvorix.pririvik.features.clubs.domain.DeleteClubUseCase
import com.elvorix.pririvik.features.clubs.domain.DeletePlayerRatingUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubAttendanceUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubCreditsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubFinesUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubNextMatchUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubOpenEventsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPaymentsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPermissionsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPlayerOfMonthUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubPlayerRatingsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubRoundsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubStandingsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetClubStatisticsUseCase
import com.elvorix.pririvik.features.clubs.domain.GetUserClubsUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubAttendanceParticipantsUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubMembersUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubNextMatchUseCase
import com.elvorix.pririvik.features.clubs.domain.ManageClubRoundsUseCase
import com.elvorix.pririvik.features.clubs.domain.PurchaseClubCreditUnlockUseCase
import com.elvorix.pririvik.features.clubs.domain.RemoveClubAttendanceParticipantUseCase
import com.elvorix.pririvik.features.clubs.domain.RequestClubMembershipUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveClubPaymentUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveMemberPermissionsUseCase
import com.elvorix.pririvik.features.clubs.domain.SavePlayerRatingUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveSeasonSettingsUseCase
import com.elvorix.pririvik.features.clubs.domain.SaveTeamConfigurationUseCase
import com.elvorix.pririvik.features.clubs.domain.SetClubArchivedUseCase
import com.elvorix.pririvik.features.clubs.domain.SetDefaultClubUseCase
import com.elvorix.pririvik.features.clubs.domain.SetPlayerRatingNotificationsUseCase
import com.elvorix.pririvik.features.clubs.domain.UpdateClubAttendanceResultUseCase
import com.elvorix.pririvik.features.login.domain.GetCurrentSessionUseCase
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the clubs screen state and its one-shot events. Loading, open events and the next match
 * are handed to helper objects that all share one state flow and this view model's scope.
 */
class ClubsViewModel(
    private val getUserClubsUseCase: GetUserClubsUseCase,
    private val createClubUseCase: CreateClubUseCase,
    private val deleteClubUseCase: DeleteClubUseCase,
    private val setClubArchivedUseCase: SetClubArchivedUseCase,
    private val getActiveSportsUseCase: GetActiveSportsUseCase,
    private val requestClubMembershipUseCase: RequestClubMembershipUseCase,
    private val manageClubMembersUseCase: ManageClubMembersUseCase,
    private val getClubAttendanceUseCase: GetClubAttendanceUseCase,
    private val updateClubAttendanceResultUseCase: UpdateClubAttendanceResultUseCase,
    private val removeClubAttendanceParticipantUseCase: RemoveClubAttendanceParticipantUseCase,
    private val manageClubAttendanceParticipantsUseCase: ManageClubAttendanceParticipantsUseCase,
    private val deleteEditableSportEventUseCase: DeleteEditableSportEventUseCase,
    private val getClubPaymentsUseCase: GetClubPaymentsUseCase,
    private val saveClubPaymentUseCase: SaveClubPaymentUseCase,
    private val deleteClubPaymentUseCase: DeleteClubPaymentUseCase,
    private val getClubFinesUseCase: GetClubFinesUseCase,
    private val changeClubFinesUseCase: ChangeClubFinesUseCase,
    private val getClubOpenEventsUseCase: GetClubOpenEventsUseCase,
    private val getClubNextMatchUseCase: GetClubNextMatchUseCase,
    private val manageClubNextMatchUseCase: ManageClubNextMatchUseCase,
    private val saveSportEventAttendanceUseCase: SaveSportEventAttendanceUseCase,
    private val getClubPlayerOfMonthUseCase: GetClubPlayerOfMonthUseCase,
    private val getClubPlayerRatingsUseCase: GetClubPlayerRatingsUseCase,
    private val getClubPermissionsUseCase: GetClubPermissionsUseCase,
    private val getClubRoundsUseCase: GetClubRoundsUseCase,
    private val manageClubRoundsUseCase: ManageClubRoundsUseCase,
    private val closeCurrentSeasonUseCase: CloseCurrentSeasonUseCase,
    private val getClubStandingsUseCase: GetClubStandingsUseCase,
    private val getClubStatisticsUseCase: GetClubStatisticsUseCase,
    private val getClubCreditsUseCase: GetClubCreditsUseCase,
    private val purchaseClubCreditUnlockUseCase: PurchaseClubCreditUnlockUseCase,
    private val setDefaultClubUseCase: SetDefaultClubUseCase,
    private val saveTeamConfigurationUseCase: SaveTeamConfigurationUseCase,
    private val saveSeasonSettingsUseCase: SaveSeasonSettingsUseCase,
    private val saveMemberPermissionsUseCase: SaveMemberPermissionsUseCase,
    private val savePlayerRatingUseCase: SavePlayerRatingUseCase,
    private val deletePlayerRatingUseCase: DeletePlayerRatingUseCase,
    private val setPlayerRatingNotificationsUseCase: SetPlayerRatingNotificationsUseCase,
    private val getCurrentSessionUseCase: GetCurrentSessionUseCase,
) : ViewModel() {
    // This is the only writable copy of the state; the helpers below receive this same instance,
    // so every change to it is seen by collectors of uiState.
    private val _uiState = MutableStateFlow(ClubsUiState())
    // Collectors get a read-only view, so only this class and the helpers given _uiState can
    // change the state.
    val uiState: StateFlow<ClubsUiState> = _uiState.asStateFlow()

    // With the default replay of zero and no extra buffer, emit suspends until every current
    // collector takes the event, and an event emitted while nothing collects is dropped rather
    // than kept for a later subscriber.
    private val _events = MutableSharedFlow<ClubsUiEvent>()
    val events: SharedFlow<ClubsUiEvent> = _events.asSharedFlow()

    // The coordinator writes into the same _uiState as the loader, so their updates land in one
    // state object. It never gets _events itself; it can only raise the three events wrapped by
    // these suspend callbacks. The refresh callback goes back through loadClubDetails on this view
    // model rather than a separate path.
    private val nextMatchCoordinator = ClubsNextMatchCoordinator(
        uiState = _uiState,
        viewModelScope = viewModelScope,
        getClubNextMatchUseCase = getClubNextMatchUseCase,
        manageClubNextMatchUseCase = manageClubNextMatchUseCase,
        saveSportEventAttendanceUseCase = saveSportEventAttendanceUseCase,
        refreshClubDetails = { loadClubDetails() },
        emitRoundCreationPrompt = { clubId -> _events.emit(ClubsUiEvent.CreateNextClubRound(clubId)) },
        emitAttendanceOverlap = { _events.emit(ClubsUiEvent.AttendanceOverlap()) },
        emitAttendanceCapacityReached = { _events.emit(ClubsUiEvent.AttendanceCapacityReached()) },
    )
    // Work launched here runs in viewModelScope, which is cancelled when the view model is
    // cleared, so no update reaches the state after that.
    private val openEventsCoordinator = ClubsOpenEventsCoordinator(
        uiState = _uiState,
        viewModelScope = viewModelScope,
        getClubOpenEventsUseCase = getClubOpenEventsUseCase,
    )
    // This loader shares the same state and scope as the coordinators, and it only receives the
    // read-side use cases.
    private val dataLoader = ClubsDataLoader(
        uiState = _uiState,
        viewModelScope = viewModelScope,
        getUserClubsUseCase = getUserClubsUseCase,
        getClubAttendanceUseCase = getClubAttendanceUseCase,
        getClubPlayerOfMonthUseCase = getClubPlayerOfMonthUseCase,
        getClubRoundsUseCase = getClubRoundsUseCase,
        getClubStandingsUseCase = getClubStandingsUseCase,
        getClubStatisticsUseCase = getClubStatisticsUseCase,
        getClubPlayerRatingsUseCase = getClubPlayerRatingsUseCase,
        getClubPermissionsUseCase = getClubPermissionsUseCase,
    )

    // Kotlin runs property initializers and init blocks in declaration order, so this block must
    // stay below the coordinators and the loader; moved above them, anything reached through them
    // during the first load would still be unassigned.
    init {
        loadClubs()
        loadSportsCatalog()
    }
}
