/*
 * Shows a club's open events in two panels. The first takes the shared agenda state and shows the
 * club's unfinished events that have no season as full agenda cards. The second shows seasonal
 * open events keyed by season and round, and opens one of them under its row to show content
 * supplied by the caller. Both panels read the clock once per composition and pass that instant
 * down, so grouping and the default choice use the same moment. eventDateHasPassed splits each
 * list into events whose calendar date has gone by in their own time zone and the rest.
 * defaultClubOpenEvent picks which seasonal event is opened and requested first.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.material3.Text
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState

import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.location.presentation.visibleTimeZoneId
import com.elvorix.pririvik.features.agenda.domain.AgendaDaySection
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.agendaEventChronologicalComparator
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.presentation.SportEventCard
import com.elvorix.pririvik.features.agenda.presentation.AgendaUiState
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchCallUpStatus
import com.elvorix.pririvik.features.clubs.domain.ClubOpenEventSummary
import com.elvorix.pririvik.features.clubs.domain.clubOpenEventChronologicalComparator
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.presentation.translatedSportName

import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock
import kotlin.time.Instant

/**
 * Puts an optional create button above the club's agenda activity list, with medium spacing
 * between them.
 */
@Composable
fun ClubActivitiesPanel(
    clubId: Int,
    agendaState: AgendaUiState,
    actions: ClubActivityAgendaActions,
    canCreate: Boolean,
    onCreateSelected: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
    ) {
        // The button depends only on canCreate, so it also shows while the list is loading or has
        // failed.
        if (canCreate) {
            Button(onClick = onCreateSelected) {
                Text(translatedString(TranslationKey.AgendaCreateSportEvent))
            }
        }
        ClubAgendaActivitiesList(
            clubId = clubId,
            state = agendaState,
            actions = actions,
        )
    }
}

/**
 * Derives the club's activities from the agenda state and renders a loading, error, empty or
 * grouped view; the checks run in that order, so loading wins over an error.
 */
@Composable
private fun ClubAgendaActivitiesList(
    clubId: Int,
    state: AgendaUiState,
    actions: ClubActivityAgendaActions,
) {
    // Read on each recomposition; nothing here schedules a recomposition when the day changes, so
    // events move between groups only when something else recomposes the list.
    val now = Clock.System.now()
    // Flattens every day section, then keeps this club's events with a null season, because
    // seasonal ones belong to ClubSeasonalOpenEventsPanel. It then drops Finished and Cancelled
    // events. If the same id appears in more than one section, only its first occurrence survives.
    // The result is sorted with the agenda comparator.
    val events = state.dashboardDaySections
        .flatMap(AgendaDaySection::sportEvents)
        .filter { event -> event.clubId == clubId && event.season == null }
        .filter { event ->
            event.status != SportEventStatus.Finished &&
                event.status != SportEventStatus.Cancelled
        }
        .distinctBy(AgendaSportEvent::id)
        .sortedWith(agendaEventChronologicalComparator)

    // The spinner and the error message replace the list only when it is empty; during a reload
    // that already has events, the cards stay visible.
    if (state.isLoading && events.isEmpty()) {
        CircularProgressIndicator()
    } else if (state.loadError != null && events.isEmpty()) {
        // Retry goes to the same actions object that serves the cards.
        ClubOpenEventsMessage(
            text = translatedString(TranslationKey.ClubsNextMatchLoadError),
            actionText = translatedString(TranslationKey.ClubsRetry),
            onAction = actions.onRetry,
        )
    } else if (events.isEmpty()) {
        // Reached when loading is over without an error but no event passed the filters.
        ClubOpenEventsMessage(
            text = translatedString(TranslationKey.ClubsOpenActivitiesEmpty),
        )
    } else {
        // An event lands here only if its calendar date is strictly before today in the event's
        // own zone. For example, an event dated the previous day counts here even a few minutes
        // after midnight, while an event later today stays upcoming.
        val pendingFinish = events.filter { event ->
            eventDateHasPassed(event.toLocalDate(), event.timeZoneId, now)
        }
        // The remainder keeps the sorted order and includes every event dated today.
        val upcoming = events.filterNot(pendingFinish::contains)
        Column(
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        ) {
            // In this panel the pending-finish group comes before the upcoming one, which is the
            // reverse of ClubOpenEventsList.
            if (pendingFinish.isNotEmpty()) {
                ClubAgendaActivityGroup(
                    title = translatedString(TranslationKey.ClubsOpenEventsPendingFinish),
                    events = pendingFinish,
                    state = state,
                    actions = actions,
                )
            }
            if (upcoming.isNotEmpty()) {
                ClubAgendaActivityGroup(
                    title = translatedString(TranslationKey.AgendaUpcoming),
                    events = upcoming,
                    state = state,
                    actions = actions,
                )
            }
        }
    }
}

/**
 * Emits a heading and then one card per event straight into the caller's Column. Every action
 * callback is forwarded unchanged. Participant state is looked up per event id and is null when
 * the map has no entry.
 */
@Composable
private fun ClubAgendaActivityGroup(
    title: String,
    events: List<AgendaSportEvent>,
    state: AgendaUiState,
    actions: ClubActivityAgendaActions,
) {
    androidx.compose.material3.Text(
        text = title,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.SemiBold,
    )
    events.forEach { event ->
        SportEventCard(
            sportEvent = event,
            userAttendanceStatus = state.userAttendanceStatus,
            onAttendanceChanged = actions.onAttendanceChanged,
            onStandaloneSportEventRegistrationChanged = actions.onRegistrationChanged,
            onDeleteSportEventSelected = actions.onDeleteSelected,
            onSportEventPublicationChanged = actions.onPublicationChanged,
            onEditSportEventSelected = actions.onEditSelected,
            onClubCallUpSelected = actions.onClubCallUpSelected,
            onSportEventLocationSelected = actions.onLocationSelected,
            onSportEventExpanded = actions.onExpanded,
            onStandaloneParticipantSearchQueryChanged = actions.onParticipantSearchQueryChanged,
            onStandaloneParticipantAdded = actions.onParticipantAdded,
            onStandaloneParticipantInvited = actions.onParticipantInvited,
            onStandaloneParticipantRemoved = actions.onParticipantRemoved,
            onStandaloneParticipantJoinRequestAccepted = actions.onJoinRequestAccepted,
            onStandaloneParticipantJoinRequestRejected = actions.onJoinRequestRejected,
            onStandaloneParticipantTeamChanged = actions.onParticipantTeamChanged,
            onStandaloneParticipantPositionChanged = actions.onParticipantPositionChanged,
            onStandaloneParticipantResultChanged = actions.onParticipantResultChanged,
            onStandaloneSportEventCallUpClosed = actions.onCallUpClosed,
            onStandaloneSportEventFinished = actions.onFinished,
            standaloneParticipantsState = state.standaloneParticipants[event.id],
        )
    }
}

/**
 * Builds a calendar date from the event's fields; kotlinx.datetime throws if the year, month and
 * day do not form a valid date.
 */
private fun AgendaSportEvent.toLocalDate(): LocalDate =
    LocalDate(
        year = year,
        month = month,
        day = dayOfMonth,
    )

/**
 * Returns true only when the date is strictly earlier than today's date in the given zone. A null
 * date or a date of today returns false, so undated events always count as not passed.
 */
internal fun eventDateHasPassed(
    date: LocalDate?,
    timeZoneId: String,
    now: Instant,
): Boolean {
    if (date == null) return false
    // TimeZone.of throws for an id it cannot parse; runCatching turns that failure into
    // DEFAULT_TIME_ZONE_ID, so a bad id never breaks the list.
    val zone = runCatching { TimeZone.of(timeZoneId) }
        .getOrElse { TimeZone.of(DEFAULT_TIME_ZONE_ID) }
    // Only calendar dates are compared, so the time of day plays no part: an event from earlier
    // today still counts as not passed.
    return date < now.toLocalDateTime(zone).date
}

/**
 * Decides which seasonal event is selected and whether it is expanded, asks the caller to load the
 * default event, and renders the list. An explicit target from state wins; otherwise
 * defaultClubOpenEvent decides.
 */
@Composable
fun ClubSeasonalOpenEventsPanel(
    state: ClubsUiState,
    onRetry: () -> Unit,
    onEventSelected: (ClubOpenEventSummary) -> Unit,
    selectedContent: @Composable (ClubOpenEventSummary) -> Unit,
) {
    val now = Clock.System.now()
    val defaultEvent = defaultClubOpenEvent(
        events = state.seasonalOpenEvents,
        now = now,
    )
    // Both the target season and the target round must be non-null; if either is missing there is
    // no explicit key and the default takes over.
    val explicitEventKey = state.nextMatchTargetSeason?.let { season ->
        state.nextMatchTargetRound?.let { round -> season to round }
    }
    val selectedEventKey = explicitEventKey ?: defaultEvent?.let(::eventKey)
    // Season and round of the match already loaded into state; used only to avoid requesting it
    // again.
    val loadedEventKey = state.nextMatch?.let { match -> match.season to match.round }
    // Holds the key the user collapsed by tapping it; remember is keyed on the selected club, so
    // switching clubs clears the collapse.
    var collapsedEventKey by remember(state.selectedClubId) {
        mutableStateOf<Pair<Int, Int>?>(null)
    }
    // The selection is expanded unless it equals the collapsed key. With selection (3, 7) and
    // collapsed (3, 7) nothing is expanded; a leftover collapsed key (3, 6) leaves (3, 7) open.
    val expandedEventKey = selectedEventKey.takeUnless { collapsedEventKey == it }

    // Re-runs when the club, the explicit target or the default event's season or round changes.
    // loadedEventKey is not a key, so a change in the loaded match alone does not start it again.
    LaunchedEffect(
        state.selectedClubId,
        explicitEventKey,
        defaultEvent?.season,
        defaultEvent?.round,
    ) {
        // Requests the default only when no explicit target exists and the default is not already
        // the loaded match, so recompositions do not repeat the same load.
        if (explicitEventKey == null &&
            defaultEvent != null &&
            loadedEventKey != eventKey(defaultEvent)
        ) {
            onEventSelected(defaultEvent)
        }
    }

    // Renders nothing when the list is empty and neither loading nor failed. This return comes
    // after LaunchedEffect, so the effect is still registered on every composition.
    if (state.seasonalOpenEvents.isEmpty() &&
        !state.isLoadingSeasonalOpenEvents &&
        !state.seasonalOpenEventsLoadFailed
    ) return

    // Selection is passed from expandedEventKey, so a collapsed event shows neither highlight nor
    // selected content.
    ClubOpenEventsList(
        events = state.seasonalOpenEvents,
        isLoading = state.isLoadingSeasonalOpenEvents,
        loadFailed = state.seasonalOpenEventsLoadFailed,
        selectedSeason = expandedEventKey?.first,
        selectedRound = expandedEventKey?.second,
        showNearestBadge = true,
        now = now,
        emptyText = translatedString(TranslationKey.ClubsNextMatchEmpty),
        onRetry = onRetry,
        onEventSelected = { event ->
            val key = eventKey(event)
            if (key == selectedEventKey) {
                // Tapping the selected event toggles its collapsed state.
                collapsedEventKey = key.takeUnless { it == collapsedEventKey }
            } else {
                // A different event clears any collapse and is handed to the caller. It becomes
                // the selection only once the state's target or the default reflects it.
                collapsedEventKey = null
                onEventSelected(event)
            }
        },
        selectedContent = selectedContent,
    )
}

/**
 * Zone used by eventDateHasPassed when an event's zone id cannot be parsed.
 */
private const val DEFAULT_TIME_ZONE_ID = "Europe/Madrid"

/**
 * Season and round together identify an event for selection, collapse and loading; two summaries
 * sharing both are treated as the same event.
 */
private fun eventKey(event: ClubOpenEventSummary): Pair<Int, Int> =
    event.season to event.round

/**
 * Three tiers, each taking the minimum under clubOpenEventChronologicalComparator. First are dated
 * events not yet passed, then passed events (an undated event can never qualify there), then the
 * first element in input order. Example: given yesterday's, today's and an undated event, today's
 * wins; with only yesterday's and the undated one, yesterday's wins; with only undated events, the
 * first listed wins. An empty list gives null.
 */
internal fun defaultClubOpenEvent(
    events: List<ClubOpenEventSummary>,
    now: Instant,
): ClubOpenEventSummary? =
    events
        .filter { event ->
            event.date != null && !eventDateHasPassed(
                date = event.date,
                timeZoneId = event.timeZoneId,
                now = now,
            )
        }
        .minWithOrNull(clubOpenEventChronologicalComparator)
        ?: events
            .filter { event ->
                eventDateHasPassed(
                    date = event.date,
                    timeZoneId = event.timeZoneId,
                    now = now,
                )
            }
            .minWithOrNull(clubOpenEventChronologicalComparator)
        ?: events.firstOrNull()

/**
 * Sorts the events, splits them into upcoming and pending-finish groups, and renders loading,
 * error or empty states while there are no events at all. The upcoming group is drawn first and is
 * the only one that can carry the nearest badge.
 */
@Composable
private fun ClubOpenEventsList(
    events: List<ClubOpenEventSummary>,
    isLoading: Boolean,
    loadFailed: Boolean,
    selectedSeason: Int?,
    selectedRound: Int?,
    showNearestBadge: Boolean,
    now: Instant,
    emptyText: String,
    onRetry: () -> Unit,
    onEventSelected: (ClubOpenEventSummary) -> Unit,
    selectedContent: @Composable (ClubOpenEventSummary) -> Unit,
) {
    // Sorting before splitting keeps both groups in comparator order.
    val sortedEvents = events.sortedWith(clubOpenEventChronologicalComparator)
    val pendingFinish = sortedEvents.filter { event ->
        eventDateHasPassed(
            date = event.date,
            timeZoneId = event.timeZoneId,
            now = now,
        )
    }
    // Upcoming also holds undated events and events dated today, since eventDateHasPassed is false
    // for both.
    val upcoming = sortedEvents.filterNot(pendingFinish::contains)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
    ) {
        // Loading and failure replace the list only while it is empty; a fixed 96 dp row keeps the
        // spinner from collapsing the layout.
        if (isLoading && events.isEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(96.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator()
            }
        } else if (loadFailed && events.isEmpty()) {
            ClubOpenEventsMessage(
                text = translatedString(TranslationKey.ClubsNextMatchLoadError),
                actionText = translatedString(TranslationKey.ClubsRetry),
                onAction = onRetry,
            )
        } else if (events.isEmpty()) {
            ClubOpenEventsMessage(
                text = emptyText,
            )
        } else {
            if (upcoming.isNotEmpty()) {
                // Only upcoming events are offered, so the first tier usually decides. If every
                // upcoming event is undated, the fallback puts the badge on the first of them.
                val nearestEvent = defaultClubOpenEvent(upcoming, now)
                ClubOpenEventGroup(
                    title = translatedString(TranslationKey.AgendaUpcoming),
                    events = upcoming,
                    selectedSeason = selectedSeason,
                    selectedRound = selectedRound,
                    nearestEvent = nearestEvent.takeIf { showNearestBadge },
                    onEventSelected = onEventSelected,
                    selectedContent = selectedContent,
                )
            }
            // Events awaiting finish never get the nearest badge.
            if (pendingFinish.isNotEmpty()) {
                ClubOpenEventGroup(
                    title = translatedString(TranslationKey.ClubsOpenEventsPendingFinish),
                    events = pendingFinish,
                    selectedSeason = selectedSeason,
                    selectedRound = selectedRound,
                    nearestEvent = null,
                    onEventSelected = onEventSelected,
                    selectedContent = selectedContent,
                )
            }
        }
    }
}

/**
 * Emits a heading and one row per event. The caller's selected content goes directly under the row
 * whose season and round both match; a null selection matches no row.
 */
@Composable
private fun ClubOpenEventGroup(
    title: String,
    events: List<ClubOpenEventSummary>,
    selectedSeason: Int?,
    selectedRound: Int?,
    nearestEvent: ClubOpenEventSummary?,
    onEventSelected: (ClubOpenEventSummary) -> Unit,
    selectedContent: @Composable (ClubOpenEventSummary) -> Unit,
) {
    androidx.compose.material3.Text(
        text = title,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.SemiBold,
    )
    events.forEach { event ->
        val isSelected = event.season == selectedSeason && event.round == selectedRound
        // Matched by summary equality rather than by key, so only the exact nearest instance gets
        // the badge.
        val isNearest = event == nearestEvent
        // Keyed on the event and the callback, so the row gets the same click lambda across
        // recompositions until one of them changes.
        val onEventClick = remember(event, onEventSelected) {
            { onEventSelected(event) }
        }
        ClubOpenEventRow(
            event = event,
            isSelected = isSelected,
            isNearest = isNearest,
            onSelected = onEventClick,
        )
        // Uses the same test as isSelected, so expanded content and highlight always appear
        // together.
        if (event.season == selectedSeason && event.round == selectedRound) {
            selectedContent(event)
        }
    }
}

/**
 * Draws one clickable summary card: sport and notes, an optional nearest badge, date, time and
 * location metadata, a call-up or registration status, and a chevron that follows isSelected.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ClubOpenEventRow(
    event: ClubOpenEventSummary,
    isSelected: Boolean,
    isNearest: Boolean,
    onSelected: () -> Unit,
) {
    // Collected as state so the localized date text recomposes when the language changes.
    val currentLanguage by LocalTranslationManager.current.currentLanguage.collectAsState()
    val sportName = event.sportInfo.translatedSportName()
    // The title is the sport name alone, or the sport name and notes joined by a dot whenever
    // notes are non-null, even if they are empty.
    val title = event.notes?.let { notes ->
        "$sportName · $notes"
    } ?: sportName
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onSelected),
        shape = RoundedCornerShape(8.dp),
        color = if (isSelected) {
            MaterialTheme.colorScheme.secondaryContainer
        } else {
            MaterialTheme.colorScheme.surfaceVariant
        },
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PririVikTheme.tokens.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Default.CalendarMonth,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.width(PririVikTheme.tokens.spacing.md))
            // Weight lets the text column take the remaining width, so the chevron stays at the
            // trailing edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    androidx.compose.material3.Text(
                        text = title,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    if (isNearest) {
                        Spacer(Modifier.width(PririVikTheme.tokens.spacing.sm))
                        androidx.compose.material3.Text(
                            text = translatedString(TranslationKey.ClubsOpenEventsNearest),
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
                // FlowRow wraps date, time and location onto further lines when they do not fit.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
                    verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                ) {
                    // A missing date shows the translated fallback text instead.
                    androidx.compose.material3.Text(
                        text = event.date?.toLocalizedShortDateText(currentLanguage)
                            ?: translatedString(TranslationKey.MainCurrentDateFallback),
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // Shown only when a time exists; the zone label is dropped by listOfNotNull
                    // when visibleTimeZoneId returns null.
                    event.time?.let { time ->
                        ClubOpenEventMetadata(
                            icon = Icons.Default.Schedule,
                            text = listOfNotNull(
                                time,
                                visibleTimeZoneId(event.timeZoneId),
                            ).joinToString(" · "),
                        )
                    }
                    // Location metadata appears only for a non-null location.
                    event.location?.let { location ->
                        ClubOpenEventMetadata(
                            icon = Icons.Default.LocationOn,
                            text = location,
                        )
                    }
                }
                // Individual events use registration wording and all other modes use call-up
                // wording. In both, any status other than Closed reads as open.
                androidx.compose.material3.Text(
                    text = if (event.participantMode == SportEventParticipantMode.Individual) {
                        translatedString(
                            if (event.callUpStatus == ClubNextMatchCallUpStatus.Closed) {
                                TranslationKey.SportEventRegistrationClosed
                            } else {
                                TranslationKey.SportEventRegistrationOpen
                            },
                        )
                    } else {
                        translatedString(
                            if (event.callUpStatus == ClubNextMatchCallUpStatus.Closed) {
                                TranslationKey.AgendaStatusCallUpClosed
                            } else {
                                TranslationKey.AgendaStatusCallUpOpen
                            },
                        )
                    },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Spacer(Modifier.width(PririVikTheme.tokens.spacing.sm))
            // The chevron follows isSelected, so a collapsed selection shows the expand icon.
            Icon(
                imageVector = if (isSelected) {
                    Icons.Default.ExpandLess
                } else {
                    Icons.Default.ExpandMore
                },
                contentDescription = null,
            )
        }
    }
}

/**
 * One metadata item: a 16 dp icon with no content description beside single-line text that is
 * ellipsized when too long.
 */
@Composable
private fun ClubOpenEventMetadata(
    icon: ImageVector,
    text: String,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .width(16.dp)
                .height(16.dp),
        )
        Spacer(Modifier.width(PririVikTheme.tokens.spacing.xs))
        androidx.compose.material3.Text(
            text = text,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Message card used for load errors and empty lists; the action button appears only when both
 * actionText and onAction are given.
 */
@Composable
private fun ClubOpenEventsMessage(
    text: String,
    actionText: String? = null,
    onAction: (() -> Unit)? = null,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PririVikTheme.tokens.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Weight makes the text fill the free width, which keeps the button at the end of the
            // row.
            androidx.compose.material3.Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
            )
            if (actionText != null && onAction != null) {
                Spacer(Modifier.width(PririVikTheme.tokens.spacing.md))
                Button(onClick = onAction) {
                    androidx.compose.material3.Text(text = actionText)
                }
            }
        }
    }
}
