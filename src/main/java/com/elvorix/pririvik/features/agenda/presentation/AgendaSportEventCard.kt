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

/**
 * Fixed card heights are picked by which optional rows the centre column shows. The attendance
 * height is 16dp above the time-zone height, and having both adds 16dp more.
 */
private val StandaloneRegistrationButtonSize = 32.dp
private val SportEventCardHeightWithTimeZone = 200.dp
private val SportEventCardHeightWithAttendance = 216.dp
private val SportEventCardHeightWithTimeZoneAndAttendance = 232.dp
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
    val canExpand = canExpandAgendaCard(sportEvent)
    val isSeasonEvent = isSeasonClubEvent(sportEvent)
    val canOpenClubEvent = isSeasonEvent && canOpenClubCallUp(sportEvent)
    // Keyed on the event id, so a reused slot for another event starts collapsed again. It only
    // starts open when the card can actually expand.
    var expanded by remember(sportEvent.id) { mutableStateOf(initiallyExpanded && canExpand) }
    val shouldFocusSportEvent = sportEvent.id == focusedSportEventId

    // This re-opens the card when initiallyExpanded turns true, or canExpand becomes true, after
    // the first composition. It only ever opens the card and never collapses it.
    LaunchedEffect(initiallyExpanded, canExpand, sportEvent.id) {
        if (initiallyExpanded && canExpand && !expanded) {
            expanded = true
        }
    }
    // focusRequestId is a key so that a repeated focus request for the same event runs this again,
    // even though shouldFocusSportEvent has not changed. It only opens the card and leaves a
    // manual collapse alone until the next request.
    LaunchedEffect(focusRequestId, shouldFocusSportEvent) {
        if (shouldFocusSportEvent && canExpand && !expanded) {
            expanded = true
        }
    }
    // If the event stops being expandable while open, this collapses it, so the expanded content
    // never shows for a card without a toggle.
    LaunchedEffect(canExpand, expanded) {
        if (!canExpand && expanded) {
            expanded = false
        }
    }
    // This fires on every change to expanded, the id or the clubId while the card is open, but
    // never on collapse. Only independent events and events with editable individual results ask
    // for extra data.
    LaunchedEffect(expanded, sportEvent.id, sportEvent.clubId) {
        if (expanded && (sportEvent.isIndependentSportEvent || hasEditableIndividualParticipantResults(sportEvent))) {
            onSportEventExpanded(sportEvent)
        }
    }

    // Both dialog flags are keyed on the event id, so a dialog left open does not carry over to
    // another event in the same slot.
    var showDeleteConfirmation by remember(sportEvent.id) { mutableStateOf(false) }
    var showStandaloneScoreDialog by remember(sportEvent.id) { mutableStateOf(false) }
    // Past finished events are greyed out. Both the status colour and the container colour change.
    val isPastFinished = isPastFinished(sportEvent)
    val visibleStatusColor = if (isPastFinished) MaterialTheme.colorScheme.outline else statusColor(sportEvent.status)
    val containerColor = if (isPastFinished) {
        MaterialTheme.colorScheme.surfaceVariant
    } else {
        MaterialTheme.colorScheme.surface
    }
    // A finished event never offers publishing, even when the event itself reports canPublish.
    val canPublish = sportEvent.canPublish && sportEvent.status != SportEventStatus.Finished
    // This counts the header buttons drawn at the top end. It must match the edit and delete
    // conditions used in the header row.
    val clubButtonCount = listOfNotNull(
        sportEvent.takeIf(::canEdit),
        sportEvent.takeIf { it.canDelete }
    ).size
    // The title reserves room so it does not run under the overlaid header buttons. For example,
    // with edit, delete and an expandable season event: 32dp * 2 + 40dp = 104dp of end padding.
    val titleEndPadding = 32.dp * clubButtonCount +
        if (isSeasonEvent && canExpand) 40.dp else 0.dp
    val attendanceBadgeStatus = personalAttendanceBadgeStatus(sportEvent)
    val hasTimeZoneLabel = sportEvent.eventTimeZone().id.visibleTimeZoneId() != null
    // The combined case must be checked first, otherwise an event with both a badge and a time
    // zone would get a single-row height.
    val activeCardHeight = when {
        attendanceBadgeStatus != null && hasTimeZoneLabel ->
            SportEventCardHeightWithTimeZoneAndAttendance
        attendanceBadgeStatus != null -> SportEventCardHeightWithAttendance
        hasTimeZoneLabel -> SportEventCardHeightWithTimeZone
        else -> sportEventCardSurfaceHeight
    }
    // Without a badge the text block is centred. With one, the rows are spread so the badge sits
    // at the bottom of the fixed height.
    val rightBlockArrangement = if (attendanceBadgeStatus == null) Arrangement.Center else Arrangement.SpaceBetween

    // Deletion is only sent after confirmation. Dismissing or cancelling just closes the dialog.
    if (showDeleteConfirmation) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirmation = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteConfirmation = false
                        onDeleteSportEventSelected(sportEvent.id)
                    }
                ) {
                    Text(
                        text = "Eliminar",
                        color = MaterialTheme.colorScheme.error
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirmation = false }) {
                    Text(text = "Cancelar")
                }
            },
            title = {
                Text(text = "Eliminar evento deportivo")
            },
            text = {
                Text(text = "Se eliminará ${eventTitle(sportEvent)}. Esta acción no se puede deshacer.")
            }
        )
    }

    // Saving and error flags come from the shared participants state. Closing after submit is left
    // to submitStandaloneScore through onDismiss.
    if (showStandaloneScoreDialog) {
        StandaloneSportEventScoreDialog(
            homeScore = sportEvent.homeScore,
            awayScore = sportEvent.awayScore,
            isSaving = standaloneParticipantsState?.isSaving == true,
            saveError = standaloneParticipantsState?.saveError == true,
            onDismiss = { showStandaloneScoreDialog = false },
            onSubmit = { homeScore, awayScore ->
                submitStandaloneScore(
                    sportEvent = sportEvent,
                    onStandaloneSportEventFinished = onStandaloneSportEventFinished,
                    onDismiss = { showStandaloneScoreDialog = false },
                    homeScore = homeScore,
                    awayScore = awayScore
                )
            }
        )
    }

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // The Box has a fixed height and stacks three layers: the pills on the left, the text
            // column in the centre and the action buttons at the top end. The padding below is
            // what keeps them from overlapping.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(activeCardHeight)
                    .padding(horizontal = sportEventHorizontalPadding),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterStart),
                    verticalArrangement = Arrangement.Center
                ) {
                    // A missing category shows an empty pill rather than hiding it.
                    SportEventTypePill(
                        label = sportEvent.categoryFlag.orEmpty(),
                        color = visibleStatusColor
                    )

                    Spacer(modifier = Modifier.height(sportEventCardContentSpacing))

                    SportEventStatusPill(
                        label = statusLabel(sportEvent.status).uppercase(),
                        color = visibleStatusColor
                    )
                }

                // Horizontal padding applies to both sides. The text column is therefore inset
                // from the right by the left block width as well, not only from the left.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(activeCardHeight)
                        .align(Alignment.Center)
                        .padding(
                            horizontal = sportEventCardContentListLeftBlockWidth + sportEventCardContentSpacing,
                            vertical = sportEventCardSeparatorEndPadding
                        ),
                    verticalArrangement = rightBlockArrangement
                ) {
                    Text(
                        text = eventTitle(sportEvent),
                        style = MaterialTheme.typography.headlineSmall,
                        color = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = titleEndPadding),
                        maxLines = sportEventTitleMaxLines,
                        overflow = TextOverflow.Ellipsis
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight lets the date take the remaining width while the call-up button
                        // keeps its fixed size.
                        Text(
                            text = "${sportEvent.dateLabel} | ${sportEvent.timeLabel}".toSportEventUpperCase(),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.weight(1f),
                            maxLines = sportEventInfoMaxLines,
                            overflow = TextOverflow.Ellipsis
                        )

                        // The call-up shortcut is only shown for season club events that allow
                        // opening it.
                        if (canOpenClubEvent) {
                            IconButton(
                                onClick = { onClubCallUpSelected(sportEvent) },
                                modifier = Modifier.size(CardHeaderActionButtonSize)
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Groups,
                                    contentDescription = "Abrir convocatoria",
                                    tint = MaterialTheme.colorScheme.primary,
                                    modifier = Modifier.size(iconActionIconSize)
                                )
                            }
                        }
                    }
                    SportEventAgendaLocation(
                        sportEvent = sportEvent,
                        onOpenLocation = { onSportEventLocationSelected(sportEvent) }
                    )

                    // This row is absent when the call-up time is null or blank. See
                    // summaryCallUpTimeLabel.
                    sportEvent.summaryCallUpTimeLabel()?.let { callUpTime ->
                        Text(
                            text = "Convocatoria $callUpTime".toSportEventUpperCase(),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = sportEventInfoMaxLines,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    // This must stay the same test as hasTimeZoneLabel, or the chosen card height
                    // will not match the rows drawn.
                    sportEvent.eventTimeZone().id.visibleTimeZoneId()?.let { timeZoneId ->
                        AgendaSportEventTimeZoneLabel(
                            timeZoneId = timeZoneId,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }

                    attendanceBadgeStatus?.let { status ->
                        AgendaPersonalAttendanceBadge(status = status)
                    }
                }

                Row(
                    modifier = Modifier
                        .align(Alignment.TopEnd),
                    horizontalArrangement = Arrangement.spacedBy(sportEventActionSpacing)
                ) {
                    if (canEdit(sportEvent)) {
                        IconButton(
                            onClick = { onEditSportEventSelected(sportEvent.id) },
                            modifier = Modifier.size(CardHeaderActionButtonSize)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Edit,
                                contentDescription = "Editar evento deportivo",
                                tint = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.size(iconActionIconSize)
                            )
                        }
                    }

                    if (sportEvent.canDelete) {
                        IconButton(
                            onClick = { showDeleteConfirmation = true },
                            modifier = Modifier.size(CardHeaderActionButtonSize)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Delete,
                                contentDescription = "Eliminar evento deportivo",
                                tint = MaterialTheme.colorScheme.error,
                                modifier = Modifier.size(iconActionIconSize)
                            )
                        }
                    }
                }

            }

            // For past finished events the selector can still appear, but it is disabled.
            if (showPublicationModeSelector(canPublish, sportEvent.status)) {
                SportEventPublicationModeSelector(
                    selectedMode = sportEvent.publicationMode,
                    onModeSelected = { mode ->
                        onSportEventPublicationChanged(sportEvent.id, mode)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = sportEventHorizontalPadding,
                            end = sportEventHorizontalPadding,
                            top = sportEventCardSeparatorEndPadding
                        ),
                    enabled = !isPastFinished
                )
            }

            // Non-expandable cards show a plain divider instead of the toggle row.
            if (!canExpand) {
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = MaterialTheme.colorScheme.outline.copy(alpha = 0.35f)
                )
            } else {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { expanded = !expanded }
                        .padding(
                            horizontal = sportEventHorizontalPadding,
                            vertical = sportEventHeaderItemsGap
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(sportEventCardContentSpacing)
                ) {
                    Text(
                        text = if (expanded) "Ocultar" else "Ver asistentes",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Icon(
                        imageVector = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                        contentDescription = if (expanded) {
                            "Ocultar asistentes"
                        } else {
                            "Ver asistentes"
                        },
                        tint = MaterialTheme.colorScheme.primary
                    )
                }

                // Branch order matters. Season events always show the roster, even if they are
                // also flagged independent.
                if (expanded) {
                    if (isSeasonEvent) {
                        ClubEventRosterList(sportEvent)
                    } else if (sportEvent.isIndependentSportEvent) {
                        // Saving only counts when it belongs to this event id. The participants
                        // state is shared across cards.
                        StandaloneIndividualResultsList(
                            sportEvent = sportEvent,
                            canEditResults = sportEvent.canCloseClubEvent,
                            isResultSaving = standaloneParticipantsState?.isResultSaving == true &&
                                standaloneParticipantsState.resultUpdateSportEventId == sportEvent.id,
                            onResultChanged = { participantUserId, result ->
                                onStandaloneParticipantResultChanged(
                                    sportEvent.id,
                                    participantUserId,
                                    result
                                )
                            }
                        )
                        StandaloneSportEventParticipantsSection(
                            sportEvent = sportEvent,
                            uiState = standaloneParticipantsState,
                            onSearchQueryChanged = { query ->
                                onStandaloneParticipantSearchQueryChanged(sportEvent.id, query)
                            },
                            onParticipantAdded = { colleagueUserId ->
                                onStandaloneParticipantAdded(sportEvent.id, colleagueUserId)
                            },
                            onParticipantInvited = { colleagueUserId ->
                                onStandaloneParticipantInvited(sportEvent.id, colleagueUserId)
                            },
                            onParticipantRemoved = { userId ->
                                onStandaloneParticipantRemoved(sportEvent.id, userId)
                            },
                            onJoinRequestAccepted = { userId ->
                                onStandaloneParticipantJoinRequestAccepted(sportEvent.id, userId)
                            },
                            onJoinRequestRejected = { userId ->
                                onStandaloneParticipantJoinRequestRejected(sportEvent.id, userId)
                            },
                            onParticipantTeamChanged = { userId, teamSide ->
                                onStandaloneParticipantTeamChanged(sportEvent.id, userId, teamSide)
                            },
                            onParticipantPositionChanged = { userId, position ->
                                onStandaloneParticipantPositionChanged(sportEvent.id, userId, position)
                            },
                            onCloseCallUpSelected = {
                                onStandaloneSportEventCallUpClosed(sportEvent.id)
                            },
                            onFinalizeSelected = {
                                if (
                                    canFinalizeStandaloneSportEvent(
                                        sportEvent = sportEvent,
                                        uiState = standaloneParticipantsState
                                    )
                                ) {
                                    showStandaloneScoreDialog = true
                                }
                            }
                        )
                    } else {
                        // This branch covers events that are neither season events nor
                        // independent.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = sportEventHorizontalPadding,
                                    end = sportEventHorizontalPadding,
                                    bottom = sportEventHorizontalPadding
                                ),
                            verticalArrangement = Arrangement.spacedBy(sportEventHeaderItemsGap)
                        ) {
                            StandaloneIndividualResultsList(
                                sportEvent = sportEvent,
                                canEditResults = sportEvent.canCloseClubEvent,
                                isResultSaving = standaloneParticipantsState?.isResultSaving == true &&
                                    standaloneParticipantsState.resultUpdateSportEventId == sportEvent.id,
                                onResultChanged = { participantUserId, result ->
                                    onStandaloneParticipantResultChanged(
                                        sportEvent.id,
                                        participantUserId,
                                        result
                                    )
                                }
                            )
                            // The registration controls only appear when the event allows
                            // registering a missing participant.
                            if (sportEvent.canRegisterMissingStandaloneParticipant) {
                                StandaloneSportEventRegistrationSection(
                                    isRegistered = sportEvent.isRegistered,
                                    participantCounterLabel = sportEvent.participantCounterLabel,
                                    isLoading = standaloneParticipantsState?.isRegistrationLoading == true &&
                                        standaloneParticipantsState.registrationSportEventId == sportEvent.id,
                                    onRegistrationChanged = { shouldRegister ->
                                        onStandaloneSportEventRegistrationChanged(
                                            sportEvent.id,
                                            shouldRegister
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
            }

        }
    }
}

@Composable
private fun StandaloneSportEventRegistrationSection(
    isRegistered: Boolean,
    participantCounterLabel: String,
    isLoading: Boolean,
    onRegistrationChanged: (Boolean) -> Unit
) {
    // IntrinsicSize.Min lets the pill and the button, both using fillMaxHeight, share the height
    // of the taller one.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(sportEventActionSpacing)
    ) {
        SportEventSummaryPill(
            label = participantCounterLabel,
            modifier = Modifier.weight(1f)
        )

        // A registered user gets the leave action, which sends false. Anyone else gets the join
        // action, which sends true.
        if (isRegistered) {
            OutlinedButton(
                onClick = { onRegistrationChanged(false) },
                enabled = !isLoading,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                contentPadding = PaddingValues(
                    horizontal = sportEventActionSpacing,
                    vertical = 0.dp
                ),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = MaterialTheme.colorScheme.error
                )
            ) {
                // While loading, the spinner replaces the icon and the label.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(StandaloneRegistrationIconSize),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.error
                    )
                } else {
                    Icon(
                        imageVector = Icons.Default.Remove,
                        contentDescription = null,
                        modifier = Modifier.size(StandaloneRegistrationIconSize)
                    )
                    Spacer(modifier = Modifier.width(sportEventActionSpacing))
                    Text(text = "Desapuntarme")
                }
            }
        } else {
            Button(
                onClick = { onRegistrationChanged(true) },
                enabled = !isLoading,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                contentPadding = PaddingValues(
                    horizontal = sportEventActionSpacing,
                    vertical = 0.dp
                )
            ) {
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(StandaloneRegistrationIconSize),
                        strokeWidth = 2.dp
                    )
                } else {
                    Icon(
                        imageVector = Icons.Default.Add,
                        contentDescription = null,
                        modifier = Modifier.size(StandaloneRegistrationIconSize)
                    )
                    Spacer(modifier = Modifier.width(sportEventActionSpacing))
                    Text(text = "Apuntarme")
                }
            }
        }
    }
}

@Composable
private fun SportEventSummaryPill(
    label: String,
    modifier: Modifier = Modifier
) {
    val backgroundColor = MaterialTheme.colorScheme.surfaceVariant
    Box(
        modifier = modifier
            .fillMaxHeight()
            .clip(RoundedCornerShape(50))
            .background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(
                horizontal = sportEventActionSpacing,
                vertical = sportEventCardContentSpacing
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * This trims the value and returns null when the result is empty. A value with exactly one colon
 * gets seconds appended: "18:30" becomes "18:30:00". Values with no colon or two colons, such as
 * "1830" or "18:30:00", are returned as they are.
 */
private fun AgendaSportEvent.summaryCallUpTimeLabel(): String? {
    return callUpTime
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { value ->
            if (value.count { it == ':' } == 1) "$value:00" else value
        }
}
