/*
 * Renders one agenda sport-event card: a header row of fixed height, then a detail panel that can
 * expand below it. The header has a playing-surface background with title, location and
 * competition rows, corner action buttons, and a right-hand column with status and date.
 * SportEventCard works out display flags and the header height from the event. It also owns the
 * expanded, delete-confirmation and score-dialog flags, each keyed by event id, and passes them as
 * MutableState to SportEventCardBody, so header clicks, the edit button and the effects all change
 * the same state. Changes to the event leave only through callbacks. SportEventCardContent, shown
 * while expanded, adds the event id to each participant callback, and the score dialog accepts
 * only two non-negative integer scores before it submits a Score result.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.location.presentation.visibleTimeZoneId
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide
import com.elvorix.pririvik.features.agenda.domain.eventTimeZone
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import androidx.compose.runtime.MutableState
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.ImeAction
import com.elvorix.pririvik.features.sports.domain.SportEventResultType

/**
 * Header heights chosen in SportEventCard: the card with the attendance badge alone is 16.dp
 * taller than the card with the time-zone label alone, and having both adds another 16.dp, so
 * 200.dp, 216.dp and 232.dp. Any other card uses the base surface height.
 */
private val SportEventCardHeightWithTimeZone = 200.dp
private val SportEventCardHeightWithAttendance = 216.dp
private val SportEventCardHeightWithTimeZoneAndAttendance = 232.dp
/**
 * Icon size inside the circular 44.dp registration button, which leaves 10.dp of coloured ring on
 * each side.
 */
private val StandaloneRegistrationIconSize = 24.dp

@Composable
fun SportEventCard(
    sportEvent: AgendaSportEvent,
    userAttendanceStatus: AttendanceStatus?,
    focusedSportEventId: String? = null,
    focusRequestId: Int = 0,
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
    standaloneParticipantsState: AgendaStandaloneParticipantsUiState?,
    modifier: Modifier = Modifier,
    initiallyExpanded: Boolean = false
) {
    // canExpand gates both the header tap toggle and the AnimatedVisibility panel, while
    // canOpenClubEvent, for season club events only, takes precedence over expansion when the
    // header is tapped.
    val canExpand = sportEvent.canExpandAgendaCard()
    val isSeasonEvent = sportEvent.isSeasonClubEvent()
    val canOpenClubEvent = isSeasonEvent && sportEvent.canOpenClubCallUp()
    // Keyed by event id, so a new id gets a new state and expansion does not carry over to a
    // different event; it starts open only when the caller asks for it and the event can actually
    // expand.
    val expanded = remember(sportEvent.id) { mutableStateOf(initiallyExpanded && canExpand) }
    val shouldFocusSportEvent = sportEvent.id == focusedSportEventId

    // Only ever opens the card, never closes it, so once the user collapses it, it stays collapsed
    // until initiallyExpanded, canExpand or the id changes and the effect runs again.
    LaunchedEffect(initiallyExpanded, canExpand, sportEvent.id) {
        if (initiallyExpanded && canExpand && !expanded.value) {
            expanded.value = true
        }
    }
    // focusRequestId is a key so the caller can bump it to reopen the focused card after the user
    // collapsed it; a matching id alone would not restart the effect because its key value would
    // be unchanged.
    LaunchedEffect(focusRequestId, shouldFocusSportEvent) {
        if (shouldFocusSportEvent && canExpand && !expanded.value) {
            expanded.value = true
        }
    }
    // Keeps the rule that expanded is never true while canExpand is false, for example after the
    // event changes state; without it a stale true would reopen the panel as soon as canExpand
    // returned.
    LaunchedEffect(canExpand, expanded.value) {
        if (!canExpand && expanded.value) {
            expanded.value = false
        }
    }
    // Fires every time expanded turns true for independent events or events with editable
    // individual results, and again if the id or clubId changes while open; collapsing sends
    // nothing. These are the same events that get the participants panel.
    LaunchedEffect(expanded.value, sportEvent.id, sportEvent.clubId) {
        if (expanded.value && (sportEvent.isIndependentSportEvent || sportEvent.hasEditableIndividualParticipantResults())) {
            onSportEventExpanded(sportEvent)
        }
    }

    // Both dialog flags are keyed by id like expanded, so a dialog left open for one event is
    // dropped when this card slot shows another event.
    val showDeleteConfirmation = remember(sportEvent.id) { mutableStateOf(false) }
    val showStandaloneScoreDialog = remember(sportEvent.id) { mutableStateOf(false) }
    // Past finished cards get the outline colour on the side strip, surfaceVariant as container
    // and a monochrome surface background further down, so they read as inactive.
    val isPastFinished = sportEvent.isPastFinished()
    val visibleStatusColor = if (isPastFinished) MaterialTheme.colorScheme.outline else statusColor(sportEvent.status)
    val containerColor = if (isPastFinished) {
        MaterialTheme.colorScheme.surfaceVariant
    } else {
        MaterialTheme.colorScheme.surface
    }
    // A finished event never shows the publication button, even when the event reports canPublish.
    val canPublish = sportEvent.canPublish && sportEvent.status != SportEventStatus.Finished
    // Counts the edit and delete buttons shown at the top end: each condition that holds adds one
    // non-null element, so the size is 0, 1 or 2, matching the checks in SportEventCardBody.
    val clubButtonCount = listOfNotNull(
        sportEvent.takeIf { it.canEdit() },
        sportEvent.takeIf { it.canDelete }
    ).size
    // Reserves room at the title's end so the ellipsized title does not run under the top-end
    // buttons: 32.dp per edit or delete button plus 40.dp for the expand toggle. An editable,
    // deletable, expandable season event gives 32 × 2 + 40 = 104.dp.
    val titleEndPadding = 32.dp * clubButtonCount +
        if (isSeasonEvent && canExpand) 40.dp else 0.dp
    val attendanceBadgeStatus = sportEvent.personalAttendanceBadgeStatus()
    // The time-zone label counts as shown when visibleTimeZoneId returns non-null for the event's
    // zone; the same zone is passed to SportEventDateBlock, so height and content agree.
    val hasTimeZoneLabel = visibleTimeZoneId(sportEvent.eventTimeZone().id) != null
    // The combined case must come first; otherwise the attendance-only branch would catch it and
    // the card would be 16.dp too short for both extras.
    val activeCardHeight = when {
        attendanceBadgeStatus != null && hasTimeZoneLabel ->
            SportEventCardHeightWithTimeZoneAndAttendance
        attendanceBadgeStatus != null -> SportEventCardHeightWithAttendance
        hasTimeZoneLabel -> SportEventCardHeightWithTimeZone
        else -> SportEventCardSurfaceHeight
    }
    // Without the badge, the status and date are centred together in the right column; with the
    // badge, SpaceBetween spreads the three items from top to bottom.
    val rightBlockArrangement = if (attendanceBadgeStatus == null) Arrangement.Center else Arrangement.SpaceBetween

    // The dialog is composed only while the flag is true; dismissing it or pressing cancel clears
    // the flag, and confirming clears it and then deletes.
    if (showDeleteConfirmation.value) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirmation.value = false },
            confirmButton = {
                DeleteConfirmButton(showDeleteConfirmation, onDeleteSportEventSelected, sportEvent)
            },
            dismissButton = {
                DeleteCancelButton(showDeleteConfirmation)
            },
            title = {
                Text(text = translatedString(TranslationKey.AgendaDeleteSportEventTitle))
            },
            text = {
                DeleteMessageText(sportEvent)
            }
        )
    }

    // Saving and error flags come from the shared participants state. The dialog closes once the
    // result has been sent.
    if (showStandaloneScoreDialog.value) {
        // The fields start from the event's current scores. The null check in onSave lets both
        // scores pass as non-null values into SportEventResultSubmission.Score; the dialog's own
        // canSave already blocks saving while either is missing.
        StandaloneSportEventScoreDialog(
            homeScore = sportEvent.homeScore,
            awayScore = sportEvent.awayScore,
            isSaving = standaloneParticipantsState?.isSaving == true,
            saveError = standaloneParticipantsState?.saveError == true,
            onDismiss = { showStandaloneScoreDialog.value = false },
            onSave = { homeScore, awayScore ->
                if (homeScore != null && awayScore != null) {
                    // Because the flag is cleared before the result is sent, the isSaving and
                    // saveError display in the dialog only shows if it is opened again while the
                    // shared state still holds those values.
                    showStandaloneScoreDialog.value = false
                    onStandaloneSportEventFinished(sportEvent.id, SportEventResultSubmission.Score(homeScore, awayScore))
                }
            }
        )
    }

    // The card fills the row width; its container colour comes from isPastFinished above, and all
    // content is drawn by SportEventCardBody.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // The body gets the MutableState objects rather than their values, so its click handlers
        // write the same flags that SportEventCard's effects and dialogs read.
        SportEventCardBody(
            sportEvent = sportEvent,
            cardSurfaceHeight = activeCardHeight,
            statusColor = visibleStatusColor,
            isPastFinished = isPastFinished,
            sportTitleEndPadding = titleEndPadding,
            canShowPublicationButton = canPublish,
            canOpenClubEvent = canOpenClubEvent,
            canExpand = canExpand,
            isSeasonEvent = isSeasonEvent,
            rightBlockVerticalArrangement = rightBlockArrangement,
            personalAttendanceStatus = attendanceBadgeStatus,
            expanded = expanded,
            showStandaloneScoreDialog = showStandaloneScoreDialog,
            showDeleteConfirmation = showDeleteConfirmation,
            onSportEventExpanded = onSportEventExpanded,
            onSportEventPublicationChanged = onSportEventPublicationChanged,
            onClubCallUpSelected = onClubCallUpSelected,
            onSportEventLocationSelected = onSportEventLocationSelected,
            onEditSportEventSelected = onEditSportEventSelected,
            onStandaloneSportEventRegistrationChanged = onStandaloneSportEventRegistrationChanged,
            onAttendanceChanged = onAttendanceChanged,
            userAttendanceStatus = userAttendanceStatus,
            standaloneParticipantsState = standaloneParticipantsState,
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
        )
    }
}

/**
 * Chooses the delete warning: a club event always gets the club message, whatever its refund flag;
 * otherwise canRefundCreditsOnDelete picks between the refund and no-refund messages.
 */
@Composable
private fun DeleteMessageText(
    sportEvent: AgendaSportEvent,
) {
    Text(
        text = translatedString(
            when {
                sportEvent.clubId != null -> TranslationKey.AgendaDeleteClubSportEventMessage
                sportEvent.canRefundCreditsOnDelete -> TranslationKey.AgendaDeleteSportEventMessage
                else -> TranslationKey.AgendaDeleteSportEventNoRefundMessage
            },
        ),
    )
}

@Composable
private fun DeleteConfirmButton(
    showDeleteConfirmation: MutableState<Boolean>,
    onDeleteSportEventSelected: (String) -> Unit,
    sportEvent: AgendaSportEvent,
) {
    // The lambda is remembered with the flag, callback and event as keys so it always sees the
    // current event; it closes the dialog before it asks for the delete by id.
    TextButton(
        onClick = remember(showDeleteConfirmation, onDeleteSportEventSelected, sportEvent) {
            {
                showDeleteConfirmation.value = false
                onDeleteSportEventSelected(sportEvent.id)
            }
        },
    ) {
        Text(text = translatedString(TranslationKey.AgendaDeleteSportEventConfirm), color = MaterialTheme.colorScheme.error)
    }
}

@Composable
private fun DeleteCancelButton(showDeleteConfirmation: MutableState<Boolean>) {
    // Cancel only clears the flag; no callback runs, so the event is left untouched.
    TextButton(
        onClick = remember(showDeleteConfirmation) {
            {
                showDeleteConfirmation.value = false
            }
        },
    ) {
        Text(text = translatedString(TranslationKey.AgendaDeleteSportEventCancel))
    }
}


/**
 * Also used when placing the publication button: that button is pushed left by this size plus the
 * xs spacing so it sits beside the registration button rather than under it.
 */
private val StandaloneRegistrationButtonSize = 44.dp

@Composable
private fun SportEventCardBody(
    sportEvent: AgendaSportEvent,
    cardSurfaceHeight: Dp,
    statusColor: Color,
    isPastFinished: Boolean,
    sportTitleEndPadding: Dp,
    canShowPublicationButton: Boolean,
    canOpenClubEvent: Boolean,
    canExpand: Boolean,
    isSeasonEvent: Boolean,
    rightBlockVerticalArrangement: Arrangement.HorizontalOrVertical,
    personalAttendanceStatus: AttendanceStatus?,
    expanded: MutableState<Boolean>,
    showStandaloneScoreDialog: MutableState<Boolean>,
    showDeleteConfirmation: MutableState<Boolean>,
    onSportEventExpanded: (AgendaSportEvent) -> Unit,
    onSportEventPublicationChanged: (String, SportEventPublicationMode) -> Unit,
    onClubCallUpSelected: (AgendaSportEvent) -> Unit,
    onSportEventLocationSelected: (AgendaSportEvent) -> Unit,
    onEditSportEventSelected: (String) -> Unit,
    onStandaloneSportEventRegistrationChanged: (String, Boolean) -> Unit,
    onAttendanceChanged: (String, AttendanceStatus) -> Unit,
    userAttendanceStatus: AttendanceStatus?,
    standaloneParticipantsState: AgendaStandaloneParticipantsUiState?,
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
) {
    Box {
        Row(
            modifier = Modifier
                .fillMaxWidth()
// `cardSurfaceHeight` is the minimum height; IntrinsicSize.Min lets the
// side strip span the final height of the row.
                .heightIn(min = cardSurfaceHeight)
                .height(IntrinsicSize.Min),
        ) {
            // The 6.dp status strip; the row's IntrinsicSize.Min height lets fillMaxHeight stretch
            // it over the header and the expanded panel alike.
            Box(
                modifier = Modifier
                    .width(6.dp)
                    .fillMaxHeight()
                    .background(statusColor),
            )
            // Takes the width left after the strip and stacks the fixed-height header above the
            // animated panel, so expanding grows the card downward.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The header's height is fixed at cardSurfaceHeight even when the panel is open.
                // The tap is enabled when either action is available, and its accessibility label
                // names the action a tap will take.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(cardSurfaceHeight)
                        .clickable(
                            enabled = canOpenClubEvent || canExpand,
                            onClickLabel = translatedString(
                                if (canOpenClubEvent) TranslationKey.AgendaViewCallUp else TranslationKey.AgendaDetails,
                            ),
                        ) {
                            // Club call-up wins: a season event that can open its call-up never
                            // toggles from a header tap, and its panel opens only through the
                            // expand button at the top end.
                            if (canOpenClubEvent) {
                                onClubCallUpSelected(sportEvent)
                            } else if (canExpand) {
                                expanded.value = !expanded.value
                            }
                        },
                    verticalAlignment = Alignment.Top,
                ) {
                    // The left area takes the width left after the right column's fixed 112.dp and
                    // fills the header height.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                    ) {
                        // Drawn first and sized to its parent, so the text and buttons composed
                        // after it lie on top; past finished events are drawn monochrome.
                        SportEventPlayingSurfaceBackground(
                            sportEvent = sportEvent,
                            modifier = Modifier.matchParentSize(),
                            monochrome = isPastFinished,
                        )
                        // Children of this Box are pinned to corners and overlap the title column:
                        // result at bottom centre, buttons at top end, publication or registration
                        // at bottom end, counts at bottom start. The overlap is why the title
                        // carries an end padding.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(PririVikTheme.tokens.spacing.lg),
                        ) {
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // One line only, cut with an ellipsis, so a long sport name never
                                // pushes the location and competition rows down.
                                Text(
                                    text = sportText(sportEvent),
                                    style = MaterialTheme.typography.titleLarge,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                    softWrap = false,
                                    overflow = TextOverflow.Ellipsis,
                                    modifier = Modifier.padding(end = sportTitleEndPadding),
                                )
                                // The location row appears only when there is location text; it is
                                // tappable and shown as actionable only when the event has a
                                // locationPoint, so text without a point is plain.
                                sportEventLocationText(sportEvent)?.let { locationText ->
                                    SportEventMetaRow(
                                        icon = Icons.Default.LocationOn,
                                        text = locationText,
                                        modifier = Modifier.clickable(
                                            enabled = sportEvent.locationPoint != null,
                                            onClick = remember(onSportEventLocationSelected, sportEvent) {
                                                { onSportEventLocationSelected(sportEvent) }
                                            },
                                        ),
                                        isActionable = sportEvent.locationPoint != null,
                                    )
                                }
                                // Competition text may wrap to two lines, unlike the title and
                                // location.
                                sportEventCompetitionText(sportEvent)?.let { competitionText ->
                                    SportEventMetaRow(
                                        icon = Icons.Default.EmojiEvents,
                                        text = competitionText,
                                        maxLines = 2,
                                    )
                                }
                            }
                            // A result is drawn only when finishedResultText is non-null, centred
                            // 12.dp above the bottom padding.
                            sportEvent.finishedResultText()?.let { resultText ->
                                SportEventResultText(
                                    resultText,
                                    Modifier
                                        .align(Alignment.BottomCenter)
                                        .padding(bottom = 12.dp),
                                )
                            }
                            // Top-end buttons in order edit, delete, expand toggle; the same
                            // conditions drive the title padding in SportEventCard.
                            Row(
                                modifier = Modifier.align(Alignment.TopEnd),
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Shown under the same canEdit check that clubButtonCount counts,
                                // so the reserved title space matches.
                                if (sportEvent.canEdit()) {
                                    AgendaCardIconButton(
                                        icon = Icons.Default.Edit,
                                        contentDescription = translatedString(
                                            TranslationKey.AgendaEditSportEvent,
                                        ),
                                        onClick = remember(
                                            sportEvent,
                                            showStandaloneScoreDialog,
                                            expanded,
                                            onSportEventExpanded,
                                            onEditSportEventSelected,
                                        ) {
                                            {
                                                // Three-way dispatch: a finished independent event
                                                // with a Score result opens the score dialog; any
                                                // other finished independent event opens the panel
                                                // and reports the expansion, since its results are
                                                // edited inline; all other events go to the edit
                                                // screen by id.
                                                if (sportEvent.canEditStandaloneFinishedScore()) {
                                                    showStandaloneScoreDialog.value = true
                                                } else if (sportEvent.isIndependentSportEvent &&
                                                    sportEvent.status == SportEventStatus.Finished
                                                ) {
                                                    expanded.value = true
                                                    onSportEventExpanded(sportEvent)
                                                } else {
                                                    onEditSportEventSelected(sportEvent.id)
                                                }
                                            }
                                        },
                                    )
                                }
                                // Delete never acts at once; it only opens the confirmation dialog
                                // that SportEventCard composes.
                                if (sportEvent.canDelete) {
                                    AgendaCardIconButton(
                                        icon = Icons.Default.Delete,
                                        contentDescription = translatedString(
                                            TranslationKey.AgendaDeleteSportEvent,
                                        ),
                                        onClick = remember(showDeleteConfirmation) {
                                            { showDeleteConfirmation.value = true }
                                        },
                                        tint = MaterialTheme.colorScheme.error,
                                    )
                                }
// Expandable season events get an explicit toggle for the inline
// detail panel.
                                if (isSeasonEvent) {
                                    // The toggle shows only for expandable season events; its
                                    // 40.dp size matches the 40.dp allowance in the title padding.
                                    if (canExpand) {
                                        FilledTonalIconButton(
                                            onClick = remember(expanded) {
                                                { expanded.value = !expanded.value }
                                            },
                                            modifier = Modifier.size(40.dp),
                                        ) {
                                            // The icon follows expanded.value, so it flips along
                                            // with the panel however the panel was opened.
                                            Icon(
                                                imageVector = if (expanded.value) {
                                                    Icons.Default.ExpandLess
                                                } else {
                                                    Icons.Default.ExpandMore
                                                },
                                                contentDescription = translatedString(
                                                    TranslationKey.AgendaDetails,
                                                ),
                                            )
                                        }
                                    }
                                }
                            }
                            // Sends the chosen mode along with the event id. It sits at bottom
                            // end, moved left by the registration button's width plus xs when that
                            // button shares the corner.
                            if (canShowPublicationButton) {
                                SportEventPublicationButton(
                                    sportEvent = sportEvent,
                                    onPublicationModeSelected = remember(onSportEventPublicationChanged, sportEvent) {
                                        { publicationMode -> onSportEventPublicationChanged(sportEvent.id, publicationMode) }
                                    },
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .then(
                                            if (sportEvent.canToggleStandaloneRegistration()) {
                                                Modifier.padding(end = StandaloneRegistrationButtonSize + PririVikTheme.tokens.spacing.xs)
                                            } else {
                                                Modifier
                                            },
                                        ),
                                )
                            }
// Bottom-start summary of attendance counts, always shown.
                            SportEventAttendanceCountsRow(
                                sportEvent = sportEvent,
                                modifier = Modifier.align(Alignment.BottomStart),
                            )
                            // The registration controls share the bottom-end corner with the
                            // publication button, which is why that button gets the end padding
                            // above.
                            if (sportEvent.canToggleStandaloneRegistration()) {
                                // Read once per composition and used as a remember key, so the
                                // toggle lambda is rebuilt and always sends the opposite of the
                                // current state.
                                val isRegistered = sportEvent.isStandaloneRegistered()
                                Row(
                                    modifier = Modifier.align(Alignment.BottomEnd),
                                    horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                                    verticalAlignment = Alignment.Top,
                                ) {
// A pending join request gets its own button to withdraw it,
// next to the regular registration toggle.
                                    if (sportEvent.attendanceStatus == AttendanceStatus.Pending) {
                                        // While a join request is pending, this extra button
                                        // always sends false, withdrawing the request whatever
                                        // isRegistered reports.
                                        CompactStandaloneRegistrationButton(
                                            icon = Icons.Default.PersonRemove,
                                            contentDescription = translatedString(
                                                TranslationKey.AgendaLeaveStandaloneSportEvent,
                                            ),
                                            containerColor = MaterialTheme.colorScheme.errorContainer,
                                            contentColor = MaterialTheme.colorScheme.onErrorContainer,
                                            onClick = remember(
                                                onStandaloneSportEventRegistrationChanged,
                                                sportEvent,
                                            ) {
                                                { onStandaloneSportEventRegistrationChanged(sportEvent.id, false) }
                                            },
                                        )
                                    }
                                    // The main toggle sends !isRegistered: leave when registered,
                                    // join otherwise, with the icon and label matching.
                                    CompactStandaloneRegistrationButton(
                                        icon = if (isRegistered) {
                                            Icons.Default.PersonRemove
                                        } else {
                                            Icons.Default.PersonAdd
                                        },
                                        contentDescription = translatedString(
                                            if (isRegistered) {
                                                TranslationKey.AgendaLeaveStandaloneSportEvent
                                            } else {
                                                TranslationKey.AgendaJoinStandaloneSportEvent
                                            },
                                        ),
                                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                                        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                                        onClick = remember(
                                            onStandaloneSportEventRegistrationChanged,
                                            sportEvent,
                                            isRegistered,
                                        ) {
                                            { onStandaloneSportEventRegistrationChanged(sportEvent.id, !isRegistered) }
                                        },
                                    )
                                }
                            }
                        }
                    }
                    // Fixed 112.dp right column spanning the header height; its arrangement comes
                    // from whether the personal badge is present.
                    Column(
                        modifier = Modifier
                            .width(112.dp)
                            .fillMaxHeight()
                            .padding(vertical = PririVikTheme.tokens.spacing.sm),
                        verticalArrangement = rightBlockVerticalArrangement,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The badge uses the same colour as the side strip, so past finished
                        // events show the outline colour here too.
                        SportEventStatusBadge(
                            status = sportEvent.status,
                            participantMode = sportEvent.participantMode,
                            color = statusColor,
                        )
                        // The time zone passed here is the one whose visible label made
                        // SportEventCard choose a taller header.
                        SportEventDateBlock(
                            year = sportEvent.year,
                            month = sportEvent.month,
                            dayOfMonth = sportEvent.dayOfMonth,
                            timeLabel = sportEvent.timeLabel,
                            timeZone = sportEvent.eventTimeZone(),
                        )
                        // Present only when SportEventCard found a personal attendance status;
                        // that same value switched the column to SpaceBetween.
                        if (personalAttendanceStatus != null) {
                            PersonalAttendanceBadge(
                                attendanceStatus = personalAttendanceStatus,
                            )
                        }
                    }
                }
                // Checks canExpand as well as the flag, because the effect that resets expanded
                // runs only after composition; without it the panel could show for a frame after
                // the event stops allowing expansion.
                AnimatedVisibility(
                    visible = canExpand && expanded.value,
                ) {
                    SportEventCardContent(
                        sportEvent = sportEvent,
                        userAttendanceStatus = userAttendanceStatus,
                        onAttendanceChanged = onAttendanceChanged,
                        standaloneParticipantsState = standaloneParticipantsState,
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
                    )
                }
            }
        }
    }
}

/**
 * Every callback gets the card's event id along with its own arguments, so one set of handlers
 * can serve a whole list of cards. The AnimatedVisibilityScope receiver means this can only be
 * called inside animated-visibility content.
 */
@Composable
internal fun AnimatedVisibilityScope.SportEventCardContent(
    sportEvent: AgendaSportEvent,
    userAttendanceStatus: AttendanceStatus?,
    onAttendanceChanged: (String, AttendanceStatus) -> Unit,
    standaloneParticipantsState: AgendaStandaloneParticipantsUiState?,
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
    onStandaloneSportEventFinished: (String, SportEventResultSubmission) -> Unit
) {
    // The panel's side padding matches the header's lg padding, so both sections line up.
    Column(
        modifier = Modifier.padding(
            start = PririVikTheme.tokens.spacing.lg,
            top = PririVikTheme.tokens.spacing.md,
            end = PririVikTheme.tokens.spacing.lg,
            bottom = PririVikTheme.tokens.spacing.lg,
        ),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        // Separates the panel from the header directly above.
        HorizontalDivider()

        // Attendance choices are offered only when the event allows confirming attendance; the
        // event itself says whether attending and injured may be picked, and the choice goes back
        // with the event id.
        if (sportEvent.canConfirmAttendance()) {
            AttendanceSwipeControl(
                sportInfo = sportEvent.sportInfo,
                sportObjectUrl = sportEvent.sportInfo.assets.objectImage,
                attendanceStatus = sportEvent.attendanceStatus,
                userAttendanceStatus = userAttendanceStatus,
                onAttendanceChanged = { onAttendanceChanged(sportEvent.id, it) },
                canSelectAttending = sportEvent.canSelectAttendingFromCard(),
                canSelectInjured = sportEvent.canSelectInjuredFromCard(),
            )
        }

        if (sportEvent.isIndependentSportEvent || sportEvent.hasEditableIndividualParticipantResults()) {
            // Same condition as the expansion effect in SportEventCard, so the panel shows exactly
            // for the events whose expansion was reported. Every lambda closes over this event's
            // id, so the panel itself deals only with user ids.
            StandaloneSportEventParticipantsPanel(
                // Without a loaded state, only the first field is set; the rest keep their defaults.
                state = standaloneParticipantsState ?: AgendaStandaloneParticipantsUiState(true),
                sportEventId = sportEvent.id,
                hasClub = sportEvent.clubId != null,
                onSearchQueryChanged = { query -> onStandaloneParticipantSearchQueryChanged(sportEvent.id, query) },
                onAddParticipant = { userId -> onStandaloneParticipantAdded(sportEvent.id, userId) },
                onInviteParticipant = { userId -> onStandaloneParticipantInvited(sportEvent.id, userId) },
                onRemoveParticipant = { userId -> onStandaloneParticipantRemoved(sportEvent.id, userId) },
                onAcceptJoinRequest = { userId -> onStandaloneParticipantJoinRequestAccepted(sportEvent.id, userId) },
                onRejectJoinRequest = { userId -> onStandaloneParticipantJoinRequestRejected(sportEvent.id, userId) },
                onTeamSelected = { userId, side -> onStandaloneParticipantTeamChanged(sportEvent.id, userId, side) },
                onPositionChanged = { userId, position -> onStandaloneParticipantPositionChanged(sportEvent.id, userId, position) },
                onResultChanged = { userId, result -> onStandaloneParticipantResultChanged(sportEvent.id, userId, result) },
                onCallUpClosed = { onStandaloneSportEventCallUpClosed(sportEvent.id) },
                onSportEventFinished = { result -> onStandaloneSportEventFinished(sportEvent.id, result) },
            )
        }
    }
}



/**
 * Circular registration button of fixed 44.dp size; colours come from the caller, so the same
 * button serves both join and withdraw.
 */
@Composable
private fun CompactStandaloneRegistrationButton(
    icon: ImageVector,
    contentDescription: String,
    containerColor: Color,
    contentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clip comes before background and clickable, so the fill and the touch ripple both stay
    // inside the circle.
    Box(
        modifier = modifier
            .size(StandaloneRegistrationButtonSize)
            .clip(CircleShape)
            .background(containerColor)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(StandaloneRegistrationIconSize),
            tint = contentColor,
        )
    }
}

@Composable
private fun StandaloneSportEventScoreDialog(
    homeScore: Int?,
    awayScore: Int?,
    isSaving: Boolean,
    saveError: Boolean,
    onDismiss: () -> Unit,
    onSave: (homeScore: Int?, awayScore: Int?) -> Unit,
) {
    // Keyed by the incoming score, so a new score from the event resets the field; a null score
    // starts as an empty field.
    val homeScoreText = remember(homeScore) { mutableStateOf(homeScore?.toString().orEmpty()) }
    val awayScoreText = remember(awayScore) { mutableStateOf(awayScore?.toString().orEmpty()) }
    // toIntOrNull gives null for empty, non-numeric or out-of-range text: "3" becomes 3, "" and
    // "3a" become null, while "-1" parses and is then rejected by canSave.
    val parsedHomeScore = homeScoreText.value.toIntOrNull()
    val parsedAwayScore = awayScoreText.value.toIntOrNull()
    // Saving needs both fields to parse to values of zero or more and no save in progress; with
    // "2" and "" the button stays disabled.
    val canSave = !isSaving &&
        parsedHomeScore != null &&
        parsedAwayScore != null &&
        parsedHomeScore >= 0 &&
        parsedAwayScore >= 0
    // Dismissal is ignored while a save is in progress.
    val onDismissRequest = remember(isSaving, onDismiss) {
        { if (!isSaving) onDismiss() }
    }

    // The confirm button passes the parsed values and is enabled only when canSave holds, so
    // onSave gets non-null scores of zero or more when pressed.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(
                onClick = { onSave(parsedHomeScore, parsedAwayScore) },
                enabled = canSave,
            ) {
                Text(text = "Guardar")
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !isSaving,
            ) {
                Text(text = "Cancelar")
            }
        },
        title = { Text(text = "Puntuación") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // A number keyboard only changes the keyboard shown; pasted or other text can
                // still arrive and will simply fail to parse. Both fields are locked while saving.
                OutlinedTextField(
                    value = homeScoreText.value,
                    onValueChange = { homeScoreText.value = it },
                    label = { Text(text = "Local") },
                    enabled = !isSaving,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                OutlinedTextField(
                    value = awayScoreText.value,
                    onValueChange = { awayScoreText.value = it },
                    label = { Text(text = "Visitante") },
                    enabled = !isSaving,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                // The error line appears under the fields whenever the shared state reports a
                // failed save.
                if (saveError) {
                    Text(
                        text = "No se pudo guardar la puntuación",
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        },
    )
}

/**
 * A finished independent event with a Score result type; the edit button uses this to open the
 * score dialog instead of the edit screen.
 */
private fun AgendaSportEvent.canEditStandaloneFinishedScore(): Boolean {
    return isIndependentSportEvent &&
        status == SportEventStatus.Finished &&
        resultType == SportEventResultType.Score
}


