/*
 * Drives the clubs screen by keeping one ClubsUiState in a MutableStateFlow and sending one-off
 * notices through a SharedFlow of ClubsUiEvent. The data loader and the two coordinators read and
 * rewrite that same state flow. Most UI handlers follow one path: check a snapshot of the state,
 * raise an in-progress flag, launch a use case in viewModelScope, then map each result variant
 * back onto the state. Menu screens load their data when they are viewed, through ClubsDataLoader.
 * The loader's load marks go to shouldRefreshMenuData, which decides whether cached data is
 * fetched again. Next-match work and open-event loading are handed to the two coordinators, which
 * are built before init starts the club and sports loads.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventAttendanceUseCase
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.clubs.domain.Club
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
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SaveAttendanceResult
import com.elvorix.pririvik.features.clubs.domain.CloseCurrentSeasonResult
import com.elvorix.pririvik.features.clubs.domain.ClubCreditPlan
import com.elvorix.pririvik.features.clubs.domain.ClubCreditResult
import com.elvorix.pririvik.features.clubs.domain.ClubEventFeedbackDaysMax
import com.elvorix.pririvik.features.clubs.domain.ClubEventPublicationPolicy
import com.elvorix.pririvik.features.clubs.domain.ClubEventPublicationPolicyMaxDaysBefore
import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubMemberProfileUpdateResult
import com.elvorix.pririvik.features.clubs.domain.ClubMemberStatusMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipRequestResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubSeasonSettingsUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsRange
import com.elvorix.pririvik.features.clubs.domain.ClubStatisticsView
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.CreateClubDraft
import com.elvorix.pririvik.features.clubs.domain.CreateClubResult
import com.elvorix.pririvik.features.clubs.domain.SaveMemberPermissionsResult
import com.elvorix.pririvik.features.clubs.domain.SavePlayerRatingResult
import com.elvorix.pririvik.features.clubs.domain.SaveSeasonSettingsResult
import com.elvorix.pririvik.features.clubs.domain.SaveTeamConfigurationResult
import com.elvorix.pririvik.features.clubs.domain.SetDefaultClubResult
import com.elvorix.pririvik.features.clubs.domain.SetPlayerRatingNotificationsResult
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsResult
import com.elvorix.pririvik.features.sports.domain.SportInfo
import com.elvorix.pririvik.features.sports.domain.requiresCustomName
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceParticipantMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubFinesMutation
import com.elvorix.pririvik.features.clubs.domain.ClubFinesResult
import com.elvorix.pririvik.features.clubs.domain.ClubOpenEventScope
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult
import com.elvorix.pririvik.features.clubs.domain.requiresPositionForMember
import com.elvorix.pririvik.features.clubs.domain.withIndependentEventParticipantRemoved
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import kotlin.time.TimeSource
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceEventPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceResult
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceResultUpdate
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubRoundsMutationResult
import com.elvorix.pririvik.features.clubs.domain.withIndependentEventParticipantAdded
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import com.elvorix.pririvik.features.clubs.domain.withIndependentEventRemoved
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventResult
import com.elvorix.pririvik.features.clubs.domain.ClubLifecycleResult
import com.elvorix.pririvik.features.clubs.domain.DeleteClubResult

/**
 * None of the constructor parameters is kept as state; each is a use case. The club, attendance,
 * player-of-month, rounds, standings, statistics, ratings and permissions getters are only passed
 * to the loader below and are never called here. saveSportEventAttendanceUseCase is passed to the
 * next-match coordinator and is also called directly after a member profile save.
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
    // This is the single state holder. This class, the data loader and both coordinators write to
    // this same flow, and every write in this class goes through update. update applies its lambda
    // to the latest value and retries if another writer changed it first. Reading value and
    // writing it back in a separate step could lose a change made in between.
    private val _uiState = MutableStateFlow(ClubsUiState())
    // This is the read-only view for the UI. As with any StateFlow, collectors see the latest
    // ClubsUiState, and intermediate values can be skipped when updates come quickly.
    val uiState: StateFlow<ClubsUiState> = _uiState.asStateFlow()

    // The flow is created with no replay and no extra buffer, so emit suspends until every current
    // subscriber has taken the event. An event emitted while nothing collects is dropped, unlike a
    // field in uiState, which a new collector would still read.
    private val _events = MutableSharedFlow<ClubsUiEvent>()
    val events: SharedFlow<ClubsUiEvent> = _events.asSharedFlow()

    // The coordinator writes into the same _uiState as the loader, so their updates land in one
    // state object. It never gets _events itself; it can only raise the three events wrapped by
    // these suspend callbacks. The refresh callback goes back through loadClubs and the open events
    // behind the round chips on this view model rather than a separate path.
    private val nextMatchCoordinator = ClubsNextMatchCoordinator(
        uiState = _uiState,
        viewModelScope = viewModelScope,
        getClubNextMatchUseCase = getClubNextMatchUseCase,
        manageClubNextMatchUseCase = manageClubNextMatchUseCase,
        saveSportEventAttendanceUseCase = saveSportEventAttendanceUseCase,
        refreshClubDetails = { loadClubs(); openEventsCoordinator.load(ClubOpenEventScope.Seasonal) },
        emitRoundCreationPrompt = { clubId -> _events.emit(ClubsUiEvent.CreateNextClubRound(clubId)) },
        emitAttendanceOverlap = { _events.emit(ClubsUiEvent.AttendanceSportEventOverlap()) },
        emitAttendanceCapacityReached = { _events.emit(ClubsUiEvent.AttendanceSportEventCapacityReached()) },
    )
    // Loads open events into the shared state for one ClubOpenEventScope per call: Seasonal from
    // the next-match paths and Independent from the activities path. The refresh lambda above
    // reads this property only when it runs, so that lambda must not run before this initializer
    // has completed.
    private val openEventsCoordinator = ClubsOpenEventsCoordinator(
        uiState = _uiState,
        viewModelScope = viewModelScope,
        getClubOpenEventsUseCase = getClubOpenEventsUseCase,
    )
    // Performs the menu loads and holds their load marks, such as roundsLoadedAt,
    // attendanceLoadedAt and permissionsLoadedAt. The on-viewed handlers pass these marks to
    // shouldRefreshMenuData, and this class also resets or stamps some of them itself after its
    // own edits.
    private val dataLoader = ClubsDataLoader(
        uiState = _uiState,
        coroutineScope = viewModelScope,
        getUserClubsUseCase = getUserClubsUseCase,
        getClubAttendanceUseCase = getClubAttendanceUseCase,
        getClubPlayerOfMonthUseCase = getClubPlayerOfMonthUseCase,
        getClubRoundsUseCase = getClubRoundsUseCase,
        getClubStandingsUseCase = getClubStandingsUseCase,
        getClubStatisticsUseCase = getClubStatisticsUseCase,
        getClubPlayerRatingsUseCase = getClubPlayerRatingsUseCase,
        getClubPermissionsUseCase = getClubPermissionsUseCase,
    )

    // Property initializers and init blocks run in the order they appear, so this block must stay
    // below dataLoader and the coordinators. loadClubs uses dataLoader at once, and moving init
    // above it would call it before it is assigned. The sports catalog load runs in its own
    // coroutine and does not wait for the clubs.
    init {
        loadClubs()
        loadSportsCatalog()
    }





    // The session is read synchronously first, so currentUserId and impersonatedUser are already
    // in state when the loader starts on the clubs. Every club reload in this class goes through
    // here.
    private fun loadClubs() {
        loadSessionContext()
        dataLoader.loadClubs()
    }

    // These private wrappers only forward to dataLoader. showLoading defaults to true for explicit
    // season or round choices. The on-viewed handlers pass false when data is already held, so a
    // refresh over existing data does not ask for the loading state.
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

    // Fetches the active sports for the create-club form. Only init calls it, so after a
    // NetworkError the catalog is not requested again: availableSports keeps its old value and
    // only isLoadingSports ends.
    private fun loadSportsCatalog() {
        viewModelScope.launch {
            when (val result = getActiveSportsUseCase()) {
                is GetActiveSportsResult.Success -> {
                    // Worked example: the filtered sports are [1, 3]. If sport 3 was selected
                    // before, 3 stays. If sport 5 was selected before, the selection falls to 1.
                    // If the list is empty after filtering, createClubSport becomes null and the
                    // submit check will reject the form.
                    _uiState.update { state ->
                            val availableSports = result.sports.filterNot { it.requiresCustomName() }
                            // Keep the previous selection if it is still offered, otherwise fall back to the first sport.
                            val selected =
                                    state.createClubSport?.let { previousSelection ->
                                        availableSports.firstOrNull {
                                            // The inner fallback covers a previous selection that
                                            // is no longer offered, and the outer one covers no
                                            // previous selection at all. Both pick the first
                                            // offered sport.
                                            it.id == previousSelection.id
                                        }
                                                ?: availableSports.firstOrNull()
                                    }
                                            ?: availableSports.firstOrNull()
                            // availableSports holds the filtered list, so sports that require a
                            // custom name are never offered here.
                            state.copy(
                                    createClubSport = selected,
                                    availableSports = availableSports,
                                    isLoadingSports = false,
                            )
                        }
                }
                // The previous list and selection stay untouched, and only the loading flag ends.
                // No error is shown for the form.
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

    // The name is cut to ClubNameMaxLength characters as it is typed, so the field never holds a
    // longer value. Both the field error and the general create error are cleared, so an old
    // rejection disappears as soon as the user edits the name.
    fun onCreateClubNameChanged(name: String) {
        _uiState.update { state -> state.copy(
            createClubName = name.take(ClubNameMaxLength),
            createClubNameError = false,
            createClubError = null,
        ) }
    }

    // The location is cut to ClubLocationMaxLength as it is typed. Blank text is kept here and
    // only turned into null when the draft is built on submit.
    fun onCreateClubLocationChanged(location: String) {
        _uiState.update { state -> state.copy(createClubLocation = location.take(ClubLocationMaxLength)) }
    }

    // A null point is allowed and goes into the create draft as it is.
    fun onCreateClubLocationPointChanged(point: GeoPoint?) {
        _uiState.update { state -> state.copy(createClubLocationPoint = point) }
    }

    // The id is stored without a check; onCreateClubSubmit rejects the form when the id is not in
    // TimeZone.availableZoneIds.
    fun onCreateClubTimeZoneChanged(timeZoneId: String) {
        _uiState.update { state -> state.copy(createClubTimeZoneId = timeZoneId) }
    }

    fun onCreateClubShowOnMapChanged(showOnMap: Boolean) {
        _uiState.update { state -> state.copy(createClubShowOnMap = showOnMap) }
    }

    // Only the general error is cleared here. createClubNameError depends on the name, so it stays
    // until the name changes.
    fun onCreateClubSportChanged(sport: SportInfo) {
        _uiState.update { state -> state.copy(
            createClubSport = sport,
            createClubError = null,
        ) }
    }

    // Toggles the form, and clears the query, results and search flag both when it opens and when
    // it closes, so the form always opens empty. requestingMembershipClubId and error are left as
    // they are.
    fun onMembershipRequestFormSelected() {
        _uiState.update { state -> state.copy(
            membershipRequestFormVisible = !state.membershipRequestFormVisible,
            membershipRequestQuery = "",
            membershipRequestResults = emptyList(),
            isSearchingMembershipRequestClubs = false,
        ) }
    }




    fun onMembershipRequestQueryChanged(query: String) {
        // This first update runs on every keystroke. A blank query drops the old results, while a
        // nonblank one keeps them on screen as a new search may start. The searching flag is set
        // only when the trimmed query reaches MembershipRequestMinSearchLength, and the earlier
        // error is cleared either way.
        _uiState.update {
            it.copy(
                error = null,
                membershipRequestQuery = query,
                membershipRequestResults = if (query.isBlank()) {
                    emptyList()
                } else {
                    it.membershipRequestResults
                },
                isSearchingMembershipRequestClubs = query.trim().length >= MembershipRequestMinSearchLength,
            )
        }

        // Queries shorter than two characters are not searched
        val normalizedQuery = query.trim()
        // A short but nonblank query such as "a" kept its old results in the update above. They
        // are removed here and the searching flag is turned off, and the method returns without a
        // request.
        if (normalizedQuery.length < MembershipRequestMinSearchLength) {
            _uiState.update {
                it.copy(
                    membershipRequestResults = emptyList(),
                    isSearchingMembershipRequestClubs = false,
                )
            }
            return
        }

        // No earlier search is cancelled: each qualifying keystroke starts its own request. A late
        // success is discarded by the query check below rather than by cancellation.
        viewModelScope.launch {
            when (val result = requestClubMembershipUseCase.search(normalizedQuery)) {
                is ClubMembershipSearchResult.Success -> {
                    // Results are dropped if the query changed while the search was running
                    _uiState.update {
                        // Worked example: searches for "fc" and "fcb" run together. If "fc"
                        // answers last, the trimmed state query is "fcb", which differs from "fc",
                        // so the state is returned untouched and the "fcb" results stay.
                        if (it.membershipRequestQuery.trim() != normalizedQuery) {
                            it
                        } else {
                            it.copy(
                                isSearchingMembershipRequestClubs = false,
                                membershipRequestResults = result.clubs,
                            )
                        }
                    }
                }

                // Failures are not compared with the current query. They end the search flag and
                // set the screen-wide error.
                ClubMembershipSearchResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(
                            isSearchingMembershipRequestClubs = false,
                            error = ClubsError.NoActiveSession,
                        )
                    }
                }

                // A network error shows MembershipRequestFailed, the same error used for a failed
                // request below, and leaves the earlier results in place.
                ClubMembershipSearchResult.NetworkError -> {
                    _uiState.update {
                        it.copy(
                            isSearchingMembershipRequestClubs = false,
                            error = ClubsError.MembershipRequestFailed,
                        )
                    }
                }
            }
        }
    }

    // Marks the chosen club so its row can show progress, and clears the screen-wide error before
    // the request.
    fun onMembershipRequestClubSelected(clubId: Int) {
        _uiState.update {
            it.copy(
                error = null,
                requestingMembershipClubId = clubId,
            )
        }

        viewModelScope.launch {
            // Every outcome clears requestingMembershipClubId, so a selection lasts only while its
            // request is pending.
            when (requestClubMembershipUseCase.request(clubId)) {
                // On success the form is closed and reset, and membershipRequestSentSignal is
                // incremented. The counter only grows, so each success gives a value the UI has
                // not seen before, even when two requests succeed in a row.
                ClubMembershipRequestResult.Success -> {
                    _uiState.update {
                        it.copy(
                            membershipRequestFormVisible = false,
                            isSearchingMembershipRequestClubs = false,
                            membershipRequestQuery = "",
                            membershipRequestResults = emptyList(),
                            requestingMembershipClubId = null,
                            membershipRequestSentSignal = it.membershipRequestSentSignal + 1,
                        )
                    }
                    // The club list is reloaded through loadClubs after the state update, so the
                    // reset above stays in place even if the reload fails.
                    loadClubs()
                }

                ClubMembershipRequestResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(
                            requestingMembershipClubId = null,
                            error = ClubsError.NoActiveSession,
                        )
                    }
                }

                // InvalidData and NetworkError are reported alike. The form stays open with its
                // query and results, so the user can pick again.
                ClubMembershipRequestResult.InvalidData,
                ClubMembershipRequestResult.NetworkError,
                -> {
                    _uiState.update {
                        it.copy(
                            requestingMembershipClubId = null,
                            error = ClubsError.MembershipRequestFailed,
                        )
                    }
                }
            }
        }
    }




    // Validation uses one snapshot, and the draft is later built inside the coroutine from that
    // same snapshot. Edits made after pressing submit are therefore not part of the request.
    fun onCreateClubSubmit() {
        val state = _uiState.value
        val name = state.createClubName.trim()
        val selectedSport = state.createClubSport
        // Any of the three checks failing is reported through the name error flag together with
        // InvalidClubData, including an unknown time zone id or a missing sport. No request is
        // made.
        if (name.isBlank() || selectedSport == null || state.createClubTimeZoneId !in TimeZone.availableZoneIds) {
            _uiState.update {
                it.copy(
                    createClubNameError = true,
                    createClubError = ClubsError.InvalidClubData,
                )
            }
            return
        }

        // The progress flag is raised before launching, and every result branch below sets
        // isCreatingClub back to false.
        _uiState.update { it.copy(isCreatingClub = true, createClubNameError = false, createClubError = null) }
        viewModelScope.launch {
            // A location that is blank after trimming is sent as null, so "  " and "" both mean no
            // location. The name was already trimmed above.
            when (
                val result = createClubUseCase(
                    CreateClubDraft(
                        name = name,
                        location = state.createClubLocation.trim().ifBlank { null },
                        sportInfo = selectedSport,
                        locationPoint = state.createClubLocationPoint,
                        showOnMap = state.createClubShowOnMap,
                        timeZoneId = state.createClubTimeZoneId,
                    ),
                )
            ) {
                is CreateClubResult.Success -> _uiState.update {
                    // After success the form is reset for the next club. A positive club id
                    // becomes the selection; for example, an id of 0 keeps the current selection.
                    // The time zone goes back through defaultNewClubTimeZoneId, which gets the
                    // system zone id, or null when runCatching catches a failure reading it. The
                    // sport falls back to the first offered one.
                    it.copy(
                        isCreatingClub = false,
                        createClubError = null,
                        selectedClubId = result.clubId.takeIf { id -> id > 0 } ?: it.selectedClubId,
                        createClubName = "",
                        createClubLocation = "",
                        createClubLocationPoint = null,
                        createClubShowOnMap = true,
                        createClubTimeZoneId = defaultNewClubTimeZoneId(
                            runCatching { TimeZone.currentSystemDefault().id }.getOrNull(),
                        ),
                        createClubSport = it.availableSports.firstOrNull(),
                        createClubCreatedSignal = it.createClubCreatedSignal + 1,
                    )
                }.also {
                    // This runs after the state update, in this order: the club list is reloaded,
                    // then CreditsChanged is emitted. emit suspends this coroutine until current
                    // collectors have received the event.
                    loadClubs()
                    _events.emit(ClubsUiEvent.CreditsChanged)
                }
                // A server rejection of the data and a duplicate name both mark the name field;
                // they differ only in the general error shown.
                CreateClubResult.InvalidData -> _uiState.update {
                    it.copy(
                        isCreatingClub = false,
                        createClubError = ClubsError.InvalidClubData,
                        createClubNameError = true,
                    )
                }
                CreateClubResult.DuplicateName -> _uiState.update {
                    it.copy(
                        isCreatingClub = false,
                        createClubError = ClubsError.DuplicateClubName,
                        createClubNameError = true,
                    )
                }
                // A missing session goes to the screen-wide error instead of createClubError, and
                // the entered data is kept.
                CreateClubResult.NoActiveSession -> _uiState.update {
                    it.copy(
                        isCreatingClub = false,
                        error = ClubsError.NoActiveSession,
                    )
                }
                // createClubNameError is left unchanged here, since a failed request says nothing
                // about the entered data.
                CreateClubResult.NetworkError -> _uiState.update {
                    it.copy(
                        isCreatingClub = false,
                        createClubError = ClubsError.CreateClubFailed,
                    )
                }
            }
        }
    }

    // retry and refreshDashboardData do the same work: they read the session again and reload the
    // club list. Neither reloads the sports catalog.
    fun retry() {
        loadSessionContext()
        loadClubs()
    }

    fun refreshDashboardData() {
        loadSessionContext()
        loadClubs()
    }

    // Only the clubs are reloaded. loadClubs reads the session itself, so the new user id is in
    // state before the reload starts.
    fun onSessionChanged() {
        loadClubs()
    }

    // The call is ignored for a club not in the list, a club whose membership is still Pending,
    // and the club already selected. In that last case nothing is reset.
    fun onClubSelected(clubId: Int, allowLockedFeature: Boolean = false) {
        val currentState = _uiState.value
        val selectedClub = currentState.clubs.firstOrNull { it.id == clubId } ?: return
        if (selectedClub.membershipStatus == ClubMembershipStatus.Pending) return
        if (currentState.selectedClubId == clubId) return

        // A null menu option name is passed as an empty string. The previous option is checked
        // against the new club, because an option open for one club can be locked or hidden for
        // another.
        val previousMenuOption = ClubMenuOption.valueOfOrNull(currentState.selectedMenuOptionName.orEmpty())
        // A menu option that is locked for the newly selected club sends the user to the credits screen.
        val shouldFallbackToCredits = shouldRedirectLockedMenuAfterClubChange(
            requestedOption = previousMenuOption,
            targetUnlocks = selectedClub.clubCreditUnlocks,
            allowLockedFeature = allowLockedFeature,
            isVisibleForTarget = previousMenuOption?.isVisibleFor(selectedClub) == true,
            targetClub = selectedClub,
        )
        // When the helper asks for the fallback, for example because the open option needs a
        // credit feature the new club has not unlocked, the menu becomes "ClubCredits". Otherwise
        // the open option name is kept.
        val nextMenuOptionName = if (shouldFallbackToCredits) {
            "ClubCredits"
        } else {
            currentState.selectedMenuOptionName
        }
        // Movements is passed as the current section instead of the state's clubCreditSection, so
        // the section chosen for the previous club is not offered to the helper.
        val nextClubCreditSection = clubCreditSectionForNavigation(
            option = previousMenuOption,
            hasValidMenuOption = shouldFallbackToCredits,
            currentSection = ClubCreditSection.Movements,
        )

        // The loader's refresh marks are cleared before the new club is written to state. The
        // on-viewed handlers pass these marks to shouldRefreshMenuData the next time a menu is
        // shown.
        clearMenuRefreshMarks()
        // Filters tied to one club's view are reset: fines go back to All, and standings to Season
        // mode and Participants scope. The selected seasons, rounds and months of the other menus
        // are left as they were.
        _uiState.update {
            it.copy(
                selectedClubId = clubId,
                selectedMenuOptionName = nextMenuOptionName,
                clubCreditSection = nextClubCreditSection,
                finesStatus = ClubFineStatus.All,
                standingsMode = ClubStandingsMode.Season,
                standingsPlayerScope = ClubStandingsPlayerScope.Participants,
                error = null,
            )
        }
    }


    // A locked option is swapped for "ClubCredits" unless allowLockedFeature is set or no club is
    // selected. When valueOfOrNull gives null for the name, nothing is blocked and the name is
    // stored as given.
    fun onMenuOptionSelected(optionName: String?, allowLockedFeature: Boolean = false) {
        val currentState = _uiState.value
        val selectedClub = currentState.clubs.firstOrNull { club ->
            club.id == currentState.selectedClubId
        }

        val selectedMenuOption = ClubMenuOption.valueOfOrNull(optionName ?: "")

        // An option whose credit feature is not unlocked for the club sends the user to the credits screen.
        val blockedOption =
            if (allowLockedFeature || selectedClub == null) {
                null
            } else {
                // Worked example: the option needs feature F and the club's unlocks are empty, so
                // F is missing and the option is blocked. An option whose requiredCreditFeature is
                // null is never blocked.
                selectedMenuOption?.takeIf { option ->
                    val feature = option.requiredCreditFeature(selectedClub)
                    feature != null &&
                            feature !in selectedClub.clubCreditUnlocks
                }
            }

        val nextOptionName = if (blockedOption != null) "ClubCredits" else optionName

        // NextMatch keeps the current credit section. Any other choice recomputes the section from
        // the requested option and from whether it was blocked.
        _uiState.update { state ->
            if (nextOptionName == "NextMatch") {
                state.copy(
                    selectedMenuOptionName = nextOptionName
                )
            } else {
                state.copy(
                    selectedMenuOptionName = nextOptionName,
                    clubCreditSection = clubCreditSectionForNavigation(
                        option = selectedMenuOption,
                        hasValidMenuOption = blockedOption != null,
                        currentSection = state.clubCreditSection
                    ),
                )
            }
        }
    }

    // Only leaving admin mode matters. If the open option needs a credit feature the club has not
    // unlocked, onMenuOptionSelected selects it again without allowLockedFeature. With a club
    // selected, that sends the user to "ClubCredits".
    fun onAdminModeChanged(isAdminMode: Boolean) {
        if (isAdminMode) return

        val currentState = _uiState.value
        val selectedClub = currentState.clubs.firstOrNull { club ->
            club.id == currentState.selectedClubId
        } ?: return
        val selectedOption = ClubMenuOption.valueOfOrNull(
            currentState.selectedMenuOptionName ?: ""
        ) ?: return
        val requiredFeature = selectedOption.requiredCreditFeature(selectedClub)

        if (requiredFeature != null && requiredFeature !in selectedClub.clubCreditUnlocks) {
            onMenuOptionSelected(selectedOption.name)
        }
    }

    // Loads the selected club's credit overview unless a load is already running. The club id
    // captured here is the one applyClubCreditResult updates, even if the selection changes before
    // the answer arrives.
    fun onClubCreditsViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        if (_uiState.value.isLoadingClubCredits) return

        _uiState.update { it.copy(isLoadingClubCredits = true, clubCreditError = null) }
        viewModelScope.launch {
            applyClubCreditResult(getClubCreditsUseCase(clubId), clubId)
        }
    }

    fun onClubCreditSectionSelected(section: ClubCreditSection) {
        _uiState.update { state ->
            state.copy(
                clubCreditSection = section
            )
        }
    }

    // Only one purchase runs at a time: the plan's operationTypeId also serves as the in-flight
    // marker. applyClubCreditResult clears the marker in every branch; if it stayed set, every
    // later purchase would be refused.
    fun onClubCreditPlanPurchased(plan: ClubCreditPlan) {
        val clubId = _uiState.value.selectedClubId ?: return
        if (_uiState.value.purchasingClubCreditPlanId != null) return

        val operationTypeId = plan.operationTypeId
        _uiState.update { state ->
            state.copy(
                purchasingClubCreditPlanId = operationTypeId,
                clubCreditError = null
            )
        }
        // The purchase token from the plan is passed along unchanged, and the result is applied
        // exactly like a plain load.
        viewModelScope.launch {
            applyClubCreditResult(
                result = purchaseClubCreditUnlockUseCase(
                    clubId = clubId,
                    operationTypeId = operationTypeId,
                    purchaseToken = plan.purchaseToken
                ),
                clubId = clubId
            )
        }
    }

    // On success, the new balance and the set of unlocked features are written into the matching
    // club in the list, and other clubs are copied unchanged. Menu lock checks read
    // clubCreditUnlocks, so they see the purchase at once. Every branch ends both the load flag
    // and the purchase flag.
    private fun applyClubCreditResult(
        result: ClubCreditResult,
        clubId: Int
    ) {
        _uiState.update { state ->
            when (result) {
                is ClubCreditResult.Success -> {
                    val updatedClubs = state.clubs.map { club ->
                        if (club.id == clubId) {
                            // Worked example: overview unlocks for features A, A and B become the
                            // set {A, B}, so duplicate entries collapse.
                            club.copy(
                                clubCreditBalance = result.overview.balance,
                                clubCreditUnlocks = result.overview.unlocks
                                    .map { it.feature }
                                    .toSet()
                            )
                        } else {
                            club
                        }
                    }
                    state.copy(
                        clubs = updatedClubs,
                        clubCredits = result.overview,
                        isLoadingClubCredits = false,
                        purchasingClubCreditPlanId = null,
                        clubCreditError = null
                    )
                }

                // Each domain failure maps to its own UI error, except that a missing session and
                // a network error both show LoadFailed.
                ClubCreditResult.InsufficientBalance ->
                    state.clubCreditFailure(ClubCreditUiError.InsufficientBalance)

                ClubCreditResult.BasicStatisticsRequired ->
                    state.clubCreditFailure(ClubCreditUiError.BasicStatisticsRequired)

                ClubCreditResult.SeasonRequired ->
                    state.clubCreditFailure(ClubCreditUiError.SeasonRequired)

                ClubCreditResult.PurchaseChanged ->
                    state.clubCreditFailure(ClubCreditUiError.PurchaseChanged)

                ClubCreditResult.Forbidden ->
                    state.clubCreditFailure(ClubCreditUiError.Forbidden)

                ClubCreditResult.NoActiveSession,
                ClubCreditResult.NetworkError ->
                    state.clubCreditFailure(ClubCreditUiError.LoadFailed)
            }
        }
    }

    // Shared failure shape: both progress flags end and the error is set, while any earlier
    // clubCredits overview is kept.
    private fun ClubsUiState.clubCreditFailure(error: ClubCreditUiError): ClubsUiState =
        copy(
            isLoadingClubCredits = false,
            purchasingClubCreditPlanId = null,
            clubCreditError = error
        )


    // Opens the ratings menu only for an active, non-archived membership in a club whose season
    // settings exist and are open. A null seasonSettings counts as closed.
    fun openPlayerRatings(clubId: Int) {
        val current = _uiState.value
        val club = current.clubs.firstOrNull { it.id == clubId } ?: return
        if (club.membershipStatus != ClubMembershipStatus.Active || club.isArchived) return
        if (club.seasonSettings?.isOpen != true) return
        // Selecting the club can itself be refused, for example for a Pending membership, so the
        // selection is checked again. The menu name written afterwards replaces whatever
        // onClubSelected chose, without a credit lock check.
        if (current.selectedClubId != clubId) onClubSelected(clubId)
        if (_uiState.value.selectedClubId != clubId) return
        _uiState.update { state ->
            state.copy(
                selectedMenuOptionName = "RatePlayers",
            )
        }
    }

    // At least one pending fine, current or historical, and a positive season are needed. With
    // counts of 0 and 0, or with season 0, nothing changes.
    fun openPendingFines(clubId: Int, season: Int) {
        val current = _uiState.value
        val club = current.clubs.firstOrNull { it.id == clubId } ?: return
        if (club.pendingFines.current.count <= 0 && club.pendingFines.historical.count <= 0) return
        if (season <= 0) return
        if (current.selectedClubId != clubId) onClubSelected(clubId)
        if (_uiState.value.selectedClubId != clubId) return
        // Only the season and the Pending status are written to state here. onFinesViewed reads
        // these two values when it fetches the fines.
        _uiState.update { state ->
            state.copy(
                selectedMenuOptionName = "Fines",
                finesSelectedSeason = season,
                finesStatus = ClubFineStatus.Pending,
            )
        }
    }

    // Targets the signed-in user's own profile, so it does nothing without a currentUserId. A
    // MissingPosition visit drops any pending attendance confirmation. Other reasons keep it, so
    // openMemberProfileForAttendance can set one afterwards.
    fun openMemberProfile(clubId: Int, reason: ClubMemberProfileEditReason = ClubMemberProfileEditReason.MissingPosition) {
        val current = _uiState.value
        val club = current.clubs.firstOrNull { it.id == clubId } ?: return
        val currentUserId = current.currentUserId ?: return
        if (club.membershipStatus != ClubMembershipStatus.Active || club.isArchived) return
        if (current.selectedClubId != clubId) onClubSelected(clubId)
        if (_uiState.value.selectedClubId != clubId) return
        _uiState.update { state ->
            state.copy(
                selectedMenuOptionName = "Profiles",
                memberProfileEditTargetUserId = currentUserId,
                memberProfileEditReason = reason,
                pendingAttendanceConfirmation = if (reason == ClubMemberProfileEditReason.MissingPosition) {
                    null
                } else {
                    state.pendingAttendanceConfirmation
                }
            )
        }
    }

    fun openMemberProfileForAttendance(
        clubId: Int,
        sportEventId: String,
        origin: AttendanceConfirmationOrigin
    ) {
        // The state is checked after openMemberProfile because that call may have returned early.
        // The confirmation is recorded only when the club is selected and the edit target is the
        // current user.
        openMemberProfile(clubId, ClubMemberProfileEditReason.AttendanceConfirmation)
        val state = _uiState.value
        if (
            state.selectedClubId == clubId &&
            state.memberProfileEditTargetUserId == state.currentUserId
        ) {
            _uiState.update { current ->
                current.copy(
                    pendingAttendanceConfirmation = PendingAttendanceConfirmation(
                        sportEventId = sportEventId,
                        origin = origin
                    )
                )
            }
        }
    }

    // Clears the target, reason and pending confirmation together. onMemberProfileSaved reads the
    // pending confirmation from state when its save succeeds, so calling this first means the save
    // no longer confirms attendance.
    fun onMemberProfileEditTargetConsumed() {
        _uiState.update { current ->
            current.copy(
                memberProfileEditTargetUserId = null,
                memberProfileEditReason = null,
                pendingAttendanceConfirmation = null
            )
        }
    }

    // When the club cannot be selected, for example because it is missing from the list or still
    // Pending, NextMatchLoadFailed is shown and the coordinator is not asked to open anything.
    fun openNextMatchAt(clubId: Int, season: Int?, round: Int?) {
        if (_uiState.value.selectedClubId != clubId) onClubSelected(clubId)
        if (_uiState.value.selectedClubId != clubId) {
            _uiState.update { state ->
                state.copy(error = ClubsError.NextMatchLoadFailed)
            }
            return
        }
        _uiState.update { state ->
            state.copy(selectedMenuOptionName = "NextMatch")
        }
        // The menu option is switched before the coordinator opens the requested season and round;
        // either of them may be null.
        nextMatchCoordinator.openAt(clubId, season, round)
    }

    fun openRoundsAt(clubId: Int, season: Int?, round: Int?) {
        if (_uiState.value.selectedClubId != clubId) onClubSelected(clubId)
        if (_uiState.value.selectedClubId != clubId) {
            _uiState.update { state ->
                state.copy(error = ClubsError.RoundsLoadFailed)
            }
            return
        }
        // Forget the last load time so the rounds are fetched again.
        dataLoader.roundsLoadedAt = null
        // Old rounds are dropped and the requested season and round are stored before loading, so
        // no other round stays on screen while the new one loads. loadRounds keeps the default
        // showLoading of true.
        _uiState.update { state ->
            state.copy(
                selectedMenuOptionName = "Rounds",
                error = null,
                rounds = null,
                roundsSelectedSeason = season,
                roundsSelectedRound = round
            )
        }
        loadRounds(clubId = clubId, season = season, round = round)
    }

    // Each member action on the selected club goes through saveMemberStatusChange, which passes
    // the club id to the action.
    fun onMemberInjuryCleared(userId: Int) {
        saveMemberStatusChange(userId) { clubId -> manageClubMembersUseCase.clearInjury(clubId, userId) }
    }


    fun onMemberRemoved(userId: Int, leftDate: LocalDate) {
        saveMemberStatusChange(userId) { clubId ->
            manageClubMembersUseCase.removeMember(clubId, userId, leftDate)
        }
    }

    fun onMemberReactivated(userId: Int) {
        saveMemberStatusChange(userId) { clubId ->
            manageClubMembersUseCase.reactivateMember(clubId, userId)
        }
    }

    fun onMemberValidated(userId: Int) {
        saveMemberStatusChange(userId) { clubId ->
            manageClubMembersUseCase.validateMember(clubId, userId)
        }
    }

    // Approve and reject name the club explicitly instead of using the selection. The lambda
    // ignores the id it is given and uses the captured clubId, which is the same value.
    fun approveMember(clubId: Int, userId: Int) {
        saveMemberStatusChange(clubId = clubId, userId = userId) {
            manageClubMembersUseCase.validateMember(clubId, userId)
        }
    }

    fun rejectMember(clubId: Int, userId: Int) {
        saveMemberStatusChange(clubId = clubId, userId = userId) {
            manageClubMembersUseCase.rejectMember(clubId, userId)
        }
    }

    // Resolves the selected club, returns silently when none is selected, and otherwise hands over
    // to the overload below.
    private fun saveMemberStatusChange(
        userId: Int,
        action: suspend (selectedClubId: Int) -> ClubMemberStatusMutationResult
    ) {
        val selectedClubId = _uiState.value.selectedClubId ?: return
        saveMemberStatusChange(selectedClubId, userId, action)
    }

    // The marker holds the userId, so the screen can show progress on that member's row. While it
    // is set, changes for every member are refused, not only changes for this one.
    private fun saveMemberStatusChange(
        clubId: Int,
        userId: Int,
        action: suspend (selectedClubId: Int) -> ClubMemberStatusMutationResult
    ) {
        val currentState = _uiState.value
        // Only one member status change can be in flight at a time
        if (currentState.savingMemberStatusUserId != null) return
        _uiState.update { currentState -> currentState.copy(savingMemberStatusUserId = userId) }
        viewModelScope.launch {
            processMemberStatusChange(clubId, action)
        }
    }

    private suspend fun processMemberStatusChange(
        selectedClubId: Int,
        action: suspend (selectedClubId: Int) -> ClubMemberStatusMutationResult
    ) {
        // Every branch clears savingMemberStatusUserId; otherwise the in-flight guard would block
        // every later change. On failure the member list stays as it was.
        when (val result = action(selectedClubId)) {
            is ClubMemberStatusMutationResult.Success -> _uiState.update {
                // Success replaces the whole club list, the default club and the team drafts. The
                // acted-on club becomes the selection if the new list still has it, even if
                // another club was selected while the change ran. Example: acting on club 7
                // selects 7 when 7 is present; when 7 is gone, the selection is left as it was.
                it.copy(
                    clubs = result.clubs,
                    defaultClubId = result.defaultClubId,
                    selectedClubId = result.clubs.firstOrNull { club -> club.id == selectedClubId }?.id
                        ?: it.selectedClubId,
                    teamConfigurationDrafts = it.teamConfigurationDrafts.withTeamConfigurationDrafts(result.clubs),
                    savingMemberStatusUserId = null,
                    error = null,
                )
            }

            ClubMemberStatusMutationResult.NoActiveSession -> _uiState.update {
                it.copy(savingMemberStatusUserId = null, error = ClubsError.NoActiveSession)
            }

            ClubMemberStatusMutationResult.Forbidden -> _uiState.update {
                it.copy(savingMemberStatusUserId = null, error = ClubsError.PermissionsForbidden)
            }

            // The member limit gets its own error. Club-not-found, network and invalid-data
            // failures all show SaveFailed below.
            ClubMemberStatusMutationResult.MemberLimitReached -> _uiState.update {
                it.copy(savingMemberStatusUserId = null, error = ClubsError.MemberLimitReached)
            }

            ClubMemberStatusMutationResult.ClubNotFound,
            ClubMemberStatusMutationResult.NetworkError,
            ClubMemberStatusMutationResult.InvalidData -> _uiState.update {
                it.copy(savingMemberStatusUserId = null, error = ClubsError.SaveFailed)
            }
        }
    }



    // Saves the member profile for the selected club. When an attendance confirmation is pending,
    // the attendance is saved right after it in the same coroutine, so the profile, including any
    // position the club requires, is stored before the attendance request runs.
    fun onMemberProfileSaved(update: ClubMemberProfileUpdate) {
        val clubId = _uiState.value.selectedClubId ?: return
        // Only one member profile can be saved at a time.
        if (_uiState.value.savingMemberProfileUserId != null) return

        _uiState.update {
            it.copy(
                savingMemberProfileUserId = update.userId,
                memberProfileError = null
            )
        }
        viewModelScope.launch {
            // clubId was captured before the launch, so a selection change during the save does
            // not redirect it.
            when (val result = manageClubMembersUseCase.updateProfile(clubId, update)) {
                is ClubMemberProfileUpdateResult.Success -> {
                    // A pending attendance confirmation is completed once the profile is saved.
                    val pendingAttendance = _uiState.value.pendingAttendanceConfirmation
                    if (pendingAttendance == null) {
                        _uiState.update { current ->
                            current.withSavedMemberProfile(result, clubId)
                        }
                        // A plain profile save with no pending confirmation ends here.
                        return@launch
                    }

                    // Attending is the only status sent here. The event id and origin come from
                    // the PendingAttendanceConfirmation stored by openMemberProfileForAttendance.
                    when (val attendanceResult = saveSportEventAttendanceUseCase(
                        sportEventId = pendingAttendance.sportEventId,
                        attendanceStatus = AttendanceStatus.Attending
                    )) {
                        is SaveAttendanceResult.Success -> {
                            // Success, Overlap and CapacityReached all apply the saved profile,
                            // clear the pending confirmation and return to NextMatch when that was
                            // the origin. They differ only in the event emitted afterwards.
                            _uiState.update { current ->
                                current.withSavedMemberProfile(result, clubId).copy(
                                    selectedMenuOptionName = if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                        "NextMatch"
                                    } else {
                                        current.selectedMenuOptionName
                                    },
                                    pendingAttendanceConfirmation = null
                                )
                            }
                            // onViewed runs only for the NextMatch origin and only after the state
                            // update. The event carrying the origin is emitted after that.
                            if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                nextMatchCoordinator.onViewed()
                            }
                            _events.emit(ClubsUiEvent.AttendanceChanged(pendingAttendance.origin))
                        }
                        SaveAttendanceResult.Overlap -> {
                            _uiState.update { current ->
                                current.withSavedMemberProfile(result, clubId).copy(
                                    selectedMenuOptionName = if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                        "NextMatch"
                                    } else {
                                        current.selectedMenuOptionName
                                    },
                                    pendingAttendanceConfirmation = null
                                )
                            }
                            if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                nextMatchCoordinator.onViewed()
                            }
                            _events.emit(ClubsUiEvent.AttendanceSportEventOverlap(pendingAttendance.origin))
                        }
                        SaveAttendanceResult.CapacityReached -> {
                            _uiState.update { current ->
                                current.withSavedMemberProfile(result, clubId).copy(
                                    selectedMenuOptionName = if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                        "NextMatch"
                                    } else {
                                        current.selectedMenuOptionName
                                    },
                                    pendingAttendanceConfirmation = null
                                )
                            }
                            if (pendingAttendance.origin == AttendanceConfirmationOrigin.NextMatch) {
                                nextMatchCoordinator.onViewed()
                            }
                            _events.emit(ClubsUiEvent.AttendanceSportEventCapacityReached(pendingAttendance.origin))
                        }
                        // When the attendance save fails, the profile data is still applied
                        // through withUpdatedMemberProfileData. The pending confirmation is kept
                        // and the menu is not switched, so a later profile save sends the
                        // attendance again.
                        SaveAttendanceResult.NetworkError,
                        SaveAttendanceResult.NoActiveSession -> _uiState.update { current ->
                            current.withUpdatedMemberProfileData(result, clubId).copy(
                                memberProfileError = ClubsError.AttendanceConfirmationFailed,
                                savingMemberProfileUserId = null
                            )
                        }
                    }
                }
                // Profile failures use memberProfileError instead of the screen-wide error. They
                // clear the saving marker so the form can be submitted again.
                ClubMemberProfileUpdateResult.DuplicateEmail -> _uiState.update {
                    it.copy(
                        memberProfileError = ClubsError.DuplicateMemberEmail,
                        savingMemberProfileUserId = null
                    )
                }
                ClubMemberProfileUpdateResult.Forbidden -> _uiState.update {
                    it.copy(
                        memberProfileError = ClubsError.PermissionsForbidden,
                        savingMemberProfileUserId = null
                    )
                }
                ClubMemberProfileUpdateResult.NoActiveSession -> _uiState.update {
                    it.copy(
                        memberProfileError = ClubsError.NoActiveSession,
                        savingMemberProfileUserId = null
                    )
                }
                ClubMemberProfileUpdateResult.ClubNotFound,
                ClubMemberProfileUpdateResult.InvalidData,
                ClubMemberProfileUpdateResult.NetworkError -> _uiState.update {
                    it.copy(
                        memberProfileError = ClubsError.SaveFailed,
                        savingMemberProfileUserId = null
                    )
                }
            }
        }
    }



    // There is no in-flight guard here; the marker is simply set to this player. The season is
    // read from state when the call is made, so the rating removed belongs to the season on
    // screen.
    fun onPlayerRatingDeleted(playerId: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update {
            it.copy(
                savingPlayerRatingUserId = playerId,
                error = null,
            )
        }

        viewModelScope.launch {
            when (val result = deletePlayerRatingUseCase(clubId, _uiState.value.playerRatingsSelectedSeason, playerId)) {
                is SavePlayerRatingResult.Success -> {
                    // The list order and the other rows are kept. With no ratings loaded,
                    // playerRatings stays null.
                    _uiState.update { state ->
                        state.copy(
                            savingPlayerRatingUserId = null,
                            // The deleted rating's player is replaced by the updated one from the server
                            playerRatings = state.playerRatings?.copy(
                                players = state.playerRatings.players.map { player ->
                                    if (player.playerId == playerId) result.player else player
                                },
                            ),
                            error = null,
                        )
                    }
                    // The club summaries are refreshed through the loader after the local change.
                    dataLoader.refreshClubSummaries()
                }

                SavePlayerRatingResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(
                            savingPlayerRatingUserId = null,
                            error = ClubsError.NoActiveSession,
                        )
                    }
                }

                SavePlayerRatingResult.ClubNotFound,
                SavePlayerRatingResult.InvalidData,
                SavePlayerRatingResult.NetworkError
                -> {
                    _uiState.update {
                        it.copy(
                            savingPlayerRatingUserId = null,
                            error = ClubsError.PlayerRatingSaveFailed,
                        )
                    }
                }
            }
        }
    }

    // Only one notifications save runs at a time, and the flag is cleared in every branch. On
    // success the value stored is the one the server returned, which is not necessarily the
    // requested value.
    fun onPlayerRatingNotificationsChanged(enabled: Boolean) {
        val clubId = _uiState.value.selectedClubId ?: return
        if (_uiState.value.isSavingPlayerRatingNotifications) return
        _uiState.update {
            it.copy(
                isSavingPlayerRatingNotifications = true,
                error = null,
            )
        }

        viewModelScope.launch {
            when (val result = setPlayerRatingNotificationsUseCase(clubId, enabled)) {
                is SetPlayerRatingNotificationsResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isSavingPlayerRatingNotifications = false,
                            playerRatings = it.playerRatings?.copy(notificationsEnabled = result.enabled),
                            error = null,
                        )
                    }
                    dataLoader.refreshClubSummaries()
                }

                SetPlayerRatingNotificationsResult.NoActiveSession ->
                    _uiState.update {
                        it.copy(
                            isSavingPlayerRatingNotifications = false,
                            error = ClubsError.NoActiveSession,
                        )
                    }

                SetPlayerRatingNotificationsResult.ClubNotFound,
                SetPlayerRatingNotificationsResult.Forbidden,
                SetPlayerRatingNotificationsResult.InvalidData,
                SetPlayerRatingNotificationsResult.NetworkError
                ->
                    _uiState.update {
                        it.copy(
                            isSavingPlayerRatingNotifications = false,
                            error = ClubsError.PlayerRatingNotificationsSaveFailed,
                        )
                    }
            }
        }
    }

    // The freshness check counts permissions as current only when they belong to the selected
    // club. The spinner is requested only when no permissions are held at all, so permissions of
    // another club stay on screen during the reload.
    fun onPermissionsViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        val currentPermissions = _uiState.value.permissions
        if (!shouldRefreshMenuData(
                hasCurrentData = currentPermissions?.clubId == clubId,
                isLoading = _uiState.value.isLoadingPermissions,
                loadedAt = dataLoader.permissionsLoadedAt,
            )
        ) {
            return
        }
        loadPermissions(clubId, showLoading = currentPermissions == null)
    }

    // Both handlers reorder the arguments for updateMemberPermission, which takes the user first.
    fun onPermissionUserAdded(actionCode: String, userId: Int) {
        updateMemberPermission(userId, actionCode, true)
    }

    fun onPermissionUserRemoved(actionCode: String, userId: Int) {
        updateMemberPermission(userId, actionCode, false)
    }




    /**
     * Returns without saving when no club is selected, permissions are not loaded, the user is
     * not among the permission rows, or this user's save is still running. nextCodes is computed
     * from this snapshot before the save starts.
     */
    private fun updateMemberPermission(userId: Int, actionCode: String, enabled: Boolean) {
        val current = _uiState.value
        val clubId = current.selectedClubId ?: return
        val permissions = current.permissions ?: return
        val row = permissions.members.firstOrNull { it.member.id == userId } ?: return
        if (current.savingPermissionsUserId == userId) return
        // Worked example: for a row with codes A and B, adding C sends A, B and C, while removing
        // A sends B alone. The guard above checks only this user, so saves for two different users
        // can run at the same time.
        val nextCodes = if (enabled) row.actionCodes + actionCode else row.actionCodes - actionCode

        // Marks the member whose permissions are being saved
        _uiState.update { it.copy(error = null, savingPermissionsUserId = userId) }
        viewModelScope.launch {
            when (val result = saveMemberPermissionsUseCase(clubId, userId, nextCodes)) {
                SaveMemberPermissionsResult.Success -> {
                    // The saved list is rebuilt from the latest permissions in state,
                    // replacing only this user's action codes.
                    _uiState.update {
                        it.copy(
                            error = null,
                            permissions = it.permissions?.copy(
                                members = it.permissions.members.map { member ->
                                    if (member.member.id == userId) member.copy(actionCodes = nextCodes) else member
                                },
                            ),
                            savingPermissionsUserId = null,
                        )
                    }
                }
                // Every result branch resets savingPermissionsUserId, so the saving indicator
                // always ends whatever the outcome.
                SaveMemberPermissionsResult.NoActiveSession -> _uiState.update {
                    it.copy(error = ClubsError.NoActiveSession, savingPermissionsUserId = null)
                }
                SaveMemberPermissionsResult.Forbidden -> _uiState.update {
                    it.copy(error = ClubsError.PermissionsForbidden, savingPermissionsUserId = null)
                }
                SaveMemberPermissionsResult.ClubNotFound,
                SaveMemberPermissionsResult.InvalidData,
                SaveMemberPermissionsResult.NetworkError -> _uiState.update {
                    it.copy(error = ClubsError.PermissionsSaveFailed, savingPermissionsUserId = null)
                }
            }
        }
    }

    // Loads standings with the current season, round, mode and scope only when
    // shouldRefreshMenuData allows it. Standings held for another club count as missing.
    fun onStandingsViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        val currentStandings = _uiState.value.standings
        val hasData = currentStandings?.clubId == clubId
        if (!shouldRefreshMenuData(hasData, _uiState.value.isLoadingStandings, dataLoader.standingsLoadedAt)) return
        loadStandings(
            clubId = clubId,
            season = _uiState.value.standingsSelectedSeason,
            round = _uiState.value.standingsSelectedRound,
            mode = _uiState.value.standingsMode,
            playerScope = _uiState.value.standingsPlayerScope,
            showLoading = currentStandings == null,
        )
    }

    // A new season clears the chosen round, and the request is made at once with round null and
    // the default spinner. The mode and scope are read before the update, which does not change
    // them.
    fun onStandingsSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        val mode = _uiState.value.standingsMode
        val playerScope = _uiState.value.standingsPlayerScope
        _uiState.update {
            it.copy(
                standingsSelectedSeason = season,
                standingsSelectedRound = null,
            )
        }
        loadStandings(
            clubId = clubId,
            season = season,
            round = null,
            mode = mode,
            playerScope = playerScope,
        )
    }

    // Keeps the season, mode and scope and reloads for the chosen round, without a freshness
    // check.
    fun onStandingsRoundSelected(round: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        val season = _uiState.value.standingsSelectedSeason
        val mode = _uiState.value.standingsMode
        val playerScope = _uiState.value.standingsPlayerScope
        _uiState.update { it.copy(standingsSelectedRound = round) }
        loadStandings(
            clubId = clubId,
            season = season,
            round = round,
            mode = mode,
            playerScope = playerScope,
        )
    }

    // Selecting the mode already shown does nothing; otherwise the standings reload with the same
    // season and round.
    fun onStandingsModeSelected(mode: ClubStandingsMode) {
        val clubId = _uiState.value.selectedClubId ?: return
        val season = _uiState.value.standingsSelectedSeason
        val round = _uiState.value.standingsSelectedRound
        val playerScope = _uiState.value.standingsPlayerScope
        if (_uiState.value.standingsMode == mode) return
        _uiState.update { it.copy(standingsMode = mode) }
        loadStandings(
            clubId = clubId,
            season = season,
            round = round,
            mode = mode,
            playerScope = playerScope,
        )
    }

    // Follows the same pattern as the mode: an unchanged scope is ignored, and a new one reloads
    // the standings.
    fun onStandingsPlayerScopeSelected(playerScope: ClubStandingsPlayerScope) {
        val clubId = _uiState.value.selectedClubId ?: return
        val season = _uiState.value.standingsSelectedSeason
        val round = _uiState.value.standingsSelectedRound
        val mode = _uiState.value.standingsMode
        if (_uiState.value.standingsPlayerScope == playerScope) return
        _uiState.update { it.copy(standingsPlayerScope = playerScope) }
        loadStandings(
            clubId = clubId,
            season = season,
            round = round,
            mode = mode,
            playerScope = playerScope,
        )
    }



    // Only one close runs at a time, and the close flag is cleared in every branch below.
    fun onCloseCurrentSeasonSelected() {
        val selectedClubId = _uiState.value.selectedClubId ?: return
        if (_uiState.value.isClosingCurrentSeason) return

        _uiState.update { it.copy(error = null, isClosingCurrentSeason = true) }

        viewModelScope.launch {
            when (closeCurrentSeasonUseCase(selectedClubId)) {
                CloseCurrentSeasonResult.Success -> {
                    // Force the next rounds load to hit the backend again
                    dataLoader.roundsLoadedAt = null
                    // The season is marked closed locally before the reload. The club's
                    // seasonSettings gets isOpen false, and the loaded rounds lose
                    // canCloseCurrentSeason and seasonIsOpen, so the close action disappears at
                    // once. A club with no season settings keeps null.
                    _uiState.update { state ->
                        state.copy(
                            clubs = state.clubs.map { club ->
                                if (club.id == selectedClubId) {
                                    club.copy(
                                        seasonSettings = club.seasonSettings?.copy(isOpen = false),
                                    )
                                } else {
                                    club
                                }
                            },
                            error = null,
                            isClosingCurrentSeason = false,
                            rounds = state.rounds?.copy(
                                canCloseCurrentSeason = false,
                                seasonIsOpen = false,
                            ),
                        )
                    }
                    // The rounds are reloaded quietly, with no season or round given.
                    // roundsLoadedAt was reset above, so the next view of the rounds menu also
                    // passes a null mark to shouldRefreshMenuData.
                    loadRounds(selectedClubId, season = null, round = null, showLoading = false)
                }

                CloseCurrentSeasonResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(error = ClubsError.NoActiveSession, isClosingCurrentSeason = false)
                    }
                }

                // All other failures, including InvalidState, are shown as
                // CloseCurrentSeasonFailed.
                CloseCurrentSeasonResult.ClubNotFound,
                CloseCurrentSeasonResult.Forbidden,
                CloseCurrentSeasonResult.InvalidState,
                CloseCurrentSeasonResult.NetworkError -> {
                    _uiState.update {
                        it.copy(error = ClubsError.CloseCurrentSeasonFailed, isClosingCurrentSeason = false)
                    }
                }
            }
        }
    }

    // Delete, archive or reactivate the selected club once its confirmation dialog is accepted.
    // The clubs list comes back without the deleted club, so the selection falls to the default.
    fun onClubAdminActionConfirmed(action: ClubAdminAction) {
        // Refused while a deletion or an archive change is running, so the two never overlap.
        val state = _uiState.value
        val clubId = state.selectedClubId ?: return
        if (state.isDeletingClub || state.isChangingClubArchiveState) return
        // Deletion path: on success the selection and menu are cleared and the club list is
        // reloaded. On failure the selection stays and only deleteClubError is set: a network
        // error shows SaveFailed, and a club that is not empty shows ClubNotEmpty.
        if (action == ClubAdminAction.Delete) {
            _uiState.update { it.copy(isDeletingClub = true, deleteClubError = null) }
            viewModelScope.launch {
                val result = deleteClubUseCase(clubId)
                _uiState.update {
                    it.copy(
                        isDeletingClub = false,
                        selectedClubId = if (result is DeleteClubResult.Success) null else it.selectedClubId,
                        selectedMenuOptionName = if (result is DeleteClubResult.Success) null else it.selectedMenuOptionName,
                        deleteClubError = when (result) {
                            is DeleteClubResult.Success -> null
                            DeleteClubResult.NoActiveSession -> ClubsError.NoActiveSession
                            DeleteClubResult.Forbidden -> ClubsError.ClubDeleteForbidden
                            DeleteClubResult.NotEmpty -> ClubsError.ClubNotEmpty
                            DeleteClubResult.NetworkError -> ClubsError.SaveFailed
                        },
                    )
                }
                // The reload comes after the state update, so the cleared selection is already in
                // state when loadClubs starts.
                if (result is DeleteClubResult.Success) loadClubs()
            }
            return
        }
        // Every action other than Delete reaches this point. Archive sends true, and every other
        // action sends false to the same use case.
        _uiState.update { it.copy(isChangingClubArchiveState = true, clubArchiveError = null) }
        viewModelScope.launch {
            val result = setClubArchivedUseCase(clubId, action == ClubAdminAction.Archive)
            // Success takes the club list and default club returned by the use case without a
            // separate reload, and keeps the current selection. ArchiveBlocked and NoActiveSession
            // each have their own error; Forbidden and network errors share ClubArchiveFailed.
            _uiState.update {
                when (result) {
                    is ClubLifecycleResult.Success -> it.copy(
                        isChangingClubArchiveState = false,
                        clubs = result.clubs,
                        defaultClubId = result.defaultClubId,
                        teamConfigurationDrafts = it.teamConfigurationDrafts.withTeamConfigurationDrafts(result.clubs),
                    )
                    ClubLifecycleResult.ArchiveBlocked -> it.copy(isChangingClubArchiveState = false, clubArchiveError = ClubsError.ClubArchiveBlocked)
                    ClubLifecycleResult.NoActiveSession -> it.copy(isChangingClubArchiveState = false, clubArchiveError = ClubsError.NoActiveSession)
                    ClubLifecycleResult.Forbidden,
                    ClubLifecycleResult.NetworkError -> it.copy(isChangingClubArchiveState = false, clubArchiveError = ClubsError.ClubArchiveFailed)
                }
            }
        }
    }

    // Makes the selected club the default. On success the selection moves to the returned default
    // id, and data held for the earlier club is cleared before refreshSelectedMenuData reloads the
    // open menu. The change signal grows by one for each success.
    fun onSetDefaultClubSelected() {
        val selectedClubId = _uiState.value.selectedClubId ?: return

        _uiState.update { it.copy(error = null, isSavingDefaultClub = true) }

        viewModelScope.launch {
            when (val result = setDefaultClubUseCase(selectedClubId)) {
                is SetDefaultClubResult.Success -> {
                    _uiState.update {
                        it.copy(
                            defaultClubId = result.defaultClubId,
                            selectedClubId = result.defaultClubId,
                            error = null,
                            isSavingDefaultClub = false,
                            defaultClubChangeSignal = it.defaultClubChangeSignal + 1,
                            // Clear the data that belonged to the previously selected club
                            statistics = null,
                            isLoadingFines = false,
                            fines = null,
                            finesStatus = ClubFineStatus.All,
                            isLoadingStandings = false,
                            rounds = null,
                            roundsSelectedRound = null,
                            standings = null,
                            standingsSelectedSeason = null,
                            standingsMode = ClubStandingsMode.Season,
                            standingsPlayerScope = ClubStandingsPlayerScope.Participants,
                        )
                    }
                    // This is called after the clear above, so the standings, rounds and
                    // statistics checks in the on-viewed handlers find no current data for the
                    // club.
                    refreshSelectedMenuData()
                }

                SetDefaultClubResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(error = ClubsError.NoActiveSession, isSavingDefaultClub = false)
                    }
                }

                SetDefaultClubResult.ClubNotFound,
                SetDefaultClubResult.NetworkError -> {
                    _uiState.update {
                        it.copy(error = ClubsError.SaveFailed, isSavingDefaultClub = false)
                    }
                }
            }
        }
    }



    // Invalid settings are rejected locally before any request. The saving flag is raised inside
    // the coroutine, and there is no in-flight guard.
    fun onSaveSeasonSettings(settings: ClubSeasonSettingsUpdate) {
        val clubId = _uiState.value.selectedClubId ?: return
        if (!validSeasonSettings(settings)) {
            _uiState.update { it.copy(error = ClubsError.InvalidSeasonSettings) }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isSavingSeasonSettings = true, error = null) }
            when (val result = saveSeasonSettingsUseCase(clubId, settings)) {
                is SaveSeasonSettingsResult.Success -> {
                    // Worked example: club 4 is selected but is now Pending, and the default 2 is
                    // not Pending, so 2 is selected. With no usable default, the first Active club
                    // is chosen, say 9. With no Active club at all, the selection becomes null.
                    _uiState.update { state ->
                        val clubs = result.clubs
                        // Keep the current club if it is still selectable, otherwise fall back
                        // to the default club and then to the first active membership.
                        val selectedClubId = state.selectedClubId
                            ?.takeIf { current ->
                                clubs.any {
                                    it.id == current && it.membershipStatus != ClubMembershipStatus.Pending
                                }
                            }
                            ?: result.defaultClubId
                                ?.takeIf { defaultId ->
                                    clubs.any {
                                        it.id == defaultId && it.membershipStatus != ClubMembershipStatus.Pending
                                    }
                                }
                            ?: clubs.firstOrNull { it.membershipStatus == ClubMembershipStatus.Active }?.id
                        // Creating a new period switches the menu to NextMatch, while other saves
                        // keep the open menu. The saved signal grows by one for each success.
                        state.copy(
                            clubs = clubs,
                            defaultClubId = result.defaultClubId,
                            selectedClubId = selectedClubId,
                            selectedMenuOptionName = if (settings.createNewPeriod) {
                                "NextMatch"
                            } else {
                                state.selectedMenuOptionName
                            },
                            error = null,
                            teamConfigurationDrafts = state.teamConfigurationDrafts.withTeamConfigurationDrafts(clubs),
                            isSavingSeasonSettings = false,
                            seasonSettingsSavedSignal = state.seasonSettingsSavedSignal + 1,
                        )
                    }
                }
                // Failures map to their own errors. InvalidData reuses the error shown for the
                // local check.
                SaveSeasonSettingsResult.Forbidden -> _uiState.update {
                    it.copy(isSavingSeasonSettings = false, error = ClubsError.PermissionsForbidden)
                }
                SaveSeasonSettingsResult.InvalidData -> _uiState.update {
                    it.copy(isSavingSeasonSettings = false, error = ClubsError.InvalidSeasonSettings)
                }
                SaveSeasonSettingsResult.NoActiveSession -> _uiState.update {
                    it.copy(isSavingSeasonSettings = false, error = ClubsError.NoActiveSession)
                }
                SaveSeasonSettingsResult.ClubNotFound,
                SaveSeasonSettingsResult.NetworkError -> _uiState.update {
                    it.copy(isSavingSeasonSettings = false, error = ClubsError.SeasonSettingsSaveFailed)
                }
            }
        }
    }

    // Returns false at the first rule that fails. Worked examples: maxMembers 0 or 40000 fails and
    // null passes. paymentDueDay 0 passes and 32 fails. attendanceConfirmationDays -1 passes and
    // -2 fails. A null timeZoneId passes, and an id outside TimeZone.availableZoneIds fails. Fee
    // and price amounts must not be negative.
    private fun validSeasonSettings(settings: ClubSeasonSettingsUpdate): Boolean {
        if (settings.clubName.isBlank() || settings.clubName.length > ClubNameMaxLength) return false
        if (!settings.timeZoneId.let { it == null || it in TimeZone.availableZoneIds }) return false
        if (settings.maxMembers?.let { it !in 1..32767 } == true) return false
        if (settings.monthlyFee.amount < 0.0 || settings.sportEventPrice.amount < 0.0) return false
        if (settings.paymentDueDay !in 0..31 || settings.attendanceConfirmationDays < -1) return false
        if (settings.voteBestPlayerDays?.let { it !in 0..ClubEventFeedbackDaysMax } == true) return false
        if (!validEventPublicationPolicy(settings.eventPublicationPolicy) ||
            !validPlayerLimits(settings.sportEventPlayerLimit, settings.closedLineupPlayerLimit)
        ) {
            return false
        }
        // Club-only edits, new periods and edits of an existing period each need their own fields.
        val periodValid =
            (settings.clubOnly && !settings.createNewPeriod && settings.seasonId == 0) ||
                (settings.createNewPeriod && !settings.clubOnly && !settings.periodName.isNullOrBlank() &&
                    settings.periodStartDate != null && settings.seasonId == 0) ||
                (!settings.createNewPeriod && !settings.clubOnly && settings.seasonId > 0)
        // Worked examples: a club-only edit sends clubOnly true, createNewPeriod false and
        // seasonId 0. A new period needs createNewPeriod true, a nonblank periodName, a start date
        // and seasonId 0. Editing season 12 sends both flags false and seasonId 12. Both flags
        // true, or seasonId 12 with a new period, fails.
        if (!periodValid) return false
        // All points and vote values may be zero but not negative.
        return settings.pointsPerWin >= 0 &&
            settings.pointsPerDraw >= 0 &&
            settings.pointsPerLoss >= 0 &&
            settings.firstVoteValue >= 0 &&
            settings.secondVoteValue >= 0 &&
            settings.thirdVoteValue >= 0
    }

    // Only delegates to clubPlayerLimitsInRange, which judges the open and closed limits together;
    // either limit may be null.
    private fun validPlayerLimits(openLimit: Int?, closedLimit: Int?): Boolean =
        clubPlayerLimitsInRange(openLimit, closedLimit)

    // Only DaysBefore carries a value to check: 3 days passes, while 0 fails, as does any count
    // above ClubEventPublicationPolicyMaxDaysBefore. The when is exhaustive, so a new policy
    // variant must be handled here before the code compiles.
    private fun validEventPublicationPolicy(policy: ClubEventPublicationPolicy): Boolean =
        when (policy) {
            ClubEventPublicationPolicy.WhenCallUpCloses,
            ClubEventPublicationPolicy.ManualUnpublished,
            ClubEventPublicationPolicy.PublishOnCreate,
            ClubEventPublicationPolicy.EventDay -> true
            is ClubEventPublicationPolicy.DaysBefore -> policy.days in 1..ClubEventPublicationPolicyMaxDaysBefore
        }


    // The name is trimmed and the colour is trimmed and uppercased before the HexColorRegex check.
    // For example, " #a1b2c3 " is checked, sent and stored as "#A1B2C3".
    fun onSaveTeamConfiguration(
        side: ClubTeamSide,
        name: String,
        colorHex: String,
        effectiveFrom: LocalDate,
    ) {
        val clubId = _uiState.value.selectedClubId ?: return
        val trimmedName = name.trim()
        val normalizedColorHex = colorHex.trim().uppercase()

        if (trimmedName.isBlank() ||
            !normalizedColorHex.matches(HexColorRegex)
        ) {
            // Rejected input never starts a save, so savingTeamSideName keeps whatever value it had.
            _uiState.update { current ->
                current.copy(
                    error = ClubsError.InvalidTeamConfiguration,
                )
            }
            return
        }

        // Clearing lastSavedTeamSideName here means no failure branch below can leave an earlier success
        // marker showing.
        _uiState.update {
            it.copy(
                error = null,
                savingTeamSideName = side.name,
                lastSavedTeamSideName = null,
            )
        }

        viewModelScope.launch {
            when (
                saveTeamConfigurationUseCase(
                    clubId = clubId,
                    side = side,
                    name = trimmedName,
                    colorHex = normalizedColorHex,
                    effectiveFrom = effectiveFrom,
                )
            ) {
                // On success the saved values become the draft for this club and side, replacing
                // any draft the user was editing. The clubs are reloaded after the state update.
                SaveTeamConfigurationResult.Success -> {
                    _uiState.update {
                        it.copy(
                            error = null,
                            savingTeamSideName = null,
                            lastSavedTeamSideName = side.name,
                            teamConfigurationSavedSignal = it.teamConfigurationSavedSignal + 1,
                            teamConfigurationDrafts = it.teamConfigurationDrafts + (
                                clubTeamDraftStateKey(clubId, side) to
                                    TeamConfigurationDraftUiState(
                                        name = trimmedName,
                                        colorHex = normalizedColorHex,
                                        effectiveFrom = effectiveFrom.toString(),
                                    )
                                ),
                        )
                    }
                    loadClubs()
                }

                // Failures clear only the saving marker. lastSavedTeamSideName stays null, as it
                // was set before the request.
                SaveTeamConfigurationResult.InvalidData -> {
                    _uiState.update {
                        it.copy(
                            error = ClubsError.InvalidTeamConfiguration,
                            savingTeamSideName = null,
                        )
                    }
                }

                SaveTeamConfigurationResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(
                            error = ClubsError.NoActiveSession,
                            savingTeamSideName = null,
                        )
                    }
                }

                SaveTeamConfigurationResult.ClubNotFound,
                SaveTeamConfigurationResult.NetworkError,
                -> {
                    _uiState.update {
                        it.copy(
                            error = ClubsError.TeamSaveFailed,
                            savingTeamSideName = null,
                        )
                    }
                }
            }
        }
    }

    /** A team card's edit; the draft stays dirty, so a reload of the clubs does not replace it. */
    fun onTeamConfigurationDraftChanged(clubId: Int, side: ClubTeamSide, name: String, colorHex: String, effectiveFrom: String) {
        // The key combines club and side, so each side of each club holds one draft, and a new
        // edit replaces the previous one.
        _uiState.update {
            it.copy(
                teamConfigurationDrafts = it.teamConfigurationDrafts + (
                    clubTeamDraftStateKey(clubId, side) to TeamConfigurationDraftUiState(name, colorHex, effectiveFrom, isDirty = true)
                ),
            )
        }
    }

    // Reloads the data behind the open menu for the selected club. The menu name is resolved
    // through toVisibleClubMenuOption, which also gets whether a next-match target season or round
    // is set. When that gives null, or no club is selected, nothing is loaded.
    private fun refreshSelectedMenuData() {
        val state = _uiState.value
        val selectedClub = state.clubs.firstOrNull { it.id == state.selectedClubId } ?: return
        val option =
            state.selectedMenuOptionName
                .toVisibleClubMenuOption(
                    selectedClub,
                    state.nextMatchTargetSeason != null || state.nextMatchTargetRound != null,
                ) ?: return

        // Options without a data refresh of their own are left as they are.
        when (option) {
            // Configuration, Teams, Activities, CreateSeason and Profiles start no load from here;
            // the other options call their own on-viewed handler.
            ClubMenuOption.Configuration -> Unit
            ClubMenuOption.Permissions -> onPermissionsViewed()
            ClubMenuOption.ClubCredits -> onClubCreditsViewed()
            ClubMenuOption.Teams -> Unit
            ClubMenuOption.Rounds -> onRoundsViewed()
            ClubMenuOption.Activities -> Unit
            ClubMenuOption.CreateSeason -> Unit
            ClubMenuOption.RatePlayers -> onPlayerRatingsViewed()
            ClubMenuOption.Standings -> onStandingsViewed()
            ClubMenuOption.Statistics -> onStatisticsViewed()
            ClubMenuOption.PlayerOfMonth -> onPlayerOfMonthViewed()
            ClubMenuOption.Attendance -> onAttendanceViewed()
            ClubMenuOption.Payments -> onPaymentsViewed()
            ClubMenuOption.Fines -> onFinesViewed()
            ClubMenuOption.Profiles -> Unit
            ClubMenuOption.NextMatch -> onNextMatchViewed()
        }
    }

    // Forwards to the loader; onDeleteSelectedSeason calls the loader directly instead.
    private fun clearMenuRefreshMarks() {
        dataLoader.clearMenuRefreshMarks()
    }

    // This is synchronous because getCurrentSessionUseCase is not a suspend call, so the state
    // holds the new user id when this returns. Without a session, both currentUserId and
    // impersonatedUser become null.
    private fun loadSessionContext() {
        val session = getCurrentSessionUseCase()
        _uiState.update { current ->
            current.copy(
                currentUserId = session?.user?.id,
                impersonatedUser = if (session != null) session.impersonatedUserUiState() else null,
            )
        }
    }


    // Season fallback example: when no season is chosen and the club's seasonSettings id is 14, 14
    // is requested. With no settings either, null is sent.
    fun onPlayerRatingsViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        val currentRatings = _uiState.value.playerRatings
        val hasClubRatings = currentRatings != null && currentRatings.clubId == clubId
        val shouldRefreshFromNetwork = shouldRefreshMenuData(
            hasClubRatings,
            _uiState.value.isLoadingPlayerRatings,
            dataLoader.playerRatingsLoadedAt,
        )
        if (!shouldRefreshFromNetwork) return
        val season = _uiState.value.playerRatingsSelectedSeason
            ?: _uiState.value.clubs.firstOrNull { it.id == clubId }?.seasonSettings?.id
        loadPlayerRatings(clubId, season, showLoading = currentRatings == null)
    }

    // The activities path loads the club's Independent open events. The next-match path loads the
    // Seasonal ones and then calls onViewed on the coordinator.
    fun onActivitiesViewed() {
        openEventsCoordinator.load(ClubOpenEventScope.Independent)
    }
    fun onNextMatchViewed() {
        openEventsCoordinator.load(ClubOpenEventScope.Seasonal)
        nextMatchCoordinator.onViewed()
    }
    // Refreshes only the activities, next match, rounds and attendance menus; any other menu, or
    // no menu, does nothing.
    fun refreshCurrentOpenEvents() {
        when (_uiState.value.selectedMenuOptionName ?: return) {
            "Activities" -> onActivitiesViewed()
            "NextMatch" -> onNextMatchViewed()
            "Rounds" -> onRoundsViewed()
            "Attendance" -> onAttendanceViewed()
            else -> Unit
        }
    }

    // These handlers forward straight to the next-match coordinator, which reads and writes the
    // same state; no checks are made here.
    fun onNextMatchClubPlayerAdded(userId: Int) = nextMatchCoordinator.addClubPlayer(userId)
    fun onNextMatchExternalUserAdded(userId: Int) = nextMatchCoordinator.addExternalUser(userId)
    fun onNextMatchAnonymousGuestAdded() = nextMatchCoordinator.addAnonymousGuest()
    fun onNextMatchExternalUserInvited(userId: Int) = nextMatchCoordinator.inviteExternalUser(userId)
    fun onNextMatchPlayerPositionChanged(userId: Int, guestOrdinal: Int?, position: String) {
        nextMatchCoordinator.updatePlayerPosition(userId, guestOrdinal, position)
    }
    fun onNextMatchPlayerTeamChanged(userId: Int, guestOrdinal: Int?, teamSide: ClubTeamSide) {
        nextMatchCoordinator.updatePlayerTeam(userId, guestOrdinal, teamSide)
    }
    fun onNextMatchPlayerRemoved(userId: Int, guestOrdinal: Int?) = nextMatchCoordinator.removePlayer(userId, guestOrdinal)
    fun onNextMatchRoundDeleted() = nextMatchCoordinator.deleteRound()
    fun onNextMatchCallUpClosed() = nextMatchCoordinator.closeCallUp()
    fun onNextMatchFinished(result: SportEventResultSubmission) = nextMatchCoordinator.finishMatch(result)
    fun onNextMatchFinishRequested() = nextMatchCoordinator.prepareFinish()
    fun onNextMatchLineupVotingClosedForFinish() = nextMatchCoordinator.closeLineupVotingForFinish()
    fun onRecommendedLineupVoted(proposalId: Long) = nextMatchCoordinator.voteLineup(proposalId)
    fun onRecommendedLineupsRegenerated() = nextMatchCoordinator.regenerateLineups()
    fun onRecommendedLineupPlayerChanged(proposalId: Long, userId: Int, guestOrdinal: Int, teamSide: ClubTeamSide?, position: String?) {
        nextMatchCoordinator.updateLineupPlayer(proposalId, userId, guestOrdinal, teamSide, position)
    }

    fun onNextMatchExternalUserQueryChanged(query: String) = nextMatchCoordinator.onExternalUserQueryChanged(query)

    // Attending, in a club that needs a position for this member, goes through the profile form
    // first. Every other status goes straight to the coordinator, and so does Attending when no
    // club is selected.
    fun onNextMatchAttendanceChanged(attendanceStatus: AttendanceStatus) {
        val state = _uiState.value
        val club = state.clubs.firstOrNull { it.id == state.selectedClubId }
        // Members who must pick a position confirm attendance through their profile.
        if (attendanceStatus == AttendanceStatus.Attending &&
            club?.requiresPositionForMember(state.currentUserId) == true
        ) {
            // Without a loaded next match, nothing happens. The event id is built from the club
            // id, the match season and the round, and onMemberProfileSaved later sends it with
            // Attending.
            val event = state.nextMatch ?: return
            openMemberProfileForAttendance(
                clubId = club.id,
                sportEventId = "jornada-${club.id}-${event.season}-${event.round}",
                origin = AttendanceConfirmationOrigin.NextMatch,
            )
            return
        }
        nextMatchCoordinator.updateCurrentUserAttendance(attendanceStatus)
    }

    // Ratings outside PlayerRatingRange are refused locally with the save error, and no request is
    // made.
    fun onPlayerRatingSelected(playerId: Int, rating: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        if (rating !in PlayerRatingRange) {
            _uiState.update { it.copy(error = ClubsError.PlayerRatingSaveFailed) }
            return
        }

        // Marks this player's save as in progress and clears any earlier error. Every result
        // branch below resets savingPlayerRatingUserId to null.
        _uiState.update { it.copy(error = null, savingPlayerRatingUserId = playerId) }
        // The season is read from state when the request is built. On success only this player's
        // row is replaced by the server's copy, and the club summaries are refreshed afterwards.
        viewModelScope.launch {
            when (
                val result = savePlayerRatingUseCase(
                    clubId,
                    _uiState.value.playerRatingsSelectedSeason,
                    playerId,
                    rating,
                )
            ) {
                is SavePlayerRatingResult.Success -> {
                    _uiState.update { state ->
                        val currentRatings = state.playerRatings
                        state.copy(
                            error = null,
                            savingPlayerRatingUserId = null,
                            playerRatings = currentRatings?.copy(
                                players = currentRatings.players.map { player ->
                                    if (player.playerId == playerId) result.player else player
                                },
                            ),
                        )
                    }
                    dataLoader.refreshClubSummaries()
                }
                is SavePlayerRatingResult.NoActiveSession ->
                    _uiState.update { it.copy(savingPlayerRatingUserId = null, error = ClubsError.NoActiveSession) }
                is SavePlayerRatingResult.ClubNotFound,
                is SavePlayerRatingResult.InvalidData,
                is SavePlayerRatingResult.NetworkError ->
                    _uiState.update { it.copy(savingPlayerRatingUserId = null, error = ClubsError.PlayerRatingSaveFailed) }
            }
        }
    }



    // Choosing the column already sorted by flips the direction; a new column starts descending.
    fun onStandingsSortSelected(columnName: String) {
        _uiState.update { state ->
            if (state.standingsSortColumnName == columnName) {
                state.copy(standingsSortDescending = !state.standingsSortDescending)
            } else {
                state.copy(
                    standingsSortColumnName = columnName,
                    standingsSortDescending = true,
                )
            }
        }
    }

    // Chooses what to show: the selected view, else the view of the statistics on screen, else the
    // combined statistics when neither is known. Each view has its own cache in state and its own
    // load mark in the loader.
    fun onStatisticsViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        val targetView = _uiState.value.statisticsSelectedView ?: _uiState.value.statistics?.view
        val targetStatistics = when (targetView) {
            ClubStatisticsView.Activities -> _uiState.value.activityStatistics
            ClubStatisticsView.Seasons -> _uiState.value.seasonStatistics
            null -> _uiState.value.statistics
        }
        val matchesTarget = clubId == targetStatistics?.clubId
        if (!shouldRefreshMenuData(matchesTarget, _uiState.value.isLoadingStatistics, dataLoader.statisticsLoadedAt(targetView))) {
            // Data is still fresh: just show the cached statistics for the target view.
            if (targetStatistics != null && _uiState.value.statistics !== targetStatistics) {
                // The comparison is by reference, so an equal but separate object is still written
                // and the same object is not written twice.
                _uiState.update { it.copy(statistics = targetStatistics) }
            }
            return
        }
        // Otherwise the statistics load with the selected season and range. The spinner is
        // requested only when the view has no cached data.
        loadStatistics(clubId, _uiState.value.statisticsSelectedSeason, _uiState.value.statisticsSelectedRange, targetView, showLoading = targetStatistics == null)
    }

    // Switching view is allowed only when the statistics on screen, or else the season or activity
    // cache, report data for that view. Example: selecting Activities while hasActivityStatistics
    // is false does nothing.
    fun onStatisticsViewSelected(view: ClubStatisticsView) {
        val clubId = _uiState.value.selectedClubId ?: return
        val targetStatistics = _uiState.value.statistics ?: _uiState.value.seasonStatistics ?: _uiState.value.activityStatistics
        val canLoad = when (view) {
            ClubStatisticsView.Activities -> targetStatistics?.hasActivityStatistics == true
            ClubStatisticsView.Seasons -> targetStatistics?.hasSeasonStatistics == true
        }
        if (!canLoad) {
            return
        }
        val nextStatistics = when (view) {
            ClubStatisticsView.Activities -> _uiState.value.activityStatistics
            ClubStatisticsView.Seasons -> _uiState.value.seasonStatistics
        }
        // The cached object for the view is shown at once, even when it is null. The refresh check
        // passes isLoading false, so a load already running for another view does not block this
        // one.
        _uiState.update { it.copy(statistics = nextStatistics, statisticsSelectedView = view) }
        val matchesTarget = nextStatistics?.clubId == clubId
        if (!shouldRefreshMenuData(matchesTarget, isLoading = false, dataLoader.statisticsLoadedAt(view))) {
            return
        }
        loadStatistics(clubId, _uiState.value.statisticsSelectedSeason, _uiState.value.statisticsSelectedRange, view, showLoading = nextStatistics == null)
    }

    // A season choice always reloads the Seasons view, and a range choice below always reloads the
    // Activities view, whatever view is on screen.
    fun onStatisticsSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update { it.copy(statisticsSelectedSeason = season) }
        loadStatistics(clubId, season, _uiState.value.statisticsSelectedRange, ClubStatisticsView.Seasons)
    }

    fun onStatisticsRangeSelected(range: ClubStatisticsRange) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update { it.copy(statisticsSelectedRange = range) }
        loadStatistics(clubId, _uiState.value.statisticsSelectedSeason, range, ClubStatisticsView.Activities)
    }

    // Attendance held for another club counts as missing. The spinner is requested only when no
    // attendance is held.
    fun onAttendanceViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        val currentAttendance = _uiState.value.attendance
        val matchesTarget = clubId == currentAttendance?.clubId
        if (!shouldRefreshMenuData(matchesTarget, _uiState.value.isLoadingAttendance, dataLoader.attendanceLoadedAt)) return
        loadAttendance(clubId, _uiState.value.attendanceSelectedSeason, showLoading = currentAttendance == null)
    }

    // A season choice always reloads with the default spinner, without a freshness check.
    fun onAttendanceSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update { it.copy(attendanceSelectedSeason = season) }
        loadAttendance(clubId, season)
    }

    // Does nothing before attendance is loaded or when it cannot show the requested view.
    fun onAttendanceViewSelected(view: ClubAttendanceView) {
        val attendance = _uiState.value.attendance ?: return
        if (attendance.supports(view)) {
            _uiState.update { it.copy(attendanceSelectedView = view) }
        }
    }



    // Only one removal runs at a time. The use case gets the literal 0 as the season, the same
    // value handleAttendanceEventDeleted puts in the event id, followed by the round and the user.
    fun onAttendanceParticipantRemoved(round: Int, userId: Int) {
        val current = _uiState.value
        val selectedClubId = current.selectedClubId ?: return
        if (current.isRemovingAttendanceParticipant) return

        _uiState.update {
            it.withAttendanceFailuresCleared().copy(
                isRemovingAttendanceParticipant = true,
            )
        }
        viewModelScope.launch {
            when (removeClubAttendanceParticipantUseCase(selectedClubId, 0, round, userId)) {
                ClubAttendanceParticipantMutationResult.Success -> {
                    // The attendance load mark is stamped now. onAttendanceViewed gives this mark
                    // to shouldRefreshMenuData, so the locally edited list counts as just loaded.
                    dataLoader.attendanceLoadedAt = TimeSource.Monotonic.markNow()
                    _uiState.update {
                        // If the user moved to another club in the meantime, only the flag ends,
                        // and that club's attendance is left alone.
                        if (it.selectedClubId != selectedClubId) return@update it.copy(
                            isRemovingAttendanceParticipant = false
                        )
                        // The list is edited locally instead of being reloaded. When the helper
                        // returns null, the old attendance stays and
                        // attendanceParticipantRemovalFailed becomes true, even though the server
                        // call succeeded. Otherwise the updated list is shown in the Activities
                        // view.
                        val updatedAttendance = it.attendance?.withIndependentEventParticipantRemoved(round, userId)
                        it.copy(
                            attendance = updatedAttendance ?: it.attendance,
                            attendanceSelectedView = ClubAttendanceView.Activities,
                            isRemovingAttendanceParticipant = false,
                            attendanceParticipantRemovalFailed = updatedAttendance == null
                        )
                    }
                }
                ClubAttendanceParticipantMutationResult.NoActiveSession ->
                    _uiState.update {
                        it.copy(
                            isRemovingAttendanceParticipant = false,
                            error = ClubsError.NoActiveSession
                        )
                    }
                // Forbidden and network failures show the removal error, while a missing session
                // uses the screen-wide error instead.
                ClubAttendanceParticipantMutationResult.ClubNotFound,
                ClubAttendanceParticipantMutationResult.Forbidden,
                ClubAttendanceParticipantMutationResult.NetworkError ->
                    _uiState.update {
                        it.copy(
                            isRemovingAttendanceParticipant = false,
                            attendanceParticipantRemovalFailed = true
                        )
                    }
            }
        }
    }

    // Only one deletion runs at a time, and earlier attendance failures are cleared before the
    // request.
    fun onAttendanceEventDeleted(round: Int) {
        val current = _uiState.value
        val selectedClubId = current.selectedClubId ?: return
        if (current.isDeletingAttendanceEvent) return

        _uiState.update {
            it.withAttendanceFailuresCleared().copy(
                isDeletingAttendanceEvent = true,
            )
        }
        viewModelScope.launch {
            handleAttendanceEventDeleted(selectedClubId, round)
        }
    }

    // There is no freshness check: every view reloads the payments unless a load is already
    // running.
    fun onPaymentsViewed() {
        val current = _uiState.value
        val clubId = current.selectedClubId ?: return
        if (current.isLoadingPayments) return
        loadPayments(clubId, current.paymentsSelectedSeason)
    }

    fun onPaymentsSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update {
            it.copy(
                paymentsSelectedSeason = season
            )
        }
        loadPayments(clubId, season)
    }

    // Save and delete share changePayment. The method references let both use cases be passed as
    // the same suspend operation type.
    fun onPaymentSaved(change: ClubPaymentChange) {
        changePayment(change, saveClubPaymentUseCase::invoke)
    }

    fun onPaymentDeleted(change: ClubPaymentChange) {
        changePayment(change, deleteClubPaymentUseCase::invoke)
    }

    // A load passes loading = true, so a failure marks paymentsLoadFailed and not the save error.
    private fun loadPayments(clubId: Int, season: Int?) {
        _uiState.update {
            it.copy(
                isLoadingPayments = true,
                paymentsLoadFailed = false
            )
        }
        viewModelScope.launch {
            applyPaymentsResult(getClubPaymentsUseCase(clubId, season), loading = true)
        }
    }



    // Changes apply to the selected club; with none selected, nothing happens. There is no
    // in-flight guard.
    private fun changePayment(
        change: ClubPaymentChange,
        operation: suspend (Int, ClubPaymentChange) -> ClubPaymentsResult,
    ) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update {
            it.copy(
                isSavingPayment = true,
                paymentsSaveFailed = false,
            )
        }
        viewModelScope.launch {
            applyPaymentsResult(operation(clubId, change), false)
        }
    }

    // `loading` tells whether the result comes from a load rather than from a change.
    private fun applyPaymentsResult(
        result: ClubPaymentsResult,
        loading: Boolean,
    ) {
        // Success stores the payments and takes the selected season from the result, so a load
        // sent with season null shows the season the result names. On failure, a failed load sets
        // paymentsLoadFailed true and paymentsSaveFailed false, and a failed change sets the
        // opposite. Both spinners end either way.
        if (result is ClubPaymentsResult.Success) {
            _uiState.update {
                it.copy(
                    isLoadingPayments = false,
                    payments = result.payments,
                    paymentsSelectedSeason = result.payments.selectedSeason,
                    isSavingPayment = false,
                    paymentsLoadFailed = false,
                    paymentsSaveFailed = false,
                )
            }
        } else {
            _uiState.update {
                it.copy(
                    isLoadingPayments = false,
                    isSavingPayment = false,
                    paymentsLoadFailed = loading,
                    paymentsSaveFailed = !loading,
                )
            }
        }
    }

    // The fines reload on every view unless a load is running, with the season and status held in
    // state.
    fun onFinesViewed() {
        val state = _uiState.value
        val clubId = state.selectedClubId ?: return
        if (!state.isLoadingFines) {
            loadFines(clubId, state.finesSelectedSeason, state.finesStatus)
        }
    }

    fun onFinesSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update { it.copy(finesSelectedSeason = season) }
        loadFines(clubId, season, _uiState.value.finesStatus)
    }

    // The season comes from the snapshot taken before the status update.
    fun onFinesStatusSelected(status: ClubFineStatus) {
        val state = _uiState.value
        val clubId = state.selectedClubId ?: return
        _uiState.update { it.copy(finesStatus = status) }
        loadFines(clubId, state.finesSelectedSeason, status)
    }

    // The status filter held in state is sent along with the mutation. The result is applied like
    // a load, so its season and status replace the ones in state.
    fun onFinesMutation(mutation: ClubFinesMutation) {
        val state = _uiState.value
        val clubId = state.selectedClubId ?: return
        _uiState.update {
            it.copy(
                isSavingFine = true,
                finesSaveFailed = false,
            )
        }
        viewModelScope.launch {
            applyFinesResult(changeClubFinesUseCase(clubId, state.finesStatus, mutation))
        }
    }

    private fun loadFines(
        clubId: Int,
        season: Int?,
        status: ClubFineStatus,
    ) {
        _uiState.update {
            it.copy(
                isLoadingFines = true,
                finesLoadFailed = false,
            )
        }
        viewModelScope.launch {
            applyFinesResult(getClubFinesUseCase(clubId, season, status))
        }
    }



    /**
     * Maps a fines result onto state. Every branch clears isSavingFine, so no spinner outlives the request. A load and a change are
     * applied alike.
     */
    private fun applyFinesResult(result: ClubFinesResult) {
        // Success writes back the season and status from the result, so a request made with a null
        // season shows the season the result reports. A Conflict sets finesConflict as well as
        // finesLoadFailed, and every other failure sets finesConflict back to false.
        when (result) {
            is ClubFinesResult.Success -> _uiState.update {
                it.copy(
                    fines = result.fines,
                    finesSelectedSeason = result.fines.selectedSeason,
                    finesStatus = result.fines.status,
                    isSavingFine = false,
                    isLoadingFines = false,
                    finesLoadFailed = false,
                    finesConflict = false,
                )
            }

            ClubFinesResult.Conflict -> _uiState.update {
                it.copy(
                    isSavingFine = false,
                    finesLoadFailed = true,
                    finesConflict = true,
                )
            }

            else -> _uiState.update {
                // Any other result ends the load and offers refresh, so the user can reload the
                // table.
                it.copy(
                    isSavingFine = false,
                    isLoadingFines = false,
                    finesLoadFailed = true,
                    finesConflict = false,
                )
            }
        }
    }

    // Player-of-month data for another club counts as missing. The spinner is requested only when
    // no data is held.
    fun onPlayerOfMonthViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        val currentPlayerOfMonth = _uiState.value.playerOfMonth
        val hasCurrentData = currentPlayerOfMonth?.clubId == clubId
        if (!shouldRefreshMenuData(
                hasCurrentData,
                _uiState.value.isLoadingPlayerOfMonth,
                dataLoader.playerOfMonthLoadedAt,
            )
        ) {
            return
        }
        loadPlayerOfMonth(
            clubId = clubId,
            season = _uiState.value.playerOfMonthSelectedSeason,
            month = _uiState.value.playerOfMonthSelectedMonth,
            showLoading = currentPlayerOfMonth == null,
        )
    }

    // A new season clears the chosen month and reloads with month null.
    fun onPlayerOfMonthSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update {
            it.copy(
                playerOfMonthSelectedSeason = season,
                playerOfMonthSelectedMonth = null,
            )
        }
        loadPlayerOfMonth(clubId = clubId, season = season, month = null)
    }

    // Season fallback: when no season is chosen, the season of the loaded data is used; with
    // neither, null is sent.
    fun onPlayerOfMonthMonthSelected(month: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        val season = _uiState.value.playerOfMonthSelectedSeason
            ?: _uiState.value.playerOfMonth?.selectedSeason
        _uiState.update {
            it.copy(
                playerOfMonthSelectedMonth = month,
            )
        }
        loadPlayerOfMonth(clubId = clubId, season = season, month = month)
    }

    // Follows the same refresh pattern as the other menus, keyed on roundsLoadedAt, which
    // openRoundsAt and the season close reset to null.
    fun onRoundsViewed() {
        val clubId = _uiState.value.selectedClubId ?: return
        val currentRounds = _uiState.value.rounds
        val hasCurrentData = currentRounds?.clubId == clubId
        if (!shouldRefreshMenuData(
                hasCurrentData,
                _uiState.value.isLoadingRounds,
                dataLoader.roundsLoadedAt,
            )
        ) {
            return
        }
        loadRounds(
            clubId = clubId,
            season = _uiState.value.roundsSelectedSeason,
            round = _uiState.value.roundsSelectedRound,
            showLoading = currentRounds == null,
        )
    }

    // A new season clears the chosen round and reloads with round null.
    fun onRoundsSeasonSelected(season: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        _uiState.update {
            it.copy(
                roundsSelectedSeason = season,
                roundsSelectedRound = null,
            )
        }
        loadRounds(clubId = clubId, season = season, round = null)
    }

    // Position, team and statistics edits go through saveRoundPlayerLineup. They apply the rounds
    // returned by the use case and do not reload the round detail afterwards.
    fun onRoundPlayerPositionChanged(userId: Int, position: String) {
        saveRoundPlayerLineup { clubId, season, round ->
            manageClubRoundsUseCase.updatePlayerPosition(
                clubId = clubId,
                season = season,
                round = round,
                userId = userId,
                position = position,
            )
        }
    }

    fun onRoundPlayerTeamChanged(userId: Int, teamSide: ClubTeamSide) {
        saveRoundPlayerLineup { clubId, season, round ->
            manageClubRoundsUseCase.updatePlayerTeam(
                clubId = clubId,
                season = season,
                round = round,
                userId = userId,
                teamSide = teamSide,
            )
        }
    }

    fun onRoundPlayerStatisticsChanged(
        userId: Int,
        scoring: Int?,
        assists: Int?,
    ) {
        saveRoundPlayerLineup { clubId, season, round ->
            manageClubRoundsUseCase.updatePlayerStatistics(
                clubId = clubId,
                season = season,
                round = round,
                userId = userId,
                scoring = scoring,
                assists = assists,
            )
        }
    }



    // Holds the current participant search so that a new query can cancel it before starting its
    // own.
    private var attendanceParticipantSearchJob: Job? = null

    // Only one result save runs at a time, and the season goes in as 0 again. On success the whole
    // attendance from the server replaces the local list, and its selected season is adopted.
    fun onAttendanceResultSaved(round: Int, userId: Int, value: Long?, scoring: Int?, assists: Int?) {
        val currentState = _uiState.value
        val clubId = currentState.selectedClubId ?: return
        if (currentState.isSavingAttendanceResult) return

        _uiState.update {
            it.withAttendanceFailuresCleared().copy(isSavingAttendanceResult = true)
        }

        viewModelScope.launch {
            val result = updateClubAttendanceResultUseCase(
                clubId = clubId,
                update = ClubAttendanceResultUpdate(0, round, userId, value, scoring, assists)
            )

            when (result) {
                is ClubAttendanceResult.Success -> {
                    // The load mark is stamped the same way as after the local participant edits.
                    dataLoader.attendanceLoadedAt = TimeSource.Monotonic.markNow()
                    _uiState.update {
                        it.copy(
                            isSavingAttendanceResult = false,
                            attendanceResultSaveFailed = false,
                            attendance = result.attendance,
                            attendanceSelectedSeason = result.attendance.selectedSeason
                        )
                    }
                }

                // A missing session is reported through the screen-wide error.
                // attendanceResultSaveFailed stays false, as it was reset at the start.
                ClubAttendanceResult.NoActiveSession -> {
                    _uiState.update {
                        it.copy(
                            isSavingAttendanceResult = false,
                            error = ClubsError.NoActiveSession
                        )
                    }
                }

                ClubAttendanceResult.ClubNotFound,
                ClubAttendanceResult.NetworkError -> {
                    _uiState.update {
                        it.copy(
                            isSavingAttendanceResult = false,
                            attendanceResultSaveFailed = true
                        )
                    }
                }
            }
        }
    }

    // The previous search job is cancelled first, even for a short query. Worked example: typing "
    // a" stores the raw text, clears the results and turns the searching flag off, with no
    // request. Typing "ab" keeps the old results, sets the flag and starts a new debounced search.
    fun onAttendanceParticipantSearchQueryChanged(round: Int, query: String) {
        val normalizedQuery = query.trim()
        attendanceParticipantSearchJob?.cancel()

        _uiState.update {
            it.copy(
                attendanceParticipantSearchRound = round,
                attendanceParticipantSearchQuery = query,
                attendanceParticipantSearchResults =
                    if (normalizedQuery.length < 2) {
                        emptyList()
                    } else {
                        it.attendanceParticipantSearchResults
                    },
                isSearchingAttendanceParticipants = normalizedQuery.length >= 2,
            )
        }

        if (normalizedQuery.length < 2) return

        val clubId = _uiState.value.selectedClubId ?: return

        // If another keystroke arrives during the delay, this job is cancelled before any request
        // is sent. After the request, the club, round and trimmed query are compared again, so an
        // answer for a search no longer on screen changes nothing.
        attendanceParticipantSearchJob = viewModelScope.launch {
            // Debounce typing before hitting the search.
            delay(UserSearchDebounceMillis)

            when (
                val result = manageClubAttendanceParticipantsUseCase.searchUsers(
                    clubId = clubId,
                    round = round,
                    query = normalizedQuery
                )
            ) {
                is ClubNextMatchUserSearchResult.Success -> {
                    _uiState.update { state ->
                        // Ignore results for a search that is no longer the one on screen.
                        val isCurrentSearch =
                            state.selectedClubId == clubId &&
                                state.attendanceParticipantSearchRound == round &&
                                state.attendanceParticipantSearchQuery.trim() == normalizedQuery

                        if (!isCurrentSearch) {
                            state
                        } else {
                            state.copy(
                                isSearchingAttendanceParticipants = false,
                                attendanceParticipantSearchResults = result.users
                            )
                        }
                    }
                }

                ClubNextMatchUserSearchResult.NoActiveSession -> {
                    _uiState.update { state ->
                        val isCurrentSearch =
                            state.selectedClubId == clubId &&
                                state.attendanceParticipantSearchRound == round &&
                                state.attendanceParticipantSearchQuery.trim() == normalizedQuery

                        if (!isCurrentSearch) {
                            state
                        } else {
                            state.copy(
                                isSearchingAttendanceParticipants = false,
                                attendanceParticipantSearchResults = emptyList(),
                                error = ClubsError.NoActiveSession
                            )
                        }
                    }
                }

                // Other failures end the search with empty results and no error message.
                ClubNextMatchUserSearchResult.NetworkError,
                ClubNextMatchUserSearchResult.ClubNotFound,
                ClubNextMatchUserSearchResult.Forbidden,
                -> {
                    _uiState.update { state ->
                        val isCurrentSearch =
                            state.selectedClubId == clubId &&
                                state.attendanceParticipantSearchRound == round &&
                                state.attendanceParticipantSearchQuery.trim() == normalizedQuery

                        if (!isCurrentSearch) {
                            state
                        } else {
                            state.copy(
                                isSearchingAttendanceParticipants = false,
                                attendanceParticipantSearchResults = emptyList(),
                            )
                        }
                    }
                }
            }
        }
    }




    // Adds a user from the search results to the selected club's attendance list:
    // marks the add as in progress, calls the use case and applies the outcome to the state.
    fun onAttendanceParticipantAdded(round: Int, userId: Int) {
        // Only users in the current search results can be added. The new row is built from that
        // result's id and display name before the request.
        val current = _uiState.value
        val clubId = current.selectedClubId ?: return
        val user = current.attendanceParticipantSearchResults.firstOrNull { it.id == userId } ?: return
        val guestParticipant = ClubAttendanceEventPlayer(
            id = user.id,
            displayName = user.displayName,
        )
        // Refused while another add is running. The guard follows the lookup above, which changes
        // no state.
        if (current.isAddingAttendanceParticipant) return

        _uiState.update {
            it.withAttendanceFailuresCleared().copy(
                isAddingAttendanceParticipant = true,
            )
        }

        viewModelScope.launch {
            // No season is passed here; the use case takes the club, round and user.
            when (manageClubAttendanceParticipantsUseCase.addUser(clubId, round, userId)) {
                ClubAttendanceParticipantMutationResult.Success -> {
                    dataLoader.attendanceLoadedAt = TimeSource.Monotonic.markNow()
                    _uiState.update { latest ->
                        if (latest.selectedClubId != clubId) {
                            // The user switched clubs meanwhile; only end the in-progress state.
                            latest.copy(isAddingAttendanceParticipant = false)
                        } else {
                            // The attendance is edited locally. If the helper returns null, the
                            // old attendance stays and the add is flagged as failed even though
                            // the server accepted it. The search is closed either way.
                            val updatedAttendance = latest.attendance?.let { attendance ->
                                attendance.withIndependentEventParticipantAdded(round, guestParticipant)
                            }
                            latest.copy(
                                attendance = updatedAttendance ?: latest.attendance,
                                attendanceSelectedView = ClubAttendanceView.Activities,
                                attendanceParticipantSearchQuery = "",
                                attendanceParticipantSearchResults = emptyList(),
                                isSearchingAttendanceParticipants = false,
                                isAddingAttendanceParticipant = false,
                                attendanceParticipantAddFailed = updatedAttendance == null,
                            )
                        }
                    }
                }
                ClubAttendanceParticipantMutationResult.NoActiveSession ->
                    _uiState.update {
                        it.copy(
                            isAddingAttendanceParticipant = false,
                            error = ClubsError.NoActiveSession,
                        )
                    }
                ClubAttendanceParticipantMutationResult.ClubNotFound,
                ClubAttendanceParticipantMutationResult.Forbidden,
                ClubAttendanceParticipantMutationResult.NetworkError ->
                    _uiState.update {
                        it.copy(
                            isAddingAttendanceParticipant = false,
                            attendanceParticipantAddFailed = true,
                        )
                    }
            }
        }
    }


    // ---------- Rounds ----------

    fun onRoundPlayerRemoved(userId: Int, guestOrdinal: Int?) {
        // Removes a player from the selected round. guestOrdinal is passed through as given and
        // may be null.
        saveRoundChange {
            clubId, season, round ->
            manageClubRoundsUseCase.removePlayer(clubId, season, round, userId, guestOrdinal)
        }
    }

    /**
     * Registra la nota del evento y los jugadores seleccionados de la jornada.
     */
    fun onRoundEventFeedbackSaved(rating: Int?, selectedPlayerIds: List<Int>) {
        // The feedback and guest-review handlers pass ::reloadRoundDetail to
        // saveRoundChange. The other handlers call it without one, so changing which handlers pass
        // it changes what is reloaded after a save.
        saveRoundChange(::reloadRoundDetail) {
            // saveRoundChange supplies the season and round of the round selected on screen. After
            // success the state takes the returned rounds, and then reloadRoundDetail fetches the
            // shown round again quietly.
            clubId, season, round ->
            manageClubRoundsUseCase.saveEventFeedback(
                clubId,
                season,
                round,
                rating,
                selectedPlayerIds
            )
        }
    }

    /**
     * Crea o actualiza la puntuación y la reseña de un invitado de la jornada,
     * identificado por su id de usuario.
     */
    fun onRoundGuestReviewSaved(targetUserId: Int, rating: Int?, review: String) {
        // Uses the same quiet reload after success as the feedback save.
        saveRoundChange(::reloadRoundDetail) { clubId, season, round ->
            manageClubRoundsUseCase.saveGuestReview(
                clubId,
                season,
                round,
                targetUserId,
                rating,
                review
            )
        }
    }

    /**
     * Borra la puntuación de un invitado de la jornada.
     */
    fun onRoundGuestReviewDeleted(targetUserId: Int) {
        // Deleting a guest review also reloads the round detail after success.
        saveRoundChange(::reloadRoundDetail) { clubId, season, round ->
            manageClubRoundsUseCase.deleteGuestReview(
                clubId,
                season,
                round,
                targetUserId
            )
        }
    }

    /**
     * Aprueba o rechaza la reseña de [authorUserId] sobre el invitado
     * [targetUserId] en la jornada.
     */
    fun onRoundGuestReviewModerated(authorUserId: Int, targetUserId: Int, approved: Boolean) {
        // Moderation applies the returned rounds and does not reload afterwards.
        saveRoundChange { clubId, season, round ->
            manageClubRoundsUseCase.moderateGuestReview(
                clubId,
                season,
                round,
                authorUserId,
                targetUserId,
                approved
            )
        }
    }

    /**
     * Fija el resultado de la jornada.
     */
    fun onRoundScoreChanged(homeScore: Int, awayScore: Int) {
        // Scores are sent as given, with no local range check.
        saveRoundChange { clubId, season, round ->
            manageClubRoundsUseCase.updateScore(clubId, season, round, homeScore, awayScore)
        }
    }

    /**
     * Añade un socio a la jornada en el lado [teamSide] con la posición indicada.
     */
    fun onRoundClubPlayerAdded(userId: Int, position: String, teamSide: ClubTeamSide) {
        // The member id, position and side are sent unchanged.
        saveRoundChange { clubId, season, round ->
            manageClubRoundsUseCase.addClubPlayer(
                clubId,
                season,
                round,
                userId,
                position,
                teamSide
            )
        }
    }

    // Deleting the round applies whatever rounds the use case returns, including the selected
    // season and round they report.
    fun onRoundDeleted() {
        saveRoundChange { clubId, season, round -> manageClubRoundsUseCase.deleteRound(clubId, season, round) }
    }


    // Holds the current external-user search; each new query cancels it.
    private var roundExternalUserSearchJob: Job? = null

    // Season fallback: the chosen rounds season, else the season of the loaded rounds. The round
    // choice is stored before loading.
    fun onRoundSelected(round: Int) {
        val clubId = _uiState.value.selectedClubId ?: return
        val season = _uiState.value.roundsSelectedSeason ?: _uiState.value.rounds?.selectedSeason
        _uiState.update {
            it.copy(
                roundsSelectedRound = round
            )
        }
        loadRounds(clubId, season, round)
    }

    // The earlier search is cancelled first. Without a selected club or a selected sport event,
    // the method returns before storing the query, so the typed text is not kept in state. The
    // search targets the season and round of the sport event captured here.
    fun onRoundExternalUserQueryChanged(query: String) {
        val normalizedQuery = query.trim()
        roundExternalUserSearchJob?.cancel()
        val clubId = _uiState.value.selectedClubId ?: return
        val sportEvent = _uiState.value.rounds?.selectedSportEvent ?: return

        _uiState.update {
            it.copy(
                roundExternalUserQuery = query,
                roundExternalUserResults = if (normalizedQuery.length < 2) {
                    emptyList()
                } else {
                    it.roundExternalUserResults
                },
                isSearchingRoundExternalUsers = normalizedQuery.length >= 2
            )
        }

        if (normalizedQuery.length < 2) {
            _uiState.update {
                it.copy(
                    isSearchingRoundExternalUsers = false
                )
            }
            return
        }

        // After the debounce, an answer is applied only when matchesRoundSearch accepts the
        // captured club, season, round and query against the current state.
        roundExternalUserSearchJob = viewModelScope.launch {
            // Debounce typing before querying
            delay(UserSearchDebounceMillis)
            when (
                val result = manageClubRoundsUseCase.searchExternalUsers(
                    clubId,
                    sportEvent.season,
                    sportEvent.round,
                    normalizedQuery
                )
            ) {
                is ClubNextMatchUserSearchResult.Success -> {
                    _uiState.update {
                        if (!it.matchesRoundSearch(clubId, sportEvent.season, sportEvent.round, normalizedQuery)) {
                            it
                        } else {
                            it.copy(
                                isSearchingRoundExternalUsers = false,
                                roundExternalUserResults = result.users
                            )
                        }
                    }
                }
                // Failures end the search and show RoundsLoadFailed on the screen, keeping the
                // earlier results.
                ClubNextMatchUserSearchResult.ClubNotFound,
                ClubNextMatchUserSearchResult.Forbidden,
                ClubNextMatchUserSearchResult.NetworkError -> {
                    _uiState.update {
                        if (!it.matchesRoundSearch(clubId, sportEvent.season, sportEvent.round, normalizedQuery)) {
                            it
                        } else {
                            it.copy(
                                isSearchingRoundExternalUsers = false,
                                error = ClubsError.RoundsLoadFailed
                            )
                        }
                    }
                }
                ClubNextMatchUserSearchResult.NoActiveSession -> {
                    _uiState.update {
                        if (!it.matchesRoundSearch(clubId, sportEvent.season, sportEvent.round, normalizedQuery)) {
                            it
                        } else {
                            it.copy(
                                isSearchingRoundExternalUsers = false,
                                error = ClubsError.NoActiveSession
                            )
                        }
                    }
                }
            }
        }
    }

    // Adds a searched user to the selected round with a position and a side.
    fun onRoundExternalUserAdded(userId: Int, position: String, teamSide: ClubTeamSide) {
        saveRoundChange {
            clubId, season, round ->
            manageClubRoundsUseCase.addExternalUser(clubId, season, round, userId, position, teamSide)
        }
    }

    // Lineup edits pass no success callback, so nothing is reloaded after them.
    private fun saveRoundPlayerLineup(
        action: suspend (Int, Int, Int) -> ClubRoundsMutationResult
    ) {
        saveRoundChange(action = action)
    }


    // Reloads the round shown, quietly, after a change whose result does not carry it.
    private fun reloadRoundDetail() {
        // Uses the season and round selected in state at call time, which saveRoundChange has just
        // set from the result.
        val state = _uiState.value
        val clubId = state.selectedClubId ?: return
        loadRounds(clubId, state.roundsSelectedSeason, state.roundsSelectedRound, showLoading = false)
    }

    // Runs one change on the sport event selected on screen; without loaded rounds or a selected
    // event, nothing happens. Season and round are captured before launching, so a later selection
    // does not redirect the change. There is no in-flight guard.
    private fun saveRoundChange(
        onSuccess: () -> Unit = {},
        action: suspend (clubId: Int, season: Int, round: Int) -> ClubRoundsMutationResult,
    ) {
        val state = _uiState.value
        val clubId = state.selectedClubId ?: return
        val target = state.rounds?.selectedSportEvent ?: return
        _uiState.update {
            it.copy(
                error = null,
            )
        }
        viewModelScope.launch {
            // The saving flag is raised only once the coroutine has started.
            _uiState.update { it.copy(isSavingRound = true) }
            // Success replaces the rounds and adopts the season and round they report, and
            // onSuccess runs after that update. A missing session shows its own error, and every
            // other failure shows RoundsLoadFailed.
            when (val result =
                action(clubId, target.season, target.round)) {
                is ClubRoundsMutationResult.Success ->
                    _uiState.update {
                        it.copy(
                            isSavingRound = false,
                            error = null,
                            rounds = result.rounds,
                            roundsSelectedSeason = result.rounds.selectedSeason,
                            roundsSelectedRound = result.rounds.selectedRound,
                        )
                    }.also {
                        onSuccess()
                    }

                ClubRoundsMutationResult.ClubNotFound,
                ClubRoundsMutationResult.Forbidden,
                ClubRoundsMutationResult.InvalidData,
                ClubRoundsMutationResult.NetworkError,
                ClubRoundsMutationResult.NoActiveSession,
                -> _uiState.update {
                    it.copy(
                        isSavingRound = false,
                        error = if (result == ClubRoundsMutationResult.NoActiveSession) {
                            ClubsError.NoActiveSession
                        } else {
                            ClubsError.RoundsLoadFailed
                        },
                    )
                }
            }
        }
    }

    // Deletes the season selected in the loaded rounds. Unlike saveRoundChange, this checks
    // isSavingRound and raises it before launching.
    fun onDeleteSelectedSeason() {
        val state = _uiState.value
        val clubId = state.selectedClubId ?: return
        val season = state.rounds?.selectedSeason ?: return
        if (state.isSavingRound) return
        _uiState.update { it.copy(isSavingRound = true, error = null) }
        viewModelScope.launch {
            when (val result = manageClubRoundsUseCase.deleteEmptySeason(clubId, season)) {
                is ClubRoundsMutationResult.Success -> {
                    // On success the loader's refresh marks are cleared, the returned rounds are
                    // applied, and the clubs are reloaded after the update.
                    dataLoader.clearMenuRefreshMarks()
                    _uiState.update {
                        it.copy(
                            isSavingRound = false,
                            rounds = result.rounds,
                            roundsSelectedSeason = result.rounds.selectedSeason,
                            roundsSelectedRound = result.rounds.selectedRound,
                            error = null,
                        )
                    }
                    loadClubs()
                }
                ClubRoundsMutationResult.ClubNotFound,
                ClubRoundsMutationResult.Forbidden,
                ClubRoundsMutationResult.InvalidData,
                ClubRoundsMutationResult.NetworkError,
                ClubRoundsMutationResult.NoActiveSession,
                -> _uiState.update {
                    it.copy(
                        isSavingRound = false,
                        error = if (result == ClubRoundsMutationResult.NoActiveSession) {
                            ClubsError.NoActiveSession
                        } else {
                            ClubsError.RoundsLoadFailed
                        },
                    )
                }
            }
        }
    }


    // Deletes the event through the shared sport-event use case, with an id built from the club,
    // season 0 and the round. NotFound is handled like Success, so an event that is already gone
    // is still removed from the local list.
    private suspend fun handleAttendanceEventDeleted(clubId: Int, round: Int) {
        when (
            deleteEditableSportEventUseCase(
                sportEventId = "jornada-$clubId-0-$round",
            )
        ) {
            DeleteEditableSportEventResult.Success,
            DeleteEditableSportEventResult.NotFound,
            -> {
                // The attendance load mark is stamped, as after the other local attendance edits.
                dataLoader.attendanceLoadedAt = TimeSource.Monotonic.markNow()
                _uiState.update { state ->
                    if (state.selectedClubId != clubId) {
                        return@update state.copy(isDeletingAttendanceEvent = false)
                    }
                    val updatedAttendance = state.attendance?.withIndependentEventRemoved(round)
                    // A null result keeps the old attendance.
                    val nextAttendance = updatedAttendance ?: state.attendance
                    // Worked example: removing the last event while seasons exist switches to the
                    // Rounds view. With events left, or no seasons, the Activities view is shown.
                    // When the helper returns null, the old list stays and Activities is chosen.
                    val nextView = if (updatedAttendance?.independentEvents?.isEmpty() == true &&
                        updatedAttendance.availableSeasons.isNotEmpty()
                    ) {
                        ClubAttendanceView.Rounds
                    } else {
                        ClubAttendanceView.Activities
                    }
                    // A participant search opened for the deleted round is closed, while a search
                    // for another round is kept.
                    val clearedParticipantSearch = state.attendanceParticipantSearchRound == round
                    state.copy(
                        attendance = nextAttendance,
                        attendanceSelectedView = nextView,
                        isDeletingAttendanceEvent = false,
                        attendanceParticipantSearchRound = if (clearedParticipantSearch) {
                            null
                        } else {
                            state.attendanceParticipantSearchRound
                        },
                        attendanceParticipantSearchQuery = if (clearedParticipantSearch) {
                            ""
                        } else {
                            state.attendanceParticipantSearchQuery
                        },
                        attendanceParticipantSearchResults = if (clearedParticipantSearch) {
                            emptyList()
                        } else {
                            state.attendanceParticipantSearchResults
                        },
                    )
                }
                // The event is emitted after the state update, including when the user had
                // switched clubs and only the flag was cleared.
                _events.emit(ClubsUiEvent.SportEventDeleted)
            }
            // The deletion outcome is unknown here, so attendance stays unchanged and the failure is
            // shown.
            DeleteEditableSportEventResult.NetworkError -> _uiState.update { state ->
                state.copy(
                    isDeletingAttendanceEvent = false,
                    attendanceEventDeleteFailed = true,
                )
            }
        }
    }
}
