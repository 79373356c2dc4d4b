package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.domain.eventTimeZone

/**
 * Size of a compact registration button. It is also used as the end padding that keeps the
 * publication button clear of the registration row.
 */
private val StandaloneRegistrationButtonSize = 44.dp

/**
 * Draws one agenda card: a fixed-height header row and, below it, an inline detail panel. The
 * three MutableState holders belong to the caller. This function only flips them, and the dialogs
 * they control are shown elsewhere.
 */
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
    standaloneParticipantsState: AgendaStandaloneParticipantsUiState,
    onStandaloneParticipantSearchQueryChanged: (String, String) -> Unit,
    onStandaloneParticipantAdded: (String, String) -> Unit,
    onStandaloneParticipantInvited: (String, String) -> Unit,
    onStandaloneParticipantRemoved: (String, String) -> Unit,
    onStandaloneParticipantJoinRequestAccepted: (String, String) -> Unit,
    onStandaloneParticipantJoinRequestRejected: (String, String) -> Unit,
    onStandaloneParticipantTeamChanged: (String, String, String) -> Unit,
    onStandaloneParticipantPositionChanged: (String, String, String) -> Unit,
    onStandaloneParticipantResultChanged: (String, String, String) -> Unit,
    onStandaloneSportEventCallUpClosed: (String) -> Unit,
    onStandaloneSportEventFinished: (String) -> Unit,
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
            // A 6dp status-colored strip. It spans the final row height through the intrinsic
            // sizing on the parent row.
            Box(
                modifier = Modifier
                    .width(6.dp)
                    .fillMaxHeight()
                    .background(statusColor),
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The header keeps exactly `cardSurfaceHeight`. Extra content expands below it
                // through the detail panel instead of stretching this row.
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
                            // A club call-up takes precedence over expanding. When neither
                            // applies, the header is not clickable at all.
                            if (canOpenClubEvent) {
                                onClubCallUpSelected(sportEvent)
                            } else if (canExpand) {
                                expanded.value = !expanded.value
                            }
                        },
                    verticalAlignment = Alignment.Top,
                ) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                    ) {
                        // `matchParentSize` sizes the background to the Box after the other
                        // children are measured, so it never enlarges the header.
                        SportEventPlayingSurfaceBackground(
                            sportEvent = sportEvent,
                            modifier = Modifier.matchParentSize(),
                            standaloneFinished = isPastFinished,
                        )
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
                                // Kept to a single line and ellipsized, so a long sport name
                                // cannot push the meta rows down.
                                Text(
                                    text = sportText(sportEvent),
                                    style = MaterialTheme.typography.titleLarge,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                    softWrap = false,
                                    overflow = TextOverflow.Ellipsis,
                                    modifier = Modifier.padding(end = sportTitleEndPadding),
                                )
                                // The location row is omitted when there is no location text. Its
                                // text still shows without a `locationPoint`, but then it is
                                // neither clickable nor styled as enabled.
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
                                        emphasized = false,
                                        enabled = sportEvent.locationPoint != null,
                                    )
                                }
                                // The competition name may wrap to two lines, unlike the title.
                                sportEventCompetitionText(sportEvent)?.let { competitionText ->
                                    SportEventMetaRow(
                                        icon = Icons.Default.EmojiEvents,
                                        text = competitionText,
                                        maxLines = 2,
                                    )
                                }
                            }
                            // Drawn over the text column and centered 12dp above the bottom edge.
                            // It is omitted when there is no finished result.
                            finishedResultText(sportEvent)?.let { resultText ->
                                SportEventResultText(
                                    resultText,
                                    Modifier
                                        .align(Alignment.BottomCenter)
                                        .padding(bottom = 12.dp),
                                )
                            }
                            // Edit, delete and expand actions overlay the top end of the header.
                            // The title gets `sportTitleEndPadding` at its end, so that value has
                            // to cover this row's width or the two overlap.
                            Row(
                                modifier = Modifier.align(Alignment.TopEnd),
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The edit button appears only when `canEdit` allows it. What a
                                // tap does depends on the event state checked inside.
                                if (canEdit(sportEvent)) {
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
                                                // The order of these checks matters. A finished
                                                // standalone event whose score is editable opens the
                                                // score dialog first. Other finished independent
                                                // events open inline, and everything else goes to
                                                // the full editor.
                                                if (sportEvent.canEditStandaloneFinishedScore()) {
                                                    showStandaloneScoreDialog.value = true
                                                } else if (sportEvent.isIndependentSportEvent() &&
                                                    sportEvent.status == SportEventStatus.Finished
                                                ) {
                                                    // This sets `expanded` to true rather than toggling
                                                    // it, so a repeated tap never collapses the panel.
                                                    // The panel only appears if `canExpand` is also
                                                    // true.
                                                    expanded.value = true
                                                    onSportEventExpanded(sportEvent)
                                                } else {
                                                    onEditSportEventSelected(sportEvent.id)
                                                }
                                            }
                                        },
                                    )
                                }
                                // This only raises the confirmation flag. Nothing is deleted here.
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
                                    // Only season events that can expand get this toggle. Other
                                    // expandable events open by tapping the header.
                                    if (canExpand) {
                                        FilledTonalIconButton(
                                            onClick = remember(expanded) {
                                                { expanded.value = !expanded.value }
                                            },
                                            modifier = Modifier.size(40.dp),
                                        ) {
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
                            // The publication button is shown only when the caller allows it. Its
                            // callback binds this event's id.
                            if (canShowPublicationButton) {
                                SportEventPublicationButton(
                                    sportEvent = sportEvent,
                                    onPublicationChanged = remember(onSportEventPublicationChanged, sportEvent) {
                                        { publicationMode -> onSportEventPublicationChanged(sportEvent.id, publicationMode) }
                                    },
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .then(
                                            if (canToggleStandaloneRegistration(sportEvent)) {
                                                // This reserves the width of one registration button
                                                // plus the gap, so the publication button sits left
                                                // of the registration row sharing the BottomEnd
                                                // corner.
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
                            // The registration row sits at BottomEnd, the same corner as the
                            // publication button. The padding applied above keeps them apart.
                            if (canToggleStandaloneRegistration(sportEvent)) {
                                // Read once per composition and used as a remember key. The toggle
                                // therefore always sends the opposite of the state shown on its
                                // icon.
                                val isRegistered = isStandaloneRegistered(sportEvent)
                                Row(
                                    modifier = Modifier.align(Alignment.BottomEnd),
                                    horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                                    verticalAlignment = Alignment.Top,
                                ) {
// A pending join request gets its own button to withdraw it,
// next to the regular registration toggle.
                                    if (sportEvent.attendanceStatus == AttendanceStatus.Pending) {
                                        // Withdrawing a pending request sends the same `false` as
                                        // leaving. It is an extra button, so a pending user sees
                                        // two buttons in the corner.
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
                                    // Main join/leave toggle. Its icon and description follow the
                                    // same `isRegistered` value that its click inverts.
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
                    // The right block has a fixed 112dp width, so the left area takes all
                    // remaining space. Its vertical spacing comes from the caller.
                    Column(
                        modifier = Modifier
                            .width(112.dp)
                            .fillMaxHeight()
                            .padding(vertical = PririVikTheme.tokens.spacing.sm),
                        verticalArrangement = rightBlockVerticalArrangement,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        SportEventStatusBadge(
                            status = sportEvent.status,
                            participantMode = sportEvent.participantMode,
                            statusColor = statusColor,
                        )
                        // The date and time are labelled in the event's own time zone, not the
                        // device's.
                        SportEventDateBlock(
                            year = sportEvent.year,
                            month = sportEvent.month,
                            dayOfMonth = sportEvent.dayOfMonth,
                            timeLabel = sportEvent.timeLabel,
                            timeZoneId = eventTimeZone(sportEvent),
                        )
                        // The badge is shown only when there is a personal status. A null status
                        // leaves the space empty.
                        if (personalAttendanceStatus != null) {
                            PersonalAttendanceBadge(
                                status = personalAttendanceStatus,
                            )
                        }
                    }
                }
                // Both flags are required. `expanded` can remain true after `canExpand` turns
                // false, and the panel stays hidden in that case.
                AnimatedVisibility(
                    visible = canExpand && expanded.value,
                ) {
                    // The panel receives `userAttendanceStatus`, not `personalAttendanceStatus`
                    // from the badge. The two are separate inputs and may differ.
                    SportEventCardDetails(
                        sportEvent = sportEvent,
                        standaloneAttendanceStatus = userAttendanceStatus,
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
