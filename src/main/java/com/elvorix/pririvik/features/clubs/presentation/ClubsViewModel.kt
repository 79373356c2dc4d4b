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
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Screen state lives in a single ClubsUiState, and one-shot notices go through a separate event
 * stream. The use cases are shared with the coordinators and the loader built at the end of the
 * class.
 */
class ClubsViewModel(
    getCurrentSessionUseCase: GetCurrentSessionUseCase,
    getUserClubsUseCase: GetUserClubsUseCase,
    getActiveSportsUseCase: GetActiveSportsUseCase,
    createClubUseCase: CreateClubUseCase,
    deleteClubUseCase: DeleteClubUseCase,
    setClubArchivedUseCase: SetClubArchivedUseCase,
    setDefaultClubUseCase: SetDefaultClubUseCase,
    requestClubMembershipUseCase: RequestClubMembershipUseCase,
    getClubAttendanceUseCase: GetClubAttendanceUseCase,
    updateClubAttendanceResultUseCase: UpdateClubAttendanceResultUseCase,
    removeClubAttendanceParticipantUseCase: RemoveClubAttendanceParticipantUseCase,
    getClubPaymentsUseCase: GetClubPaymentsUseCase,
    saveClubPaymentUseCase: SaveClubPaymentUseCase,
    deleteClubPaymentUseCase: DeleteClubPaymentUseCase,
    getClubFinesUseCase: GetClubFinesUseCase,
    changeClubFinesUseCase: ChangeClubFinesUseCase,
    purchaseClubCreditUnlockUseCase: PurchaseClubCreditUnlockUseCase,
    saveTeamConfigurationUseCase: SaveTeamConfigurationUseCase,
    saveSeasonSettingsUseCase: SaveSeasonSettingsUseCase,
    savePlayerRatingUseCase: SavePlayerRatingUseCase,
    deletePlayerRatingUseCase: DeletePlayerRatingUseCase,
    setPlayerRatingNotificationsUseCase: SetPlayerRatingNotificationsUseCase,
    closeCurrentSeasonUseCase: CloseCurrentSeasonUseCase,
    manageClubMembersUseCase: ManageClubMembersUseCase,
    manageClubAttendanceParticipantsUseCase: ManageClubAttendanceParticipantsUseCase,
    deleteEditableSportEventUseCase: DeleteEditableSportEventUseCase,
    getClubOpenEventsUseCase: GetClubOpenEventsUseCase,
    getClubNextMatchUseCase: GetClubNextMatchUseCase,
    manageClubNextMatchUseCase: ManageClubNextMatchUseCase,
    saveSportEventAttendanceUseCase: SaveSportEventAttendanceUseCase,
    getClubPlayerOfMonthUseCase: GetClubPlayerOfMonthUseCase,
    getClubPlayerRatingsUseCase: GetClubPlayerRatingsUseCase,
    getClubPermissionsUseCase: GetClubPermissionsUseCase,
    getClubRoundsUseCase: GetClubRoundsUseCase,
    manageClubRoundsUseCase: ManageClubRoundsUseCase,
    getClubStandingsUseCase: GetClubStandingsUseCase,
    getClubStatisticsUseCase: GetClubStatisticsUseCase,
    getClubCreditsUseCase: GetClubCreditsUseCase,
    saveMemberPermissionsUseCase: SaveMemberPermissionsUseCase
) : ViewModel() {
    // Null until a participant search is launched.
    private var attendanceParticipantSearchJob: Job? = null
    // Null until an external-user search for a round is launched.
    private var roundExternalUserSearchJob: Job? = null
    // Plain constructor parameters are visible only in initializers, so each use case is kept as a
    // private property for the class body to use.
    private val getUserClubsUseCase = getUserClubsUseCase
    private val createClubUseCase = createClubUseCase
    private val deleteClubUseCase = deleteClubUseCase
    private val setClubArchivedUseCase = setClubArchivedUseCase
    private val getActiveSportsUseCase = getActiveSportsUseCase
    private val requestClubMembershipUseCase = requestClubMembershipUseCase
    private val manageClubMembersUseCase = manageClubMembersUseCase
    private val getClubAttendanceUseCase = getClubAttendanceUseCase
    private val updateClubAttendanceResultUseCase = updateClubAttendanceResultUseCase
    private val removeClubAttendanceParticipantUseCase = removeClubAttendanceParticipantUseCase
    private val manageClubAttendanceParticipantsUseCase = manageClubAttendanceParticipantsUseCase
    private val deleteEditableSportEventUseCase = deleteEditableSportEventUseCase
    private val getClubPaymentsUseCase = getClubPaymentsUseCase
    private val saveClubPaymentUseCase = saveClubPaymentUseCase
    private val deleteClubPaymentUseCase = deleteClubPaymentUseCase
    private val getClubFinesUseCase = getClubFinesUseCase
    private val changeClubFinesUseCase = changeClubFinesUseCase
    private val getClubOpenEventsUseCase = getClubOpenEventsUseCase
    private val getClubNextMatchUseCase = getClubNextMatchUseCase
    private val manageClubNextMatchUseCase = manageClubNextMatchUseCase
    private val saveSportEventAttendanceUseCase = saveSportEventAttendanceUseCase
    private val getClubPlayerOfMonthUseCase = getClubPlayerOfMonthUseCase
    private val getClubPlayerRatingsUseCase = getClubPlayerRatingsUseCase
    private val getClubPermissionsUseCase = getClubPermissionsUseCase
    private val getClubRoundsUseCase = getClubRoundsUseCase
    private val manageClubRoundsUseCase = manageClubRoundsUseCase
    private val closeCurrentSeasonUseCase = closeCurrentSeasonUseCase
    private val getClubStandingsUseCase = getClubStandingsUseCase
    private val getClubStatisticsUseCase = getClubStatisticsUseCase
    private val getClubCreditsUseCase = getClubCreditsUseCase
    private val purchaseClubCreditUnlockUseCase = purchaseClubCreditUnlockUseCase
    private val setDefaultClubUseCase = setDefaultClubUseCase
    private val saveTeamConfigurationUseCase = saveTeamConfigurationUseCase
    private val saveSeasonSettingsUseCase = saveSeasonSettingsUseCase
    private val saveMemberPermissionsUseCase = saveMemberPermissionsUseCase
    private val savePlayerRatingUseCase = savePlayerRatingUseCase
    private val deletePlayerRatingUseCase = deletePlayerRatingUseCase
    private val setPlayerRatingNotificationsUseCase = setPlayerRatingNotificationsUseCase
    private val getCurrentSessionUseCase = getCurrentSessionUseCase
    // Only this class and the helpers it hands this flow to may write it. Collectors see the
    // read-only view below, which always replays the latest state.
    private val _uiState = MutableStateFlow(ClubsUiState())
    val uiState: StateFlow<ClubsUiState> = _uiState.asStateFlow()
    // With no replay and no buffer, an event emitted while nothing collects is dropped rather than
    // queued.
    private val _events = MutableSharedFlow<ClubsUiEvent>()
    val events: SharedFlow<ClubsUiEvent> = _events.asSharedFlow()
    // The first callback sets the saving and closing-season flags together. The second marks
    // next-match loading with the given saving and closing flags. It also clears the round dialog
    // and its saving and deleting flags, so any round dialog left open is dismissed whenever that
    // callback runs.
    private val nextMatchCoordinator = ClubsNextMatchCoordinator(_uiState, manageClubNextMatchUseCase, getClubNextMatchUseCase, closeCurrentSeasonUseCase, { _uiState.update { it.copy(isNextMatchSaving = true, isNextMatchClosingSeason = true) } }) { isSavingTransition, isClosingSeason -> _uiState.update { it.copy(isNextMatchLoading = true, isNextMatchSaving = isSavingTransition, isNextMatchClosingSeason = isClosingSeason, roundDialog = null, isRoundSaving = false, isRoundDeleting = false) } }
    // Runs in viewModelScope, so its work is cancelled when the view model is cleared. It reports
    // through the same event flow the UI collects.
    private val openEventsCoordinator = ClubsOpenEventsCoordinator(_uiState, getClubOpenEventsUseCase, _events, viewModelScope)
    // Takes both coordinators, so it must stay declared after them. Property initializers run top
    // to bottom. The last argument reads _uiState.value each time it is invoked, so the loader
    // sees current state rather than a snapshot from construction.
    private val dataLoader = ClubsDataLoader(_uiState, getCurrentSessionUseCase, getUserClubsUseCase, getActiveSportsUseCase, getClubAttendanceUseCase, getClubPaymentsUseCase, getClubFinesUseCase, getClubCreditsUseCase, getClubPlayerOfMonthUseCase, getClubPlayerRatingsUseCase, getClubPermissionsUseCase, getClubRoundsUseCase, getClubStandingsUseCase, getClubStatisticsUseCase, closeCurrentSeasonUseCase, openEventsCoordinator, nextMatchCoordinator, { _uiState.value })
}
