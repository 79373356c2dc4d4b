/*
 * Renders the agenda screen. AgendaRoute gets its view model from Koin, collects its state and
 * hands it to the stateless AgendaScreen, which forwards everything to AgendaContent. Attendance
 * changes take a detour through the caller's confirmation check; every other callback goes
 * straight to the view model or to navigation. AgendaContent picks a layout by available width: a
 * Row holding AgendaDayList, or a LazyColumn with the date filter, an optional error row, and one
 * sticky day header followed by event cards per section. Both layouts drive the same
 * LazyListState, which also controls the focus auto-scroll, the create FAB's expansion and the
 * back-to-top button.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.audio.AppSound
import com.elvorix.pririvik.core.audio.LocalAppAudioPlayer
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import org.koin.compose.viewmodel.koinViewModel

/**
 * Entry point that wires the agenda to its view model. Navigation-style callbacks such as create,
 * edit, call-up and maps come from the caller. Every other action is a method reference on the
 * view model, so this function adds no logic beyond the attendance check below.
 */
@Composable
fun AgendaRoute(
    contentPadding: PaddingValues,
    onCreateSportEvent: () -> Unit,
    onEditSportEvent: (String) -> Unit,
    onSubmitAttendance: (AgendaSportEvent) -> Unit,
    onOpenLocationInMaps: (AgendaSportEvent) -> Unit,
    onConfirmAttendance: (sportEventId: String, clubId: Int) -> Boolean,
    modifier: Modifier = Modifier,
    viewModel: AgendaViewModel = koinViewModel()
) {
    // collectAsState recomposes on each emission, and the attendance lambda below is rebuilt with
    // it, so its event lookup always reads the day sections of the latest composed state.
    val state by viewModel.uiState.collectAsState()
    // Attendance changes are intercepted here. Only a switch to Attending on an event that has a
    // club id consults onConfirmAttendance, and a true result means the caller takes
    // over, so the view model is not updated. Any other status, or an event with no club id, goes
    // straight through.
    AgendaScreen(
        state = state,
        contentPadding = contentPadding,
        onAttendanceChanged = { sportEventId, attendanceStatus ->
            val sportEvent = state.daySections
                .flatMap { it.sportEvents }
                .firstOrNull { it.id == sportEventId }
            val clubId = sportEvent?.clubId

            val shouldBlockForConfirmation =
                attendanceStatus == AttendanceStatus.Attending &&
                    clubId != null &&
                    onConfirmAttendance(sportEventId, clubId)

            if (!shouldBlockForConfirmation) {
                // An id that matches no event in any day section gives a null club id, so the
                // change is still forwarded here rather than silently dropped.
                viewModel.onAttendanceChanged(sportEventId, attendanceStatus)
            }
        },
        onStandaloneSportEventRegistrationChanged = viewModel::onStandaloneSportEventRegistrationChanged,
        onFilterStartDateChanged = viewModel::onFilterStartDateChanged,
        onDateFilterCleared = viewModel::onDateFilterCleared,
        onDeleteSportEventSelected = viewModel::onDeleteSportEventSelected,
        onSportEventPublicationChanged = viewModel::onSportEventPublicationChanged,
        onCreateSportEventSelected = onCreateSportEvent,
        onEditSportEventSelected = onEditSportEvent,
        onClubCallUpSelected = onSubmitAttendance,
        onSportEventLocationSelected = onOpenLocationInMaps,
        onSportEventExpanded = viewModel::onSportEventExpanded,
        onStandaloneParticipantSearchQueryChanged = viewModel::onStandaloneParticipantSearchQueryChanged,
        onStandaloneParticipantAdded = viewModel::onStandaloneParticipantAdded,
        onStandaloneParticipantInvited = viewModel::onStandaloneParticipantInvited,
        onStandaloneParticipantRemoved = viewModel::onStandaloneParticipantRemoved,
        onStandaloneParticipantJoinRequestAccepted = viewModel::onStandaloneParticipantJoinRequestAccepted,
        onStandaloneParticipantJoinRequestRejected = viewModel::onStandaloneParticipantJoinRequestRejected,
        onStandaloneParticipantTeamChanged = viewModel::onStandaloneParticipantTeamChanged,
        onStandaloneParticipantPositionChanged = viewModel::onStandaloneParticipantPositionChanged,
        onStandaloneParticipantResultChanged = viewModel::onStandaloneParticipantResultChanged,
        onStandaloneSportEventCallUpClosed = viewModel::onStandaloneSportEventCallUpClosed,
        onStandaloneSportEventFinished = viewModel::onStandaloneSportEventFinished,
        modifier = modifier
    )
}

/**
 * Stateless layer that takes a finished AgendaUiState plus plain callbacks and never reads the
 * view model. Any state value can drive it. It passes every argument through to AgendaContent
 * unchanged.
 */
@Composable
fun AgendaScreen(
    state: AgendaUiState,
    contentPadding: PaddingValues,
    onAttendanceChanged: (sportEventId: String, attendanceStatus: AttendanceStatus) -> Unit,
    onStandaloneSportEventRegistrationChanged: (sportEventId: String, isRegistered: Boolean) -> Unit,
    onFilterStartDateChanged: (LocalDate) -> Unit,
    onDateFilterCleared: () -> Unit,
    onDeleteSportEventSelected: (sportEventId: String) -> Unit,
    onSportEventPublicationChanged: (sportEventId: String, publicationMode: SportEventPublicationMode) -> Unit,
    onCreateSportEventSelected: () -> Unit,
    onEditSportEventSelected: (sportEventId: String) -> Unit,
    onClubCallUpSelected: (AgendaSportEvent) -> Unit,
    onSportEventLocationSelected: (AgendaSportEvent) -> Unit,
    onSportEventExpanded: (AgendaSportEvent) -> Unit,
    onStandaloneParticipantSearchQueryChanged: (sportEventId: String, query: String) -> Unit,
    onStandaloneParticipantAdded: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantInvited: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantRemoved: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantJoinRequestAccepted: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantJoinRequestRejected: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantTeamChanged: (sportEventId: String, userId: Int, teamSide: StandaloneSportEventTeamSide) -> Unit,
    onStandaloneParticipantPositionChanged: (sportEventId: String, userId: Int, positionId: String) -> Unit,
    onStandaloneParticipantResultChanged: (sportEventId: String, userId: Int, result: Long?) -> Unit,
    onStandaloneSportEventCallUpClosed: (sportEventId: String) -> Unit,
    onStandaloneSportEventFinished: (sportEventId: String, result: SportEventResultSubmission) -> Unit,
    modifier: Modifier = Modifier
) {
    AgendaContent(
        state = state,
        onAttendanceChanged = onAttendanceChanged,
        onStandaloneSportEventRegistrationChanged = onStandaloneSportEventRegistrationChanged,
        onFilterStartDateChanged = onFilterStartDateChanged,
        onDateFilterCleared = onDateFilterCleared,
        onDeleteSportEventSelected = onDeleteSportEventSelected,
        onSportEventPublicationChanged = onSportEventPublicationChanged,
        onCreateSportEventSelected = onCreateSportEventSelected,
        onEditSportEventSelected = onEditSportEventSelected,
        onClubCallUpSelected = onClubCallUpSelected,
        onSportEventLocationSelected = onSportEventLocationSelected,
        onSportEventExpanded = onSportEventExpanded,
        onStandaloneParticipantSearchQueryChanged = onStandaloneParticipantSearchQueryChanged,
        onStandaloneParticipantAdded = onStandaloneParticipantAdded,
        onStandaloneParticipantInvited = onStandaloneParticipantInvited,
        onStandaloneParticipantRemoved = onStandaloneParticipantRemoved,
        onStandaloneParticipantJoinRequestAccepted = onStandaloneParticipantJoinRequestAccepted,
        onStandaloneParticipantJoinRequestRejected = onStandaloneParticipantJoinRequestRejected,
        onStandaloneParticipantTeamChanged = onStandaloneParticipantTeamChanged,
        onStandaloneParticipantPositionChanged = onStandaloneParticipantPositionChanged,
        onStandaloneParticipantResultChanged = onStandaloneParticipantResultChanged,
        onStandaloneSportEventCallUpClosed = onStandaloneSportEventCallUpClosed,
        onStandaloneSportEventFinished = onStandaloneSportEventFinished,
        contentPadding = contentPadding,
        modifier = modifier
    )
}

/**
 * Owns the only remembered UI state on the screen: the list state, the coroutine scope and two
 * values derived from scrolling. Everything else comes in through state and the callbacks. Both
 * FABs are drawn after the list inside the same box, so they sit on top of it.
 */
@Composable
private fun AgendaContent(
    state: AgendaUiState,
    onAttendanceChanged: (sportEventId: String, attendanceStatus: AttendanceStatus) -> Unit,
    onStandaloneSportEventRegistrationChanged: (sportEventId: String, isRegistered: Boolean) -> Unit,
    onFilterStartDateChanged: (LocalDate) -> Unit,
    onDateFilterCleared: () -> Unit,
    onDeleteSportEventSelected: (sportEventId: String) -> Unit,
    onSportEventPublicationChanged: (sportEventId: String, publicationMode: SportEventPublicationMode) -> Unit,
    onCreateSportEventSelected: () -> Unit,
    onEditSportEventSelected: (sportEventId: String) -> Unit,
    onClubCallUpSelected: (AgendaSportEvent) -> Unit,
    onSportEventLocationSelected: (AgendaSportEvent) -> Unit,
    onSportEventExpanded: (AgendaSportEvent) -> Unit,
    onStandaloneParticipantSearchQueryChanged: (sportEventId: String, query: String) -> Unit,
    onStandaloneParticipantAdded: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantInvited: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantRemoved: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantJoinRequestAccepted: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantJoinRequestRejected: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantTeamChanged: (sportEventId: String, userId: Int, teamSide: StandaloneSportEventTeamSide) -> Unit,
    onStandaloneParticipantPositionChanged: (sportEventId: String, userId: Int, positionId: String) -> Unit,
    onStandaloneParticipantResultChanged: (sportEventId: String, userId: Int, result: Long?) -> Unit,
    onStandaloneSportEventCallUpClosed: (sportEventId: String) -> Unit,
    onStandaloneSportEventFinished: (sportEventId: String, result: SportEventResultSubmission) -> Unit,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier
) {
    // Needed to turn the relative start and end insets into concrete sides. In a right-to-left
    // layout, start resolves to the right edge.
    val layoutDirection = LocalLayoutDirection.current
    // The bottom inset is not applied to the outer box; it goes into the list and FAB padding instead.
    val listContentPadding = PaddingValues(
        start = contentPadding.calculateStartPadding(layoutDirection),
        top = contentPadding.calculateTopPadding(),
        end = contentPadding.calculateEndPadding(layoutDirection),
        bottom = 0.dp
    )
    // One value serves as both the list's bottom content padding and the FABs' bottom offset, so
    // the last card and the buttons clear the bottom inset by the same amount. For example, a 56dp
    // inset with an lg of 16dp gives 72dp.
    val scrollBottomPadding = contentPadding.calculateBottomPadding() + PririVikTheme.tokens.spacing.lg
    // Read from the composition local here because it is only used inside the create FAB's
    // onClick, which cannot read composition locals itself.
    val appAudioPlayer = LocalAppAudioPlayer.current
    // One state object is shared by whichever layout is shown. The scroll position, the
    // back-to-top flag and the focus scroll therefore all refer to the same list, even after the
    // width crosses the breakpoint.
    val listState = rememberLazyListState()
    // onClick is not a suspend function, so the back-to-top animation is launched in this scope.
    // The scope is cancelled when AgendaContent leaves the composition, which stops a running
    // scroll.
    val coroutineScope = rememberCoroutineScope()
    // Wrapped in derivedStateOf so readers recompose only when the Boolean flips, not on every
    // scroll frame.
    val showBackToTop by remember {
        derivedStateOf {
            // True as soon as the list moves at all. At item 0 with offset 0 it is false; at item
            // 0 with offset 1 it is already true.
            listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
        }
    }
    // The create FAB shows its text label at the top of the list, or while the user is scrolling
    // back up.
    val isCreateSportEventFabExpanded by remember {
        derivedStateOf {
            // For example, after scrolling down with the last gesture forward the FAB collapses to
            // its icon. A small upward scroll expands it again, even though the list is not at the
            // top.
            !showBackToTop || listState.lastScrolledBackward
        }
    }

    // The effect restarts whenever a new focus request, a different focused event, new sections or
    // a changed error arrives, and each restart cancels a scroll still running. Sections are a key
    // so that a focus requested before loading finishes is retried once events exist. The error is
    // a key because its row shifts every later index by one.
    LaunchedEffect(state.focusRequestId, state.focusedSportEventId, state.daySections, state.loadError) {
        // The returned index is used directly as a list item index. It must count every item
        // placed before the event in the list this state drives; in the single-column layout that
        // is the filter row, the optional error row and each day header. A null index means no
        // scroll.
        state.focusedSportEventListIndex()?.let { index -> listState.animateScrollToItem(index) }
    }

    // The top and side insets are applied here with the bottom set to zero, so the list can scroll
    // beneath the bottom inset. maxWidth below is measured inside this padding.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .padding(listContentPadding)
    ) {
        // The breakpoint is checked after the side insets are subtracted. For example, an 880dp
        // window with 24dp on each side leaves 832dp, which gives the single-column layout.
        val isMasterDetail = maxWidth >= 840.dp
        if (isMasterDetail) {
            // Wide layout: the Row holds only AgendaDayList, weighted to fill the width. It
            // receives the same list state and bottom padding as the narrow list, so the FABs and
            // the focus scroll keep working.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(PririVikTheme.tokens.spacing.xl)
            ) {
                AgendaDayList(
                    sections = state.daySections,
                    loadError = state.loadError,
                    filterStartDate = state.filterStartDate,
                    isDateFilterExplicit = state.isDateFilterExplicit,
                    userAttendanceStatus = state.userAttendanceStatus,
                    standaloneParticipants = state.standaloneParticipants,
                    focusedSportEventId = state.focusedSportEventId,
                    focusRequestId = state.focusRequestId,
                    onFilterStartDateChanged = onFilterStartDateChanged,
                    onDateFilterCleared = onDateFilterCleared,
                    onAttendanceChanged = onAttendanceChanged,
                    onStandaloneSportEventRegistrationChanged = onStandaloneSportEventRegistrationChanged,
                    onDeleteSportEventSelected = onDeleteSportEventSelected,
                    onSportEventPublicationChanged = onSportEventPublicationChanged,
                    onEditSportEventSelected = onEditSportEventSelected,
                    onClubCallUpSelected = onClubCallUpSelected,
                    onSportEventLocationSelected = onSportEventLocationSelected,
                    onSportEventExpanded = onSportEventExpanded,
                    onStandaloneParticipantSearchQueryChanged = onStandaloneParticipantSearchQueryChanged,
                    onStandaloneParticipantAdded = onStandaloneParticipantAdded,
                    onStandaloneParticipantInvited = onStandaloneParticipantInvited,
                    onStandaloneParticipantRemoved = onStandaloneParticipantRemoved,
                    onStandaloneParticipantJoinRequestAccepted = onStandaloneParticipantJoinRequestAccepted,
                    onStandaloneParticipantJoinRequestRejected = onStandaloneParticipantJoinRequestRejected,
                    onStandaloneParticipantTeamChanged = onStandaloneParticipantTeamChanged,
                    onStandaloneParticipantPositionChanged = onStandaloneParticipantPositionChanged,
                    onStandaloneParticipantResultChanged = onStandaloneParticipantResultChanged,
                    onStandaloneSportEventCallUpClosed = onStandaloneSportEventCallUpClosed,
                    onStandaloneSportEventFinished = onStandaloneSportEventFinished,
                    bottomContentPadding = scrollBottomPadding,
                    listState = listState,
                    modifier = Modifier.weight(1f)
                )
            }
        } else {
            // Narrow layout. The lg spacing applies between every pair of items, day headers
            // included, and the bottom padding lets the last card scroll clear of the inset and
            // the FAB.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    start = PririVikTheme.tokens.spacing.lg,
                    top = PririVikTheme.tokens.spacing.lg,
                    end = PririVikTheme.tokens.spacing.lg,
                    bottom = scrollBottomPadding
                ),
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg)
            ) {
                // The filter is always item 0. When an error is present it is item 1, and day
                // sections follow. Scrolling to index 0 therefore brings the filter back into
                // view.
                item {
                    AgendaStartDateFilter(
                        startDate = state.filterStartDate,
                        isDateFilterExplicit = state.isDateFilterExplicit,
                        onStartDateChanged = onFilterStartDateChanged,
                        onDateFilterCleared = onDateFilterCleared
                    )
                }

                // The error row appears only when loadError is non-null. Any day sections still in
                // state are listed below it, so an error and old events can show together.
                state.loadError?.let { loadError ->
                    item {
                        AgendaLoadErrorMessage(loadError = loadError)
                    }
                }

                // Each section adds one sticky header followed by its events. The header stays
                // pinned while that section's events scroll and is pushed off by the next
                // section's header.
                state.daySections.forEach { section ->
                    stickyHeader {
                        DayHeader(label = section.label)
                    }
                    // Keys must be unique across the whole LazyColumn, not just within one
                    // section, so an event id must not appear in two sections. Stable keys keep
                    // each card's remembered state, such as expansion, attached to its event when
                    // items above it are added or removed.
                    items(
                        items = section.sportEvents,
                        key = { it.id }
                    ) { sportEvent ->
                        AgendaSportEventItem(
                            sportEvent = sportEvent,
                            standaloneParticipants = state.standaloneParticipants,
                            userAttendanceStatus = state.userAttendanceStatus,
                            focusedSportEventId = state.focusedSportEventId,
                            focusRequestId = state.focusRequestId,
                            onAttendanceChanged = onAttendanceChanged,
                            onStandaloneSportEventRegistrationChanged = onStandaloneSportEventRegistrationChanged,
                            onDeleteSportEventSelected = onDeleteSportEventSelected,
                            onSportEventPublicationChanged = onSportEventPublicationChanged,
                            onEditSportEventSelected = onEditSportEventSelected,
                            onClubCallUpSelected = onClubCallUpSelected,
                            onSportEventLocationSelected = onSportEventLocationSelected,
                            onSportEventExpanded = onSportEventExpanded,
                            onStandaloneParticipantSearchQueryChanged = onStandaloneParticipantSearchQueryChanged,
                            onStandaloneParticipantAdded = onStandaloneParticipantAdded,
                            onStandaloneParticipantInvited = onStandaloneParticipantInvited,
                            onStandaloneParticipantRemoved = onStandaloneParticipantRemoved,
                            onStandaloneParticipantJoinRequestAccepted = onStandaloneParticipantJoinRequestAccepted,
                            onStandaloneParticipantJoinRequestRejected = onStandaloneParticipantJoinRequestRejected,
                            onStandaloneParticipantTeamChanged = onStandaloneParticipantTeamChanged,
                            onStandaloneParticipantPositionChanged = onStandaloneParticipantPositionChanged,
                            onStandaloneParticipantResultChanged = onStandaloneParticipantResultChanged,
                            onStandaloneSportEventCallUpClosed = onStandaloneSportEventCallUpClosed,
                            onStandaloneSportEventFinished = onStandaloneSportEventFinished
                        )
                    }
                }
            }
        }

        // The create sound plays before the caller's navigation callback runs. The end padding of
        // xl plus lg is shared with the back-to-top button so the two line up vertically.
        ExtendedFloatingActionButton(
            text = { AgendaCreateFabText() },
            icon = { AgendaCreateFabIcon() },
            onClick = {
                appAudioPlayer.play(AppSound.CreateSportEvent)
                onCreateSportEventSelected()
            },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(
                    end = PririVikTheme.tokens.spacing.xl + PririVikTheme.tokens.spacing.lg,
                    bottom = scrollBottomPadding
                ),
            expanded = isCreateSportEventFabExpanded,
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary
        )

        // Placed 72dp higher than the create FAB's bottom offset so it stacks above that button.
        // It animates in and out as showBackToTop flips.
        AnimatedVisibility(
            visible = showBackToTop,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(
                    end = PririVikTheme.tokens.spacing.xl + PririVikTheme.tokens.spacing.lg,
                    bottom = scrollBottomPadding + 72.dp
                )
        ) {
            // Each tap launches a new coroutine. A later animated scroll on the same list state
            // cancels an earlier one that is still running, so repeated taps do not queue up.
            FloatingActionButton(
                onClick = {
                    coroutineScope.launch {
                        // Kept in a separate suspend helper so that it runs inside the launched
                        // coroutine.
                        scrollListToTop(listState)
                    }
                },
                containerColor = MaterialTheme.colorScheme.secondaryContainer,
                contentColor = MaterialTheme.colorScheme.onSecondaryContainer
            ) {
                // The button has no text label, so this icon carries the accessible description.
                AgendaBackToTopIcon()
            }
        }
    }
}

/**
 * One agenda row: the event's card with its own participants state. A season call-up still waiting
 * for the user's answer starts open.
 */
@Composable
internal fun AgendaSportEventItem(
    sportEvent: AgendaSportEvent,
    standaloneParticipants: Map<String, AgendaStandaloneParticipantsUiState>,
    userAttendanceStatus: AttendanceStatus?,
    focusedSportEventId: String?,
    focusRequestId: Int,
    onAttendanceChanged: (sportEventId: String, attendanceStatus: AttendanceStatus) -> Unit,
    onStandaloneSportEventRegistrationChanged: (sportEventId: String, isRegistered: Boolean) -> Unit,
    onDeleteSportEventSelected: (sportEventId: String) -> Unit,
    onSportEventPublicationChanged: (sportEventId: String, publicationMode: SportEventPublicationMode) -> Unit,
    onEditSportEventSelected: (sportEventId: String) -> Unit,
    onClubCallUpSelected: (AgendaSportEvent) -> Unit,
    onSportEventLocationSelected: (AgendaSportEvent) -> Unit,
    onSportEventExpanded: (AgendaSportEvent) -> Unit,
    onStandaloneParticipantSearchQueryChanged: (sportEventId: String, query: String) -> Unit,
    onStandaloneParticipantAdded: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantInvited: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantRemoved: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantJoinRequestAccepted: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantJoinRequestRejected: (sportEventId: String, userId: Int) -> Unit,
    onStandaloneParticipantTeamChanged: (sportEventId: String, userId: Int, teamSide: StandaloneSportEventTeamSide) -> Unit,
    onStandaloneParticipantPositionChanged: (sportEventId: String, userId: Int, positionId: String) -> Unit,
    onStandaloneParticipantResultChanged: (sportEventId: String, userId: Int, result: Long?) -> Unit,
    onStandaloneSportEventCallUpClosed: (sportEventId: String) -> Unit,
    onStandaloneSportEventFinished: (sportEventId: String, result: SportEventResultSubmission) -> Unit
) {
    // Participants state is looked up by event id and is null when the map has no entry for this
    // event. The focus id and request id are passed through unchanged, so the card itself decides
    // how to react to focus.
    SportEventCard(
        sportEvent = sportEvent,
        userAttendanceStatus = userAttendanceStatus,
        focusedSportEventId = focusedSportEventId,
        focusRequestId = focusRequestId,
        onAttendanceChanged = onAttendanceChanged,
        onStandaloneSportEventRegistrationChanged = onStandaloneSportEventRegistrationChanged,
        onDeleteSportEventSelected = onDeleteSportEventSelected,
        onSportEventPublicationChanged = onSportEventPublicationChanged,
        onEditSportEventSelected = onEditSportEventSelected,
        onClubCallUpSelected = onClubCallUpSelected,
        onSportEventLocationSelected = onSportEventLocationSelected,
        onSportEventExpanded = onSportEventExpanded,
        onStandaloneParticipantSearchQueryChanged = onStandaloneParticipantSearchQueryChanged,
        onStandaloneParticipantAdded = onStandaloneParticipantAdded,
        onStandaloneParticipantInvited = onStandaloneParticipantInvited,
        onStandaloneParticipantRemoved = onStandaloneParticipantRemoved,
        onStandaloneParticipantJoinRequestAccepted = onStandaloneParticipantJoinRequestAccepted,
        onStandaloneParticipantJoinRequestRejected = onStandaloneParticipantJoinRequestRejected,
        onStandaloneParticipantTeamChanged = onStandaloneParticipantTeamChanged,
        onStandaloneParticipantPositionChanged = onStandaloneParticipantPositionChanged,
        onStandaloneParticipantResultChanged = onStandaloneParticipantResultChanged,
        onStandaloneSportEventCallUpClosed = onStandaloneSportEventCallUpClosed,
        onStandaloneSportEventFinished = onStandaloneSportEventFinished,
        standaloneParticipantsState = standaloneParticipants[sportEvent.id],
        initiallyExpanded = sportEvent.shouldAutoExpandPendingSeasonCard()
    )
}

@Composable
private fun AgendaCreateFabText() {
    // The create FAB's label comes from the translation table rather than a fixed string. It is
    // hidden while the FAB is collapsed.
    Text(text = translatedString(TranslationKey.AgendaCreateSportEvent))
}

@Composable
private fun AgendaCreateFabIcon() {
    // The icon has no description of its own; it sits next to the translated text label.
    Icon(imageVector = Icons.Default.Add, contentDescription = null)
}

@Composable
private fun AgendaBackToTopIcon() {
    // Unlike the create icon, this one has a translated content description because the
    // back-to-top button has no text.
    Icon(
        imageVector = Icons.Default.KeyboardArrowUp,
        contentDescription = translatedString(TranslationKey.AgendaBackToTop)
    )
}

/**
 * Animates to item 0, which in the single-column layout is the date filter row rather than the
 * first event.
 */
private suspend fun scrollListToTop(listState: LazyListState) {
    listState.animateScrollToItem(0)
}
