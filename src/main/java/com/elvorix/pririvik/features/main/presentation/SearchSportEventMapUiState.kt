/*
 * Holds, as one immutable value, what the sport-event search map screen shows: query, map camera,
 * event and club markers, sport and content filters, selections, and busy flags with errors for
 * each search and request. As a data class, it can be updated through its generated copy.
 */
package com.elvorix.pririvik.features.main.presentation

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.clubs.domain.ClubMapMarker
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapMarker
import com.elvorix.pririvik.features.sports.domain.SportInfo

/**
 * Defaults form an empty start: blank query, no markers or selection, no errors, busy flags false.
 * selectedContentFilters starts with only Events. Each search or request keeps its own busy flag
 * and error.
 */
data class SearchSportEventMapUiState(
    val query: String = "",
    val isSearching: Boolean = false,
    val selectedPoint: GeoPoint? = null,
    val selectedPlaceName: String? = null,
    val mapCenter: GeoPoint? = null,
    val mapZoom: Double? = null,
    val searchError: SearchSportEventMapSearchError? = null,
    val eventMarkers: List<SportEventMapMarker> = emptyList(),
    val clubMarkers: List<ClubMapMarker> = emptyList(),
    val availableSports: List<SportInfo> = emptyList(),
    val selectedSportIds: Set<Int> = emptySet(),
    val hasInitializedSportFilter: Boolean = false,
    val hasSearchedEventArea: Boolean = false,
    val eventChangeRevision: Long = 0L,
    val focusedSportEventMarker: SportEventMapMarker? = null,
    val selectedSportEventMarker: SportEventMapMarker? = null,
    val selectedClubMarker: ClubMapMarker? = null,
    val isSearchingEvents: Boolean = false,
    val isSearchingClubs: Boolean = false,
    val eventSearchError: SearchSportEventMapEventSearchError? = null,
    val isSavingJoinRequest: Boolean = false,
    val joinRequestError: SearchSportEventMapJoinRequestError? = null,
    val isSavingClubMembershipRequest: Boolean = false,
    val clubMembershipRequestError: SearchSportEventMapClubMembershipRequestError? = null,
    val selectedContentFilters: Set<SearchMapContentFilter> = setOf(SearchMapContentFilter.Events),
    val isLocatingDevice: Boolean = false,
    val deviceLocationDialog: SearchSportEventMapDeviceLocationDialog? = null,
)
