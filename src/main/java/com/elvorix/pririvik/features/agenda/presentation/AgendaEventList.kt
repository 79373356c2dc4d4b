/*
 * Builds the Compose UI for an agenda screen: a highlighted card for the next sport event, a
 * start-date filter with a date-picker dialog, a load-error message and a lazy list of day
 * sections. AgendaDayList keeps no state of its own. It places the filter, an optional error line,
 * and each section's header and events in one LazyColumn, then passes its data and callbacks down
 * unchanged. User actions travel back up through those callbacks, most of them tagged with the
 * sport event id. The only local state is the filter's flag for showing the dialog. Dates go into
 * the picker as UTC start-of-day milliseconds and come back out as LocalDate.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Sports
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.formatting.toLocalizedShortDateText
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.agenda.domain.AgendaDaySection
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission

import kotlinx.datetime.LocalDate

/**
 * The card applies fillMaxWidth before widthIn, so it fills narrow screens but stops at this width
 * on wide ones; a 400dp screen gives a 400dp card, an 800dp screen gives 528dp.
 */
private val NextSportEventHeroCardWidth = 528.dp

val SportEventCardSurfaceHeight = 184.dp

/**
 * Shows the day and time, the sport, an optional location and, when the event allows it, the
 * attendance swipe control. The caller's onAttendanceChanged takes the event id plus a status; the
 * swipe control only reports a status, so the card wraps it and adds sportEvent.id.
 */
@Composable
fun NextSportEventHeroCard(
    sportEvent: AgendaSportEvent,
    userAttendanceStatus: AttendanceStatus?,
    onAttendanceChanged: (String, AttendanceStatus) -> Unit,
    onSportEventLocationSelected: (AgendaSportEvent) -> Unit = {},
    modifier: Modifier = Modifier
) {
    ElevatedCard(
        modifier = modifier
            .fillMaxWidth()
            .widthIn(max = NextSportEventHeroCardWidth),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            contentColor = MaterialTheme.colorScheme.onPrimaryContainer
        ),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 3.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(PririVikTheme.tokens.spacing.xl),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.lg),
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = translatedString(TranslationKey.AgendaNextSportEvent),
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold
                )
                // Joins the translated day label and the raw timeLabel with " - " into one
                // headline.
                Text(
                    text = "${dayLabelText(sportEvent.dayLabel)} - ${sportEvent.timeLabel}",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold
                )
                SportEventMetaRow(
                    icon = Icons.Filled.Sports,
                    text = sportText(sportEvent)
                )
                // The location row appears only when sportEventLocationText returns non-null.
                // Clickability and the actionable style both depend on locationPoint, so a
                // location that has text but no point is shown, and tapping it does nothing.
                val location = sportEventLocationText(sportEvent)
                if (location != null) {
                    SportEventMetaRow(
                        icon = Icons.Filled.LocationOn,
                        text = location,
                        modifier = Modifier.clickable(enabled = sportEvent.locationPoint != null) {
                            onSportEventLocationSelected(sportEvent)
                        },
                        isActionable = sportEvent.locationPoint != null
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                verticalAlignment = Alignment.Top
            ) {
                Button(
                    onClick = {},
                    modifier = Modifier.weight(1f)
                ) {
                }

                OutlinedButton(
                    onClick = {},
                    modifier = Modifier.weight(1f)
                ) {
                }
            }
            // The swipe control is drawn only when canConfirmAttendance allows it. It receives
            // both the event's attendanceStatus and the user-level userAttendanceStatus. The two
            // canSelect flags limit which options the card offers.
            if (sportEvent.canConfirmAttendance()) {
                AttendanceSwipeControl(
                    sportInfo = sportEvent.sportInfo,
                    sportObjectUrl = sportEvent.sportInfo.assets.objectImage,
                    attendanceStatus = sportEvent.attendanceStatus,
                    userAttendanceStatus = userAttendanceStatus,
                    onAttendanceChanged = { status -> onAttendanceChanged(sportEvent.id, status) },
                    canSelectAttending = sportEvent.canSelectAttendingFromCard(),
                    canSelectInjured = sportEvent.canSelectInjuredFromCard()
                )
            }
        }
    }
}

/**
 * Filter button for the agenda's start date. The label says "from today" until the filter is
 * explicit, and after that shows the chosen date. Picking a date reports it through
 * onStartDateChanged, and clearing an explicit filter goes through onDateFilterCleared. This
 * composable never changes startDate itself; it waits for the caller to pass a new one.
 */
@Composable
fun AgendaStartDateFilter(
    startDate: LocalDate,
    isDateFilterExplicit: Boolean,
    onStartDateChanged: (LocalDate) -> Unit,
    onDateFilterCleared: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The language is collected as state, so the formatted date text recomposes when the user
    // switches language.
    val languageManager = LocalTranslationManager.current
    val currentLanguage by languageManager.currentLanguage.collectAsState()
    val startDateText = startDate.toLocalizedShortDateText(currentLanguage)
    // Held with remember, so the flag lasts only while this composable stays in the composition.
    var showDatePicker by remember { mutableStateOf(false) }

    if (showDatePicker) {
        // The picker state is created inside the if block, so each time the dialog opens it starts
        // from the current startDate and not from the previous selection. DatePicker works in UTC
        // epoch milliseconds, which is why the date is converted at UTC start of day.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = startDate.toUtcStartOfDayMillis()
        )
        // Confirm reads selectedDateMillis, which is null when nothing is selected. In that case
        // the null-safe chain skips onStartDateChanged, but the dialog still closes. Dismissing or
        // cancelling closes it without reporting a date.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis
                            ?.toUtcLocalDate()
                            ?.let(onStartDateChanged)
                        showDatePicker = false
                    }
                ) {
                    Text(translatedString(TranslationKey.AgendaFilterConfirmDate))
                }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) {
                    Text(translatedString(TranslationKey.AgendaFilterCancelDate))
                }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        OutlinedButton(
            onClick = { showDatePicker = true },
            modifier = Modifier.weight(1f)
        ) {
            Icon(
                imageVector = Icons.Filled.Event,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Spacer(modifier = Modifier.width(PririVikTheme.tokens.spacing.sm))
            // With an explicit filter the label is the "from" text plus the localized date, for
            // example "From" followed by the short date; otherwise it is the single "from today"
            // string.
            Text(
                if (isDateFilterExplicit) {
                    "${translatedString(TranslationKey.AgendaFilterFromDate)} $startDateText"
                } else {
                    translatedString(TranslationKey.AgendaFilterFromToday)
                },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The clear action is offered only while the filter is explicit, because the default
        // filter has nothing to clear.
        if (isDateFilterExplicit) {
            IconButton(onClick = onDateFilterCleared) {
            }
        }
    }
}

/**
 * Turns a load failure into a single red line of text. The when expression has no else branch, so
 * it must cover every AgendaLoadError case.
 */
@Composable
fun AgendaLoadErrorMessage(
    loadError: AgendaLoadError,
    modifier: Modifier = Modifier
) {
    val message = when (loadError) {
        AgendaLoadError.Network -> translatedString(TranslationKey.AgendaLoadError)
        AgendaLoadError.Session -> translatedString(TranslationKey.AgendaSessionExpired)
    }

    Text(
        text = message,
        modifier = modifier.fillMaxWidth(),
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.error
    )
}

/**
 * Scrollable agenda body. It receives its whole state and every action callback from the caller
 * and forwards them to the filter and to each AgendaSportEventItem. Scroll position lives in the
 * caller-owned listState, so the caller can keep or drive it.
 */
@Composable
fun AgendaDayList(
    sections: List<AgendaDaySection>,
    loadError: AgendaLoadError?,
    filterStartDate: LocalDate,
    isDateFilterExplicit: Boolean,
    userAttendanceStatus: AttendanceStatus?,
    standaloneParticipants: Map<String, AgendaStandaloneParticipantsUiState>,
    focusedSportEventId: String?,
    focusRequestId: Int,
    onFilterStartDateChanged: (LocalDate) -> Unit,
    onDateFilterCleared: () -> Unit,
    onAttendanceChanged: (String, AttendanceStatus) -> Unit,
    onStandaloneSportEventRegistrationChanged: (String, Boolean) -> Unit,
    onDeleteSportEventSelected: (String) -> Unit,
    onSportEventPublicationChanged: (String, SportEventPublicationMode) -> Unit,
    onEditSportEventSelected: (String) -> Unit,
    onClubCallUpSelected: (AgendaSportEvent) -> Unit,
    onSportEventLocationSelected: (AgendaSportEvent) -> Unit,
    onSportEventExpanded: (AgendaSportEvent) -> Unit,
    onStandaloneParticipantSearchQueryChanged: (String, String) -> Unit,
    onStandaloneParticipantAdded: (String, Int) -> Unit,
    onStandaloneParticipantInvited: (String, Int) -> Unit,
    onStandaloneParticipantRemoved: (String, Int) -> Unit,
    onStandaloneParticipantJoinRequestAccepted: (String, Int) -> Unit,
    onStandaloneParticipantJoinRequestRejected: (String, Int) -> Unit,
    onStandaloneParticipantTeamChanged: (String, Int, StandaloneSportEventTeamSide) -> Unit,
    onStandaloneParticipantPositionChanged: (String, Int, String) -> Unit,
    onStandaloneParticipantResultChanged: (String, Int, Long?) -> Unit,
    onStandaloneSportEventCallUpClosed: (String) -> Unit,
    onStandaloneSportEventFinished: (String, SportEventResultSubmission) -> Unit,
    bottomContentPadding: Dp,
    listState: LazyListState,
    modifier: Modifier = Modifier
) {
    // bottomContentPadding is added only after the last item, so the end of the list can scroll
    // clear of that much space.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
        contentPadding = PaddingValues(bottom = bottomContentPadding)
    ) {
        // The filter is always the first item, even when there are no sections or loading failed.
        item {
            AgendaStartDateFilter(
                startDate = filterStartDate,
                isDateFilterExplicit = isDateFilterExplicit,
                onStartDateChanged = onFilterStartDateChanged,
                onDateFilterCleared = onDateFilterCleared
            )
        }
        // The error line sits between the filter and the sections, and any sections passed in are
        // still listed under it.
        if (loadError != null) {
            item {
                AgendaLoadErrorMessage(loadError = loadError)
            }
        }
        // Each section adds a header keyed by the label name, followed by its events keyed by id.
        // LazyColumn needs every key to be unique across the whole list, so two sections with the
        // same label name, a label name equal to an event id, or one event id appearing in two
        // sections would break the list.
        sections.forEach { section ->
            item(key = section.label.name) {
                DayHeader(section.label)
            }
            // Each item gets the full standaloneParticipants map and the focus id and request id,
            // not a pre-filtered value. AgendaSportEventItem picks out what applies to its own
            // event.
            items(section.sportEvents, key = { it.id }) { sportEvent ->
                AgendaSportEventItem(
                    sportEvent = sportEvent,
                    standaloneParticipants = standaloneParticipants,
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
                    onStandaloneSportEventFinished = onStandaloneSportEventFinished
                )
            }
        }
    }
}
