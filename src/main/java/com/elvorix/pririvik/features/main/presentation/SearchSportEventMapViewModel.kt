/*
 * Drives a map screen for finding sport events and clubs, keeping one immutable UI state in a
 * StateFlow that every handler replaces through update with a modified copy. Typed place queries
 * are trimmed, debounced and geocoded. The first geocoding hit becomes selectedPoint until
 * onSelectedPointApplied clears it. Area searches fetch events and then clubs for the given
 * bounds, and attach sport info from the catalog that loadAvailableSports fetches at construction.
 * Camera moves are mirrored into state and saved with a debounce, but only after
 * resolveInitialViewport has chosen a starting viewport from the saved, device, club or fallback
 * source. Join and membership requests set a saving flag, call their use case, and on success
 * patch the matching markers in place.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.core.location.DeviceLocationProvider
import com.elvorix.pririvik.core.location.DeviceLocationResult
import com.elvorix.pririvik.core.location.GeoBounds
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.location.GeocodeLocationUseCase
import com.elvorix.pririvik.core.location.GeocodingSearchResult
import com.elvorix.pririvik.core.location.MapLanguage
import com.elvorix.pririvik.core.location.SearchMapViewport
import com.elvorix.pririvik.core.location.SearchMapViewportStore
import com.elvorix.pririvik.features.clubs.domain.ClubMapMarker
import com.elvorix.pririvik.features.clubs.domain.ClubMapSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipPendingKind
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipRequestResult
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.clubs.domain.ClubsResult
import com.elvorix.pririvik.features.clubs.domain.GetUserClubsUseCase
import com.elvorix.pririvik.features.clubs.domain.RequestClubMembershipUseCase
import com.elvorix.pririvik.features.clubs.domain.SearchClubsInMapBoundsUseCase
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsResult
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsUseCase
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestResult
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestUseCase
import com.elvorix.pririvik.features.sportevents.domain.SearchSportEventsInMapBoundsUseCase
import com.elvorix.pririvik.features.sportevents.domain.SportEventChangeNotifier
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapMarker
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapSearchResult
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapUserStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every coroutine here runs in viewModelScope and so stops when the ViewModel is cleared. Each
 * state change goes through _uiState.update, so coroutines finishing in any order apply their
 * change to the latest state rather than to a stale snapshot.
 */
class SearchSportEventMapViewModel(
    private val geocodeLocationUseCase: GeocodeLocationUseCase,
    private val searchSportEventsInMapBoundsUseCase: SearchSportEventsInMapBoundsUseCase,
    private val searchClubsInMapBoundsUseCase: SearchClubsInMapBoundsUseCase,
    private val saveSportEventJoinRequestUseCase: SaveSportEventJoinRequestUseCase,
    private val requestClubMembershipUseCase: RequestClubMembershipUseCase,
    private val getUserClubsUseCase: GetUserClubsUseCase,
    private val getActiveSportsUseCase: GetActiveSportsUseCase,
    private val searchMapViewportStore: SearchMapViewportStore,
    private val deviceLocationProvider: DeviceLocationProvider,
    private val sportEventChangeNotifier: SportEventChangeNotifier,
) : ViewModel() {
    /**
     * The single source of truth for the screen; the UI only sees the read-only uiState view of
     * it.
     */
    private val _uiState = MutableStateFlow(SearchSportEventMapUiState())
    val uiState: StateFlow<SearchSportEventMapUiState> = _uiState.asStateFlow()

    /**
     * Holds the pending or running geocoding search; onQueryChanged, onMapLanguageChanged and
     * searchNow each cancel it before starting another, so a superseded query is abandoned.
     */
    private var searchJob: Job? = null
    /**
     * Holds the current event-and-club area search; a new area search cancels it so results for
     * older bounds do not land after newer ones.
     */
    private var areaSearchJob: Job? = null
    /**
     * Pending debounced viewport save; replaced on every scheduled save.
     */
    private var viewportSaveJob: Job? = null
    /**
     * Stays null until the first onMapLanguageChanged call and is passed to the geocoder as is.
     */
    private var currentMapLanguage: MapLanguage? = null
    /**
     * Set once, after resolveInitialViewport writes its viewport, and never reset; it gates
     * viewport saving in onMapViewportChanged.
     */
    private var hasResolvedInitialViewport: Boolean = false

    /**
     * The three calls each launch their own coroutine, so none waits for another, and their
     * results can reach the state in any order.
     */
    init {
        resolveInitialViewport()
        loadAvailableSports()
        observeSportEventChanges()
    }

    /**
     * The new language is recorded even when no search follows. A search runs right away, without
     * the debounce, only if the current query is long enough. Example: switching with query
     * "Madrid" (6 characters) relaunches the search; with "ab" nothing is searched.
     */
    fun onMapLanguageChanged(language: MapLanguage) {
        if (currentMapLanguage == language) return

        currentMapLanguage = language
        val normalizedQuery = _uiState.value.query.trim()
        if (normalizedQuery.length < MinimumGeocodingQueryLength) return

        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            searchLocation(normalizedQuery)
        }
    }

    /**
     * A blank query clears the previously found point and place name. A non-blank edit keeps them
     * until a new result arrives. searchError is cleared on every edit.
     */
    fun onQueryChanged(query: String) {
        _uiState.update {
            it.copy(
                query = query,
                selectedPoint = if (query.isBlank()) null else it.selectedPoint,
                selectedPlaceName = if (query.isBlank()) null else it.selectedPlaceName,
                searchError = null,
            )
        }

        // Cancelling before the length check means a query shortened below the minimum also stops
        // a pending debounced search.
        searchJob?.cancel()
        val normalizedQuery = query.trim()

        // Trimming comes first, so "  ab " counts as two characters and cancels any pending
        // search. Resetting isSearching is needed because a search cancelled mid-request never
        // reaches the branch in searchLocation that clears the flag.
        if (normalizedQuery.length < MinimumGeocodingQueryLength) {
            _uiState.update { it.copy(isSearching = false) }
            return
        }

        // Each edit restarts the 600 ms wait. Typing "Madr" and then "Madrid" within that window
        // geocodes only "Madrid".
        searchJob = viewModelScope.launch {
            delay(GeocodingDebounceMillis)
            searchLocation(normalizedQuery)
        }
    }

    fun onMapViewportChanged(
        center: GeoPoint,
        zoom: Double,
    ) {
        // Returns the existing state when center and zoom are unchanged, so repeated identical
        // reports do not create a new state object.
        _uiState.update { state ->
            if (state.mapCenter == center && state.mapZoom == zoom) {
                state
            } else {
                state.copy(
                    mapCenter = center,
                    mapZoom = zoom,
                )
            }
        }
        // Viewports the map reports before the initial one is resolved are not saved, so they
        // cannot replace the saved viewport that resolution reads.
        if (hasResolvedInitialViewport) {
            // The save is scheduled even when center and zoom were unchanged; the debounce in
            // scheduleViewportSave collapses bursts into one write.
            scheduleViewportSave(center, zoom)
        }
    }

    /**
     * Only the point is cleared; selectedPlaceName stays so the found place can still be named.
     */
    fun onSelectedPointApplied() {
        _uiState.update { it.copy(selectedPoint = null) }
    }

    fun onContentFiltersSelected(filters: Set<SearchMapContentFilter>) {
        _uiState.update { it.copy(selectedContentFilters = filters) }
    }

    /**
     * Marking the filter as initialized makes loadAvailableSports keep this choice, intersected
     * with the catalog, instead of selecting every sport.
     */
    fun onSportSelectionChanged(selectedSportIds: Set<Int>) {
        _uiState.update {
            it.copy(
                selectedSportIds = selectedSportIds,
                hasInitializedSportFilter = true,
            )
        }
    }

    /**
     * Any open dialog is closed and isLocatingDevice is set before the request suspends; each
     * result branch clears isLocatingDevice again. Only the state's center and zoom change here;
     * saving happens only through onMapViewportChanged.
     */
    fun onDeviceLocationRequested() {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLocatingDevice = true,
                    deviceLocationDialog = null,
                )
            }

            when (val result = deviceLocationProvider.requestCurrentLocation()) {
                is DeviceLocationResult.Success -> {
                    _uiState.update {
                        it.copy(
                            mapCenter = result.point,
                            mapZoom = DeviceLocationFocusZoom.toDouble(),
                            isLocatingDevice = false,
                            deviceLocationDialog = null,
                        )
                    }
                }

                DeviceLocationResult.DeviceLocationDisabled -> {
                    _uiState.update {
                        it.copy(
                            isLocatingDevice = false,
                            deviceLocationDialog = SearchSportEventMapDeviceLocationDialog.DeviceLocationDisabled,
                        )
                    }
                }

                DeviceLocationResult.PermissionDenied -> {
                    _uiState.update {
                        it.copy(
                            isLocatingDevice = false,
                            deviceLocationDialog = SearchSportEventMapDeviceLocationDialog.PermissionDenied,
                        )
                    }
                }

                DeviceLocationResult.Unavailable -> {
                    _uiState.update {
                        it.copy(
                            isLocatingDevice = false,
                            deviceLocationDialog = SearchSportEventMapDeviceLocationDialog.Unavailable,
                        )
                    }
                }
            }
        }
    }

    fun onDeviceLocationDialogDismissed() {
        _uiState.update { it.copy(deviceLocationDialog = null) }
    }

    /**
     * The dialog is closed right after settings are opened; the location is not requested again
     * here.
     */
    fun onOpenDeviceLocationSettingsRequested() {
        deviceLocationProvider.openLocationSettings()
        _uiState.update { it.copy(deviceLocationDialog = null) }
    }

    /**
     * Searches the query already in state at once, with no debounce. The pending debounced search
     * is cancelled first, so the same text is not geocoded twice.
     */
    fun searchNow() {
        val normalizedQuery = _uiState.value.query.trim()
        searchJob?.cancel()

        if (normalizedQuery.length < MinimumGeocodingQueryLength) return

        searchJob = viewModelScope.launch {
            searchLocation(normalizedQuery)
        }
    }

    /**
     * Catalog sport info is attached before anything else, so both the focused and selected
     * markers carry it. A marker without a valid location is ignored entirely. The place name
     * falls back to clubName when the marker has no location.
     */
    fun focusOnSportEvent(target: SearchSportEventMapFocusTarget) {
        val selectedMarker = target.marker.withCatalogSportInfo(_uiState.value.availableSports)

        if (!selectedMarker.locationPoint.isValid) return

        _uiState.update {
            it.copy(
                selectedPoint = selectedMarker.locationPoint,
                selectedPlaceName = selectedMarker.location ?: selectedMarker.clubName,
                eventMarkers = it.eventMarkers.withFocusedMarker(selectedMarker),
                focusedSportEventMarker = selectedMarker,
                selectedSportEventMarker = selectedMarker,
                selectedClubMarker = null,
                eventSearchError = null,
                joinRequestError = null,
            )
        }
        // keepFocusedMarker stops the area search from clearing the focus and selection that were
        // just set above.
        searchSportEventsInVisibleArea(
            bounds = selectedMarker.locationPoint.toFocusBounds(),
            keepFocusedMarker = true,
        )
    }

    /**
     * Unlike focusOnSportEvent, this neither moves the map nor starts a new area search.
     */
    fun onSportEventMarkerSelected(marker: SportEventMapMarker) {
        val selectedMarker = marker.withCatalogSportInfo(_uiState.value.availableSports)

        _uiState.update {
            it.copy(
                eventMarkers = it.eventMarkers.withFocusedMarker(selectedMarker),
                focusedSportEventMarker = selectedMarker,
                selectedSportEventMarker = selectedMarker,
                selectedClubMarker = null,
                eventSearchError = null,
                joinRequestError = null,
            )
        }
    }

    fun onSelectedSportEventDismissed() {
        _uiState.update {
            it.copy(
                selectedSportEventMarker = null,
                joinRequestError = null,
            )
        }
    }

    /**
     * Clears only the event selection; focusedSportEventMarker and the event markers are left as
     * they are.
     */
    fun onClubMarkerSelected(marker: ClubMapMarker) {
        val selectedMarker = marker.withCatalogSportInfo(_uiState.value.availableSports)

        _uiState.update {
            it.copy(
                selectedSportEventMarker = null,
                selectedClubMarker = selectedMarker,
                joinRequestError = null,
                clubMembershipRequestError = null,
            )
        }
    }

    fun onSelectedClubDismissed() {
        _uiState.update {
            it.copy(
                selectedClubMarker = null,
                clubMembershipRequestError = null,
            )
        }
    }

    /**
     * Requests are allowed only for clubs whose status is Inactive, and only when no request is
     * already in flight. The marker is captured before launching, and on success the pending copy
     * is built from that snapshot.
     */
    fun onClubMembershipRequestSelected() {
        val selectedClubMarker = _uiState.value.selectedClubMarker ?: return

        if (
            _uiState.value.isSavingClubMembershipRequest ||
            selectedClubMarker.membershipStatus != ClubMembershipStatus.Inactive
        ) {
            return
        }

        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isSavingClubMembershipRequest = true,
                    clubMembershipRequestError = null,
                )
            }

            when (requestClubMembershipUseCase.request(selectedClubMarker.id)) {
                ClubMembershipRequestResult.Success -> {
                    val requestedClubMarker =
                        selectedClubMarker.copy(
                            membershipStatus = ClubMembershipStatus.Pending,
                            membershipPendingKind = ClubMembershipPendingKind.JoinRequest,
                        )

                    // The selection is read again when the update applies, because it may differ
                    // from the snapshot taken before the request.
                    _uiState.update {
                        it.copy(
                            clubMarkers = it.clubMarkers.replaceClubMarker(requestedClubMarker),
                            selectedClubMarker =
                                it.selectedClubMarker?.let { currentMarker ->
                                    currentMarker.replaceIfSame(requestedClubMarker)
                                },
                            isSavingClubMembershipRequest = false,
                            clubMembershipRequestError = null,
                        )
                    }
                }

                ClubMembershipRequestResult.InvalidData -> {
                    _uiState.update {
                        it.copy(
                            isSavingClubMembershipRequest = false,
                            clubMembershipRequestError = SearchSportEventMapClubMembershipRequestError.InvalidData,
                        )
                    }
                }

                // A missing session is shown to the user as the same network error.
                ClubMembershipRequestResult.NetworkError,
                ClubMembershipRequestResult.NoActiveSession,
                -> {
                    _uiState.update {
                        it.copy(
                            isSavingClubMembershipRequest = false,
                            clubMembershipRequestError = SearchSportEventMapClubMembershipRequestError.NetworkError,
                        )
                    }
                }
            }
        }
    }

    /**
     * Toggles the join request: it sends the opposite of the marker's isJoinRequested. The
     * isJoinRequested value returned in Success decides the final state. Example: false sends
     * true; a Success of true sets userStatus to JoinRequested, while a Success of false sets
     * userStatus to null and replaces any other status the marker had.
     */
    fun onSportEventRequestSelected() {
        val selectedSportEventMarker = _uiState.value.selectedSportEventMarker ?: return

        if (_uiState.value.isSavingJoinRequest) return

        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isSavingJoinRequest = true,
                    joinRequestError = null,
                )
            }

            val nextRequestedState = !selectedSportEventMarker.isJoinRequested

            when (
                val result = saveSportEventJoinRequestUseCase(
                    sportEventId = selectedSportEventMarker.id,
                    isRequested = nextRequestedState,
                )
            ) {
                is SaveSportEventJoinRequestResult.Success -> {
                    _uiState.update {
                        val isRequested = result.isJoinRequested
                        val updatedMarker =
                            selectedSportEventMarker.copy(
                                isJoinRequested = isRequested,
                                userStatus = if (isRequested) {
                                    SportEventMapUserStatus.JoinRequested
                                } else {
                                    null
                                },
                            )
                        // The updated marker replaces its entry in the list, and the focused and
                        // selected markers are passed through replaceIfSame in case the selection
                        // changed during the request.
                        val updatedEventMarkers = it.eventMarkers.replaceMarker(updatedMarker)

                        it.copy(
                            eventMarkers = updatedEventMarkers,
                            focusedSportEventMarker =
                                it.focusedSportEventMarker?.replaceIfSame(
                                    marker = updatedMarker,
                                ),
                            selectedSportEventMarker =
                                it.selectedSportEventMarker?.replaceIfSame(
                                    marker = updatedMarker,
                                ),
                            isSavingJoinRequest = false,
                            joinRequestError = null,
                        )
                    }
                }

                SaveSportEventJoinRequestResult.InvalidData -> {
                    _uiState.update {
                        it.copy(
                            isSavingJoinRequest = false,
                            joinRequestError = SearchSportEventMapJoinRequestError.InvalidData,
                        )
                    }
                }

                SaveSportEventJoinRequestResult.NetworkError,
                SaveSportEventJoinRequestResult.NoActiveSession,
                -> {
                    _uiState.update {
                        it.copy(
                            isSavingJoinRequest = false,
                            joinRequestError = SearchSportEventMapJoinRequestError.NetworkError,
                        )
                    }
                }

                SaveSportEventJoinRequestResult.NotFound -> {
                    _uiState.update {
                        it.copy(
                            isSavingJoinRequest = false,
                            joinRequestError = SearchSportEventMapJoinRequestError.NotFound,
                        )
                    }
                }
            }
        }
    }

    /**
     * A null bounds only sets an error; a running area search is not cancelled in that case.
     */
    fun searchSportEventsInVisibleArea(
        bounds: GeoBounds?,
        keepFocusedMarker: Boolean = false,
    ) {
        if (bounds == null) {
            _uiState.update {
                it.copy(eventSearchError = SearchSportEventMapEventSearchError.InvalidBounds)
            }
            return
        }

        areaSearchJob?.cancel()
        areaSearchJob = viewModelScope.launch {
            // Both loading flags are raised before either request. The club selection is always
            // cleared, while the event focus and selection survive only when keepFocusedMarker is
            // true.
            _uiState.update {
                it.copy(
                    hasSearchedEventArea = true,
                    focusedSportEventMarker = if (keepFocusedMarker) it.focusedSportEventMarker else null,
                    selectedSportEventMarker = if (keepFocusedMarker) it.selectedSportEventMarker else null,
                    selectedClubMarker = null,
                    isSearchingEvents = true,
                    isSearchingClubs = true,
                    eventSearchError = null,
                    clubMembershipRequestError = null,
                )
            }

            // Events are fetched first. The club search starts only after the event result has
            // been written, and it runs even if the event search failed.
            when (val result = searchSportEventsInMapBoundsUseCase(bounds)) {
                SportEventMapSearchResult.InvalidBounds -> {
                    _uiState.update {
                        it.copy(
                            eventSearchError = SearchSportEventMapEventSearchError.InvalidBounds,
                            isSearchingEvents = false,
                        )
                    }
                }

                SportEventMapSearchResult.NetworkError,
                SportEventMapSearchResult.NoActiveSession,
                -> {
                    _uiState.update {
                        it.copy(
                            eventSearchError = SearchSportEventMapEventSearchError.NetworkError,
                            isSearchingEvents = false,
                        )
                    }
                }

                is SportEventMapSearchResult.Success -> {
                    _uiState.update { currentState ->
                        val sportEventMarkersWithCatalogSportInfo =
                            result.sportEvents.withCatalogSportInfo(currentState.availableSports)
                        // The focused and selected markers are refreshed from the new results by
                        // id. If an id is missing from them, the old marker is kept. Example: with
                        // focused id 7 absent from the results, marker 7 stays focused with its
                        // previous data.
                        val focusedMarker =
                            currentState.focusedSportEventMarker?.let { currentMarker ->
                                sportEventMarkersWithCatalogSportInfo.find {
                                    it.id == currentMarker.id
                                } ?: currentMarker
                            }
                        val selectedMarker =
                            currentState.selectedSportEventMarker?.let { currentMarker ->
                                sportEventMarkersWithCatalogSportInfo.find {
                                    it.id == currentMarker.id
                                } ?: currentMarker
                            }

                        currentState.copy(
                            eventMarkers = sportEventMarkersWithCatalogSportInfo.withFocusedMarker(focusedMarker),
                            focusedSportEventMarker = focusedMarker,
                            selectedSportEventMarker = selectedMarker,
                            eventSearchError = null,
                            isSearchingEvents = false,
                        )
                    }
                }
            }

            // Club failures are reported through the same eventSearchError field, so they can
            // replace an event error or follow an event success. On failure the previous
            // clubMarkers stay.
            when (val result = searchClubsInMapBoundsUseCase(bounds)) {
                ClubMapSearchResult.InvalidBounds -> {
                    _uiState.update {
                        it.copy(
                            eventSearchError = SearchSportEventMapEventSearchError.InvalidBounds,
                            isSearchingClubs = false,
                        )
                    }
                }

                ClubMapSearchResult.NetworkError,
                ClubMapSearchResult.NoActiveSession,
                -> {
                    _uiState.update {
                        it.copy(
                            eventSearchError = SearchSportEventMapEventSearchError.NetworkError,
                            isSearchingClubs = false,
                        )
                    }
                }

                is ClubMapSearchResult.Success -> {
                    // On success the club markers are replaced as a whole and enriched with the
                    // current catalog.
                    _uiState.update {
                        it.copy(
                            clubMarkers = result.clubs.withCatalogSportInfoForClubs(
                                it.availableSports,
                            ),
                            isSearchingClubs = false,
                        )
                    }
                }
            }
        }
    }

    private fun observeSportEventChanges() {
        viewModelScope.launch {
            sportEventChangeNotifier.latestChange.collect {
                // Solo se mantiene la suscripción; los cambios no alteran el estado del mapa.
            }
        }
    }

    /**
     * Sport selection rules: an empty catalog yields an empty selection; an earlier user choice
     * keeps only the ids still in the catalog; otherwise every sport is selected. Example: catalog
     * {1,2,3} with an earlier choice of {2,5} gives {2}, and with no earlier choice gives {1,2,3}.
     * Existing markers are re-enriched because an area search may have finished before the catalog
     * arrived.
     */
    private fun loadAvailableSports() {
        viewModelScope.launch {
            when (val result = getActiveSportsUseCase()) {
                is GetActiveSportsResult.Success -> {
                    _uiState.update { currentState ->
                        val availableSportIds = result.sports.map {
                            it.id
                        }.toSet()
                        val selectedSportIds = when {
                            availableSportIds.isEmpty() -> emptySet()
                            currentState.hasInitializedSportFilter -> {
                                currentState.selectedSportIds.intersect(availableSportIds)
                            }
                            else -> availableSportIds
                        }

                        currentState.copy(
                            availableSports = result.sports,
                            selectedSportIds = selectedSportIds,
                            hasInitializedSportFilter =
                                currentState.hasInitializedSportFilter || availableSportIds.isNotEmpty(),
                            eventMarkers =
                                currentState.eventMarkers.withCatalogSportInfo(result.sports),
                            clubMarkers =
                                currentState.clubMarkers.withCatalogSportInfoForClubs(result.sports),
                            focusedSportEventMarker =
                                currentState.focusedSportEventMarker?.withCatalogSportInfo(
                                    result.sports,
                                ),
                            selectedSportEventMarker =
                                currentState.selectedSportEventMarker?.withCatalogSportInfo(
                                    result.sports,
                                ),
                            selectedClubMarker =
                                currentState.selectedClubMarker?.withCatalogSportInfo(
                                    result.sports,
                                ),
                        )
                    }
                }

                // On failure the catalog stays as it was; this class does not retry the load.
                GetActiveSportsResult.NetworkError -> {
                    Unit
                }
            }
        }
    }

    /**
     * Sources are tried in order, and each later one is asked only when the earlier one returns
     * null: the saved viewport, then the current device location at zoom 12, then the preferred
     * club at zoom 12, then the fixed fallback at zoom 6. Saves are enabled only after this
     * viewport has been written to state.
     */
    private fun resolveInitialViewport() {
        viewModelScope.launch {
            val initialViewport =
                searchMapViewportStore.savedViewport()
                    ?: deviceLocationProvider.currentLocation()?.let {
                        SearchMapViewport(
                            center = it,
                            zoom = DeviceLocationInitialZoom.toDouble(),
                        )
                    }
                    ?: preferredClubViewport()
                    ?: SearchMapViewport(
                        center = SpainFallbackCenter,
                        zoom = SpainFallbackZoom.toDouble(),
                    )

            _uiState.update {
                it.copy(
                    mapCenter = initialViewport.center,
                    mapZoom = initialViewport.zoom,
                )
            }
            // Set after the state update, so viewports the map reports while resolution is still
            // suspended are not saved.
            hasResolvedInitialViewport = true
        }
    }

    /**
     * Session and network failures return null, so resolution falls through to the fallback. Clubs
     * with a Pending membership are skipped. The default club is used only if it has a valid
     * location; otherwise the first club with a valid location is used. Example: if default club 4
     * has no location, the first other club with a valid point is chosen.
     */
    private suspend fun preferredClubViewport(): SearchMapViewport? {
        val result =
            when (val clubsResult = getUserClubsUseCase()) {
                is ClubsResult.Success -> clubsResult
                ClubsResult.NetworkError,
                ClubsResult.NoActiveSession,
                -> return null
            }
        val clubs =
            result.clubs.filter {
                it.membershipStatus != ClubMembershipStatus.Pending
            }
        val defaultClubId = result.defaultClubId

        val preferredClub =
            clubs.find {
                it.id == defaultClubId &&
                    it.locationPoint?.isValid == true
            } ?: clubs.find {
                it.locationPoint?.isValid == true
            } ?: return null

        return SearchMapViewport(
            center = preferredClub.locationPoint ?: return null,
            zoom = ClubLocationInitialZoom.toDouble(),
        )
    }

    /**
     * Invalid centers are never saved. Each call cancels the previous pending save, so only the
     * last viewport within 500 ms is written.
     */
    private fun scheduleViewportSave(
        center: GeoPoint,
        zoom: Double,
    ) {
        if (!center.isValid) return

        viewportSaveJob?.cancel()
        viewportSaveJob = viewModelScope.launch {
            delay(ViewportSaveDebounceMillis)
            searchMapViewportStore.saveViewport(
                SearchMapViewport(
                    center = center,
                    zoom = zoom,
                ),
            )
        }
    }

    /**
     * Every path below clears isSearching. A completed search replaces any earlier searchError.
     */
    private suspend fun searchLocation(query: String) {
        _uiState.update {
            it.copy(
                isSearching = true,
                searchError = null,
            )
        }

        when (
            val result = geocodeLocationUseCase(
                query = query,
                limit = GeocodingResultLimit,
                mapLanguage = currentMapLanguage,
            )
        ) {
            GeocodingSearchResult.EmptyQuery -> {
                _uiState.update { it.copy(isSearching = false) }
            }

            GeocodingSearchResult.NetworkError -> {
                _uiState.update {
                    it.copy(
                        isSearching = false,
                        searchError = SearchSportEventMapSearchError.NetworkError,
                    )
                }
            }

            GeocodingSearchResult.NotConfigured -> {
                _uiState.update {
                    it.copy(
                        isSearching = false,
                        searchError = SearchSportEventMapSearchError.NotConfigured,
                    )
                }
            }

            is GeocodingSearchResult.Success -> {
                // Only the first of up to five results is used. Its subtitle is preferred over its
                // title as the place name.
                val firstResult = result.results.firstOrNull()

                _uiState.update {
                    if (firstResult == null) {
                        it.copy(
                            isSearching = false,
                            searchError = SearchSportEventMapSearchError.NoResults,
                        )
                    } else {
                        it.copy(
                            isSearching = false,
                            selectedPoint = firstResult.point,
                            selectedPlaceName = firstResult.subtitle ?: firstResult.title,
                            searchError = null,
                        )
                    }
                }
            }
        }
    }

    private companion object {
        const val MinimumGeocodingQueryLength = 3
        const val GeocodingDebounceMillis = 600L
        const val GeocodingResultLimit = 5
        const val ViewportSaveDebounceMillis = 500L
        const val ClubLocationInitialZoom = 12
        const val DeviceLocationInitialZoom = 12
        const val DeviceLocationFocusZoom = 15
        const val SpainFallbackZoom = 6
        val SpainFallbackCenter = GeoPoint(latitude = 40.0, longitude = -3.7)
    }
}
