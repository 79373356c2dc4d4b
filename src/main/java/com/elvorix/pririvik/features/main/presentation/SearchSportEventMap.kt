/*
 * Renders the search map screen from the view model's UI state and sends each user action back to
 * it. It keeps two viewports in step: the map's own camera and the one the view model holds. The
 * map state is created once from the saved viewport, and every camera change is reported to the
 * view model; a viewport from the view model that is not an echo of that report moves the camera.
 * Event and club markers are filtered by the chosen content types and sports, then placed over the
 * tiles by projecting their points. Picking a marker opens a detail card under the map, where
 * joins and memberships are requested.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.location.MapProviderConfig
import com.elvorix.pririvik.core.location.presentation.RasterMapAttribution
import com.elvorix.pririvik.core.location.presentation.RasterMapZoomControls
import com.elvorix.pririvik.core.location.presentation.RasterTileMap
import com.elvorix.pririvik.core.location.presentation.RasterTileMapState
import com.elvorix.pririvik.core.location.toMapLanguage
import com.elvorix.pririvik.features.clubs.domain.ClubMembershipStatus
import com.elvorix.pririvik.features.sports.presentation.translatedSportName
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapUserStatus
import org.koin.compose.koinInject

/**
 * Before the view model resolves the first viewport the map shows Spain, as its last fallback does.
 */
private val InitialMapCenter = GeoPoint(latitude = 40.0, longitude = -3.7)
/**
 * Like the initial center, this is read only when the map state is first created and the view
 * model has no saved zoom.
 */
private const val InitialMapZoom = 6.0
/** A place found by the search or a focused event is shown at street level. */
private const val SelectedPointZoom = 15.0

/**
 * The search map: the raster tile map with zoom controls, the place search, the events and clubs
 * found in the visible area with their markers, the my-location button, and the join and membership
 * requests of the selected marker. The map reports every viewport to the view model, which saves it.
 */
@Composable
fun SearchSportEventMap(
    contentPadding: PaddingValues,
    isAdminMode: Boolean,
    isActive: Boolean,
    isLocatingDevice: Boolean,
    onMoveToCurrentLocation: () -> Unit,
    modifier: Modifier = Modifier,
    focusTarget: SearchSportEventMapFocusTarget? = null,
    onFocusTargetConsumed: () -> Unit = {},
    viewModel: SearchSportEventMapViewModel,
    mapProviderConfig: MapProviderConfig = koinInject(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val currentLanguage by LocalTranslationManager.current.currentLanguage.collectAsState()
    // Derived from the app language on each recomposition. The effect below runs at first
    // composition and restarts only when the derived value changes.
    val mapLanguage = currentLanguage.toMapLanguage()
    LaunchedEffect(mapLanguage) { viewModel.onMapLanguageChanged(mapLanguage) }

    // Remembered without keys, so it is built once from whatever viewport the state holds at first
    // composition. Later viewport changes reach it only through moveTo below.
    val mapState = remember {
        RasterTileMapState(
            initialCenter = uiState.mapCenter ?: InitialMapCenter,
            initialZoom = uiState.mapZoom ?: InitialMapZoom,
        )
    }
    // The last viewport the map itself reported. A view model viewport equal to it came from the
    // map, so only other viewports (the resolved initial one, the device location) move the map.
    var reportedViewport by remember { mutableStateOf<Pair<GeoPoint, Double>?>(null) }
    // snapshotFlow emits the current viewport first and again whenever center or zoom change,
    // including moves made by the effects below. The viewport is recorded before it is reported,
    // so when the view model hands it back, the echo check already sees it.
    LaunchedEffect(mapState) {
        snapshotFlow { mapState.center to mapState.zoom }.collect { viewport ->
            reportedViewport = viewport
            viewModel.onMapViewportChanged(viewport.first, viewport.second)
        }
    }
    // Restarts when either saved value changes, and skips if center or zoom is missing. Reading
    // viewModel.uiState again avoids acting on a viewport that has already been replaced. Example:
    // the map reports (A, 10) and the state returns (A, 10), which equals reportedViewport, so
    // nothing moves. The view model then resolves (B, 12), which differs and is still current, so
    // the map moves there and reports (B, 12) back, and the next pass skips it.
    LaunchedEffect(uiState.mapCenter, uiState.mapZoom) {
        val center = uiState.mapCenter ?: return@LaunchedEffect
        val zoom = uiState.mapZoom ?: return@LaunchedEffect
        val latest = viewModel.uiState.value
        if (reportedViewport != center to zoom && latest.mapCenter == center && latest.mapZoom == zoom) {
            mapState.moveTo(center, zoom)
        }
    }
    // Runs once per distinct selected point: the map moves to it at street zoom, then the view
    // model is told the point was applied. The resulting camera change is reported like any other.
    LaunchedEffect(uiState.selectedPoint) {
        val point = uiState.selectedPoint ?: return@LaunchedEffect
        mapState.moveTo(point, SelectedPointZoom)
        viewModel.onSelectedPointApplied()
    }
    // A focus request from the caller goes to the view model once per distinct target, and the
    // caller is then told it was consumed. A null target does nothing.
    LaunchedEffect(focusTarget) {
        focusTarget ?: return@LaunchedEffect
        viewModel.focusOnSportEvent(focusTarget)
        onFocusTargetConsumed()
    }

    // Until the sport filter has been initialized, every sport passes; each marker also needs its
    // content type selected. Example: with selected ids {2} and Events on, an event of sport 3 is
    // hidden once the filter is initialized but shown before that. With Events off, no event shows
    // at all.
    val sportFilterApplies = uiState.hasInitializedSportFilter
    val visibleEventMarkers = uiState.eventMarkers.filter {
        SearchMapContentFilter.Events in uiState.selectedContentFilters &&
            (!sportFilterApplies || it.sportInfo.id in uiState.selectedSportIds)
    }
    val visibleClubMarkers = uiState.clubMarkers.filter {
        SearchMapContentFilter.Clubs in uiState.selectedContentFilters &&
            (!sportFilterApplies || it.sportInfo.id in uiState.selectedSportIds)
    }

    Column(
        modifier = modifier.padding(contentPadding),
    ) {
        // Typing only updates the query. A search runs from the trailing icon or the keyboard's
        // search action, which both call searchNow. The supporting line and error colour follow
        // the search state.
        OutlinedTextField(
            value = uiState.query,
            onValueChange = viewModel::onQueryChanged,
            label = { Text(translatedString(TranslationKey.SearchSportEventMapSearchLabel)) },
            singleLine = true,
            trailingIcon = {
                IconButton(onClick = viewModel::searchNow) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = translatedString(TranslationKey.SearchSportEventMapSearchAction),
                    )
                }
            },
            supportingText = searchStatusText(uiState)?.let { text -> { Text(text) } },
            isError = uiState.searchError != null,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { viewModel.searchNow() }),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PririVikTheme.tokens.spacing.md),
        )
        // One horizontally scrolling chip row holds the content-type chips first, then one chip
        // per available sport. Each chip sends the whole new selection: the current one with its
        // value removed if selected, or added if not.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = PririVikTheme.tokens.spacing.md),
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        ) {
            SearchMapContentFilter.entries.forEach { filter ->
                FilterChip(
                    selected = filter in uiState.selectedContentFilters,
                    onClick = {
                        viewModel.onContentFiltersSelected(
                            if (filter in uiState.selectedContentFilters) {
                                uiState.selectedContentFilters - filter
                            } else {
                                uiState.selectedContentFilters + filter
                            },
                        )
                    },
                    label = {
                        Text(
                            translatedString(
                                when (filter) {
                                    SearchMapContentFilter.Events -> TranslationKey.SearchSportEventMapContentFilterEvents
                                    SearchMapContentFilter.Clubs -> TranslationKey.SearchSportEventMapContentFilterClubs
                                },
                            ),
                        )
                    },
                )
            }
            uiState.availableSports.forEach { sport ->
                FilterChip(
                    selected = sport.id in uiState.selectedSportIds,
                    onClick = {
                        viewModel.onSportSelectionChanged(
                            if (sport.id in uiState.selectedSportIds) {
                                uiState.selectedSportIds - sport.id
                            } else {
                                uiState.selectedSportIds + sport.id
                            },
                        )
                    },
                    label = { Text(sport.translatedSportName()) },
                )
            }
        }

        // weight gives the map all the height left by the field, the chips and any detail card.
        // clipToBounds hides markers projected beyond the map's edges.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clipToBounds(),
        ) {
            // The map (and its tile requests) is composed only while the tab shows it.
            if (isActive) {
                RasterTileMap(
                    mapProviderConfig = mapProviderConfig,
                    modifier = Modifier.fillMaxSize(),
                    mapLanguage = mapLanguage,
                    state = mapState,
                )
                // Markers come after the map in the Box, so they draw over the tiles, and events
                // draw over clubs where they overlap. Each offset is taken from the map state
                // during composition.
                visibleClubMarkers.forEach { marker ->
                    SearchMapMarker(
                        offset = mapState.offsetFor(marker.locationPoint),
                        icon = Icons.Default.Groups,
                        contentDescription = marker.name,
                        selected = marker.id == uiState.selectedClubMarker?.id,
                        onClick = { viewModel.onClubMarkerSelected(marker) },
                    )
                }
                // The description falls back from club name to location to the sport's
                // untranslated name. The highlight follows the focused event marker.
                visibleEventMarkers.forEach { marker ->
                    SearchMapMarker(
                        offset = mapState.offsetFor(marker.locationPoint),
                        icon = Icons.Default.Place,
                        contentDescription = marker.clubName ?: marker.location ?: marker.sportInfo.name,
                        selected = marker.id == uiState.focusedSportEventMarker?.id,
                        onClick = { viewModel.onSportEventMarkerSelected(marker) },
                    )
                }
            }

            Column(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(PririVikTheme.tokens.spacing.sm),
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
            ) {
                // Searches the bounds visible at the moment of the tap and stays disabled while
                // either the event or the club search runs. After the first search, the label
                // reads as a refresh.
                Button(
                    onClick = { viewModel.searchSportEventsInVisibleArea(mapState.visibleBounds()) },
                    enabled = !uiState.isSearchingEvents && !uiState.isSearchingClubs,
                ) {
                    Text(
                        translatedString(
                            if (uiState.hasSearchedEventArea) {
                                TranslationKey.SearchSportEventMapRefreshThisArea
                            } else {
                                TranslationKey.SearchSportEventMapSearchThisArea
                            },
                        ),
                    )
                }
                // Shown only after a search has finished. The counts are of the filtered visible
                // markers, not of everything found, and each part appears only when its content
                // type is selected. The two parts are joined by a middle dot.
                if (uiState.hasSearchedEventArea && !uiState.isSearchingEvents && !uiState.isSearchingClubs) {
                    Text(
                        text = listOfNotNull(
                            translatedString(
                                TranslationKey.SearchSportEventMapEventsFound,
                                mapOf("count" to visibleEventMarkers.size.toString()),
                            ).takeIf { SearchMapContentFilter.Events in uiState.selectedContentFilters },
                            translatedString(
                                TranslationKey.SearchSportEventMapClubsFound,
                                mapOf("count" to visibleClubMarkers.size.toString()),
                            ).takeIf { SearchMapContentFilter.Clubs in uiState.selectedContentFilters },
                        ).joinToString(separator = " · "),
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier
                            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.92f))
                            .padding(PririVikTheme.tokens.spacing.xs),
                    )
                }
                // Only the event search error is shown here; place search errors appear under the
                // text field.
                if (uiState.eventSearchError != null) {
                    Text(
                        text = translatedString(TranslationKey.SearchSportEventMapSearchError),
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.background(MaterialTheme.colorScheme.surface.copy(alpha = 0.92f)),
                    )
                }
            }

            // These controls sit outside the isActive check, so they are composed even while the
            // map itself is not.
            RasterMapZoomControls(
                zoom = mapState.zoom,
                onZoomIn = mapState::zoomIn,
                onZoomOut = mapState::zoomOut,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(PririVikTheme.tokens.spacing.sm),
            )
            // Only forwards the tap. The spinner replaces the icon while isLocatingDevice is true.
            SmallFloatingActionButton(
                onClick = onMoveToCurrentLocation,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(PririVikTheme.tokens.spacing.sm),
            ) {
                if (isLocatingDevice) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Icon(
                        imageVector = Icons.Default.MyLocation,
                        contentDescription = translatedString(TranslationKey.SearchSportEventMapDeviceLocationContentDescription),
                    )
                }
            }
            RasterMapAttribution(
                mapProviderConfig = mapProviderConfig,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(PririVikTheme.tokens.spacing.sm),
            )
        }

        // Without a club name, the event card's title falls back to the translated sport name. The
        // round line appears only for rounds above zero.
        uiState.selectedSportEventMarker?.let { marker ->
            SearchMapDetailCard(
                title = marker.clubName ?: marker.sportInfo.translatedSportName(),
                onDismiss = viewModel::onSelectedSportEventDismissed,
            ) {
                if (marker.round > 0) {
                    Text(
                        translatedString(
                            TranslationKey.SearchSportEventMapEventRoundFormat,
                            mapOf("round" to marker.round.toString()),
                        ),
                    )
                }
                Text("${translatedString(TranslationKey.SearchSportEventMapEventDateTime)}: ${marker.date} ${marker.timeLabel}")
                marker.location?.let { location ->
                    Text("${translatedString(TranslationKey.SearchSportEventMapEventLocation)}: $location")
                }
                when {
                    // Branch order decides the action. A pending invitation shows only a notice.
                    // Otherwise, members and users whose status is anything but JoinRequested get
                    // no action, and everyone else, including a null status, gets the request
                    // button. Example: a non-member with status JoinRequested falls through to the
                    // button.
                    marker.userStatus == SportEventMapUserStatus.InvitedPending ->
                        Text(translatedString(TranslationKey.SearchSportEventMapEventInvitationPending))
                    // Club members and users already taking part have nothing to request.
                    marker.isCurrentUserClubMember ||
                        (marker.userStatus != null && marker.userStatus != SportEventMapUserStatus.JoinRequested) -> Unit
                    else -> {
                        // The same button sends or withdraws the request depending on
                        // isJoinRequested, with the matching label, and is disabled while a
                        // request is saving.
                        if (marker.isJoinRequested) {
                            Text(translatedString(TranslationKey.SearchSportEventMapEventRequestSent))
                        }
                        Button(
                            onClick = viewModel::onSportEventRequestSelected,
                            enabled = !uiState.isSavingJoinRequest,
                        ) {
                            Text(
                                translatedString(
                                    if (marker.isJoinRequested) {
                                        TranslationKey.SearchSportEventMapEventCancelRequestAction
                                    } else {
                                        TranslationKey.SearchSportEventMapEventRequestAction
                                    },
                                ),
                            )
                        }
                    }
                }
                // NotFound gets its own unavailable text; every other join error shares the
                // generic one.
                uiState.joinRequestError?.let { error ->
                    Text(
                        text = translatedString(
                            if (error == SearchSportEventMapJoinRequestError.NotFound) {
                                TranslationKey.SearchSportEventMapEventRequestUnavailable
                            } else {
                                TranslationKey.SearchSportEventMapEventRequestError
                            },
                        ),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }

        // The club card's action depends on membership. Active and Pending show notices, with
        // Pending reusing the event request-sent text. Inactive offers the membership request,
        // disabled while saving, and Historical shows nothing.
        uiState.selectedClubMarker?.let { marker ->
            SearchMapDetailCard(
                title = marker.name,
                onDismiss = viewModel::onSelectedClubDismissed,
            ) {
                Text(marker.sportInfo.translatedSportName())
                marker.location?.let { location ->
                    Text("${translatedString(TranslationKey.SearchSportEventMapEventLocation)}: $location")
                }
                when (marker.membershipStatus) {
                    ClubMembershipStatus.Active ->
                        Text(translatedString(TranslationKey.SearchSportEventMapClubAlreadyMember))
                    ClubMembershipStatus.Pending ->
                        Text(translatedString(TranslationKey.SearchSportEventMapEventRequestSent))
                    ClubMembershipStatus.Inactive ->
                        Button(
                            onClick = viewModel::onClubMembershipRequestSelected,
                            enabled = !uiState.isSavingClubMembershipRequest,
                        ) {
                            Text(translatedString(TranslationKey.SearchSportEventMapClubRequestMembershipAction))
                        }
                    ClubMembershipStatus.Historical -> Unit
                }
                // Any membership request error shows one generic message.
                if (uiState.clubMembershipRequestError != null) {
                    Text(
                        text = translatedString(TranslationKey.SearchSportEventMapEventRequestError),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }
    }
}

/**
 * Branch order sets priority. An ongoing search hides any error, and one of the three listed
 * errors hides the place name; otherwise the selected place name shows. A null result leaves the
 * field without supporting text.
 */
@Composable
private fun searchStatusText(uiState: SearchSportEventMapUiState): String? = when {
    uiState.isSearching -> translatedString(TranslationKey.SearchSportEventMapSearching)
    uiState.searchError == SearchSportEventMapSearchError.NotConfigured ->
        translatedString(TranslationKey.SearchSportEventMapGeocodingUnavailable)
    uiState.searchError == SearchSportEventMapSearchError.NoResults ->
        translatedString(TranslationKey.SearchSportEventMapNoResults)
    uiState.searchError == SearchSportEventMapSearchError.NetworkError ->
        translatedString(TranslationKey.SearchSportEventMapSearchError)
    else -> uiState.selectedPlaceName
}

/** A marker drawn with its tip on the point; points the map cannot place yet are skipped. */
@Composable
private fun SearchMapMarker(
    offset: Offset?,
    icon: ImageVector,
    contentDescription: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    offset ?: return
    Icon(
        imageVector = icon,
        contentDescription = contentDescription,
        tint = if (selected) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.primary,
        modifier = Modifier
            .offset {
                // Shifts the icon left by half its size and up by its full size, so its bottom
                // centre sits on the point. Coordinates are truncated to whole pixels first.
                // Example: 36 dp at density 2 is 72 px, so a point at (200, 300) puts the icon's
                // top-left at (164, 228).
                val size = MarkerSize.roundToPx()
                IntOffset(x = offset.x.toInt() - size / 2, y = offset.y.toInt() - size)
            }
            .size(MarkerSize)
            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.8f), CircleShape)
            .clickable(onClick = onClick)
            .padding(4.dp),
    )
}

/**
 * Used both for the icon's size and for the offset math above, so the anchor stays correct if the
 * size changes.
 */
private val MarkerSize = 36.dp

/**
 * Shared frame for both detail cards: a title row with a close button that calls onDismiss, then
 * the caller's content. The close button reuses the location picker's cancel text as its
 * description.
 */
@Composable
private fun SearchMapDetailCard(
    title: String,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) {
    ElevatedCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(PririVikTheme.tokens.spacing.sm),
    ) {
        Column(
            modifier = Modifier.padding(PririVikTheme.tokens.spacing.md),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = onDismiss) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = translatedString(TranslationKey.LocationPickerCancel),
                    )
                }
            }
            content()
        }
    }
}
