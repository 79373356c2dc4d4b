package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsRange
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsView
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsResult
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sports.domain.SportInfo
import com.elvorix.pririvik.features.sports.domain.requiresCustomName
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ClubsViewModel(
        private val getActiveSportsUseCase: GetActiveSportsUseCase,
        private val createClubUseCase: CreateClubUseCase,
        private val requestClubLeaveUseCase: RequestClubLeaveUseCase,
        private val cancelClubLeaveRequestUseCase: CancelClubLeaveRequestUseCase,
        private val blockClubRequestUseCase: BlockClubRequestUseCase,
        private val unblockClubRequestUseCase: UnblockClubRequestUseCase,
        private val reportClubUseCase: ReportClubUseCase,
        private val reportUserInClubUseCase: ReportUserInClubUseCase,
        private val getClubRequestsUseCase: GetClubRequestsUseCase,
        private val acceptClubMembershipRequestUseCase: AcceptClubMembershipRequestUseCase,
        private val rejectClubMembershipRequestUseCase: RejectClubMembershipRequestUseCase,
        private val inviteUserToClubUseCase: InviteUserToClubUseCase,
        private val markClubNotificationsAsReadUseCase: MarkClubNotificationsAsReadUseCase,
        private val getClubAttendanceUseCase: GetClubAttendanceUseCase,
        private val getClubPlayerOfMonthUseCase: GetClubPlayerOfMonthUseCase,
        private val getClubRoundsUseCase: GetClubRoundsUseCase,
        private val challengeClubRoundUseCase: ChallengeClubRoundUseCase,
        private val getClubStandingsUseCase: GetClubStandingsUseCase,
        private val getClubStatisticsUseCase: GetClubStatisticsUseCase,
        private val getClubPlayerRatingsUseCase: GetClubPlayerRatingsUseCase,
        private val getClubMemberPermissionsUseCase: GetClubMemberPermissionsUseCase,
        private val getClubSettingsUseCase: GetClubSettingsUseCase,
        private val updateClubSettingsUseCase: UpdateClubSettingsUseCase,
        private val getClubOpenEventsUseCase: GetClubOpenEventsUseCase,
        private val createClubOpenEventUseCase: CreateClubOpenEventUseCase,
        private val sendClubOpenEventResponseUseCase: SendClubOpenEventResponseUseCase,
        private val cancelClubOpenEventUseCase: CancelClubOpenEventUseCase,
        private val openEventsCoordinator: ClubsOpenEventsCoordinator,
        private val clubsAnalytics: ClubsAnalytics,
        private val authRepository: AuthRepository,
        private val sportsRepository: SportsRepository,
        private val settingsRepository: SettingsRepository,
        private val clubRepository: ClubRepository,
        private val clubSessionCache: ClubSessionCache,
        private val clubsLastViewedStore: ClubsLastViewedStore,
        private val nonServerNotificationStore: NonServerNotificationStore,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ClubsUiState())
    val uiState: StateFlow<ClubsUiState> = _uiState.asStateFlow()

    // With no replay or buffer, an event emitted while nothing collects is dropped rather than
    // delivered later.
    private val _events = MutableSharedFlow<ClubsUiEvent>()
    val events: SharedFlow<ClubsUiEvent> = _events

    // The loader writes into this same _uiState and runs in viewModelScope, so its results land in
    // uiState and its work is cancelled when the ViewModel is cleared.
    private val dataLoader = ClubsDataLoader(
        viewModelScope,
        _uiState,
        clubRepository,
        getClubAttendanceUseCase,
        getClubPlayerOfMonthUseCase,
        getClubRoundsUseCase,
        getClubStandingsUseCase,
        getClubStatisticsUseCase,
        getClubPlayerRatingsUseCase,
        getClubMemberPermissionsUseCase,
        getClubSettingsUseCase,
        updateClubSettingsUseCase
    )

    private fun loadClubs() {
        loadSessionContext()
        dataLoader.loadClubs()
    }

    // These wrappers forward to dataLoader unchanged. showLoading defaults to true, so a silent
    // refresh has to pass false explicitly.
    private fun loadAttendance(clubId: Int, season: Int?, showLoading: Boolean = true) {
        dataLoader.loadAttendance(clubId, season, showLoading)
    }

    private fun loadPlayerOfMonth(clubId: Int, season: Int?, month: Int?, showLoading: Boolean = true) {
        dataLoader.loadPlayerOfMonth(clubId, season, month, showLoading)
    }

    private fun loadRounds(clubId: Int, season: Int?, round: Int?, showLoading: Boolean = true) {
        dataLoader.loadRounds(clubId, season, round, showLoading)
    }

    private fun loadStandings(clubId: Int, season: Int?, round: Int?, mode: ClubStandingsMode, playerScope: ClubStandingsPlayerScope, showLoading: Boolean = true) {
        dataLoader.loadStandings(clubId, season, round, mode, playerScope, showLoading)
    }

    private fun loadStatistics(clubId: Int, season: Int?, range: ClubStatisticsRange, view: ClubStatisticsView? = null, showLoading: Boolean = true) {
        dataLoader.loadStatistics(clubId, season, range, view, showLoading)
    }

    private fun loadPlayerRatings(clubId: Int, season: Int?, showLoading: Boolean = true) {
        dataLoader.loadPlayerRatings(clubId, season, showLoading)
    }

    private fun loadPermissions(clubId: Int, showLoading: Boolean = true) {
        dataLoader.loadPermissions(clubId, showLoading)
    }

    private fun loadSportsCatalog() {
        viewModelScope.launch {
            when (val result = getActiveSportsUseCase()) {
                is GetActiveSportsResult.Success -> {
                    // update may run this lambda more than once if the state changes concurrently.
                    // The selection is therefore always computed against the latest
                    // createClubSport.
                    _uiState.update { state ->
                            val availableSports = result.sports.filterNot { it.requiresCustomName() }
                            // Keep the previous selection if it is still offered, otherwise fall back to the first sport.
                            val selected =
                                    state.createClubSport?.let { previousSelection ->
                                        availableSports.firstOrNull {
                                            // Sports are matched by id, so a previous selection
                                            // survives a reload even when the catalog returns new
                                            // SportInfo instances.
                                            it.id == previousSelection.id
                                        }
                                                ?: availableSports.firstOrNull()
                                    }
                                            ?: availableSports.firstOrNull()
                            // additionalSports holds the filtered list, so sports that require a
                            // custom name are never offered here.
                            state.copy(
                                    createClubSport = selected,
                                    additionalSports = availableSports,
                                    isLoadingSports = false,
                            )
                        }
                }
                // On a network error the previous catalog and selection stay as they were; only
                // the loading flag is cleared so the UI stops waiting.
                GetActiveSportsResult.NetworkError -> {
                    _uiState.update { state ->
                            state.copy(
                                    isLoadingSports = false,
                            )
                        }
                }
            }
        }
    }

    fun onCreateClubNameChanged(name: String) {
        // Names are cut to 18 characters, so a 20-character input keeps its first 18. The taken
        // flag and error both describe the previous name, so any edit clears them.
        _uiState.update { state -> state.copy(
            createClubName = name.take(18),
            createClubNameTaken = false,
            createClubError = null,
        ) }
    }

    fun onCreateClubLocationChanged(location: String) {
        // Locations are cut to 40 characters; shorter input is kept whole.
        _uiState.update { state -> state.copy(createClubLocation = location.take(40)) }
    }

    fun onCreateClubLocationPointChanged(point: GeoPoint?) {
        _uiState.update { state -> state.copy(createClubLocationPoint = point) }
    }

    fun onCreateClubTimeZoneChanged(timeZoneId: String) {
        _uiState.update { state -> state.copy(createClubTimeZoneId = timeZoneId) }
    }

    fun onCreateClubShowOnMapChanged(showOnMap: Boolean) {
        _uiState.update { state -> state.copy(createClubShowOnMap = showOnMap) }
    }

    // Only the general error is cleared here. createClubNameTaken depends on the name, so it stays
    // until the name changes.
    fun onCreateClubSportChanged(sport: SportInfo) {
        _uiState.update { state -> state.copy(
            createClubSport = sport,
            createClubError = null,
        ) }
    }

    // Each call flips visibility and resets the message, search results and searching flag.
    // Opening and closing therefore both start from an empty form.
    fun onMembershipRequestFormSelected() {
        _uiState.update { state -> state.copy(
            clubRequestFeedback = null,
            membershipRequestFormVisible = !state.membershipRequestFormVisible,
            membershipRequestMessage = "",
            membershipRequestSearchResults = emptyList(),
            isSearchingMembershipRequests = false,
        ) }
    }

}
