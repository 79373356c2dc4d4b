/*
 * Draws the participants panel of an event from AgendaStandaloneParticipantsUiState and sends
 * every edit out through callbacks. participantSections groups the players into titled sections.
 * ParticipantSection draws each section with its per-row actions, and when the event is editable
 * it adds a lineup row and, where results apply, a result row for each player. Whether anything is
 * editable is decided once, as canManage and not finalized, and then handed down. The finish
 * dialog collects a result through SportEventResultEditor before onSportEventFinished runs, and
 * the panel holds the flag that opens it.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Mail
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.color.toRgbColor
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventParticipant
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventParticipants
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventPendingKind
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.presentation.SportEventResultEditor
import com.elvorix.pririvik.features.sports.presentation.SportEventResultParticipantOption
import com.elvorix.pririvik.features.sports.presentation.formatIndividualSportResult

/**
 * Participants of a standalone event (or of a club event with editable individual results): the
 * attending players, by team in team events, the added players awaiting their answer, the join
 * requests and the invitations; for an organizer also the user search to add or invite, team,
 * position and result of each player, and the close call-up and finish actions. Every action goes
 * out through its callback.
 */
@Composable
internal fun StandaloneSportEventParticipantsPanel(
    state: AgendaStandaloneParticipantsUiState,
    sportEventId: String,
    hasClub: Boolean,
    onSearchQueryChanged: (String) -> Unit,
    onAddParticipant: (Int) -> Unit,
    onInviteParticipant: (Int) -> Unit,
    onRemoveParticipant: (Int) -> Unit,
    onAcceptJoinRequest: (Int) -> Unit,
    onRejectJoinRequest: (Int) -> Unit,
    onTeamSelected: (Int, StandaloneSportEventTeamSide) -> Unit,
    onPositionChanged: (Int, String) -> Unit,
    onResultChanged: (Int, Long?) -> Unit,
    onCallUpClosed: () -> Unit,
    onSportEventFinished: (SportEventResultSubmission) -> Unit,
) {
    val participants = state.participants
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
    ) {
        // The load error shows at the top, even alongside participants that are still held.
        if (state.loadError) {
            Text(translatedString(TranslationKey.CommonLoadError), color = MaterialTheme.colorScheme.error)
        }
        // Without participants nothing else is drawn: a spinner while loading, and otherwise only
        // the load error if one is set.
        if (participants == null) {
            if (state.isLoading) CircularProgressIndicator(modifier = Modifier.size(24.dp))
            return@Column
        }
        // Editing needs both management rights and an event that is not finalized, so a manager of
        // a finalized event sees the panel read-only.
        val canEdit = participants.canManage && !participants.isFinalized
        // Sections come back already ordered and with no empty ones, and each is drawn with the
        // same canEdit.
        participantSections(participants).forEach { section ->
            ParticipantSection(
                section = section,
                participants = participants,
                canEdit = canEdit,
                onRemoveParticipant = onRemoveParticipant,
                onAcceptJoinRequest = onAcceptJoinRequest,
                onRejectJoinRequest = onRejectJoinRequest,
                onTeamSelected = onTeamSelected,
                onPositionChanged = onPositionChanged,
                onResultChanged = onResultChanged,
            )
        }
        // Club members are called up by the club; only events without a club search other users.
        if (canEdit && !hasClub) {
            ParticipantSearch(
                state = state,
                onSearchQueryChanged = onSearchQueryChanged,
                onAddParticipant = onAddParticipant,
                onInviteParticipant = onInviteParticipant,
            )
        }
        // Save errors show below the search, apart from load errors at the top.
        if (state.saveError) {
            Text(translatedString(TranslationKey.CommonSaveError), color = MaterialTheme.colorScheme.error)
        }
        if (canEdit) {
            // It is keyed by the event id, so switching to another event shows the panel with the
            // dialog closed.
            var showFinishDialog by remember(sportEventId) { mutableStateOf(false) }
            Row(horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)) {
                // Closing the call-up is offered only while it is open; finishing stays available
                // either way.
                if (!participants.isCallUpClosed) {
                    // Both buttons are disabled while a save runs, so they can't be tapped again
                    // mid-save.
                    OutlinedButton(onClick = onCallUpClosed, enabled = !state.isSaving) {
                        Text(translatedString(TranslationKey.ClubsNextMatchCloseCallUp))
                    }
                }
                Button(onClick = { showFinishDialog = true }, enabled = !state.isSaving) {
                    Text(translatedString(TranslationKey.AgendaStandaloneFinishSportEvent))
                }
            }
            if (showFinishDialog) {
                // The dialog closes itself before the result goes to the caller.
                FinishSportEventDialog(
                    participants = participants,
                    onDismiss = { showFinishDialog = false },
                    onFinish = { result ->
                        showFinishDialog = false
                        onSportEventFinished(result)
                    },
                )
            }
        }
    }
}

/** Attending players (split by team in team events), then added players awaiting their answer, then join requests, then invitations. */
@Composable
private fun participantSections(participants: StandaloneSportEventParticipants): List<ParticipantSectionUiModel> {
    // Attending means no pendingKind and the status Attending. FinishSportEventDialog applies the
    // same filter for its result editor, so the two must change together.
    val attending = participants.players.filter { it.pendingKind == null && it.attendanceStatus == AttendanceStatus.Attending }
    // Per-player results apply only to Time, Distance and Ranking. The flag is used only in the
    // non-team branch below, so team sections never show result rows.
    val showResults = participants.resultType in setOf(SportEventResultType.Time, SportEventResultType.Distance, SportEventResultType.Ranking)
    // Team events get Home, then Away, then an Attending section for players with no side.
    val attendingSections = if (participants.participantMode == SportEventParticipantMode.Teams) {
        listOf(
            StandaloneSportEventTeamSide.Home to TranslationKey.ClubsTeamHomeTitle,
            StandaloneSportEventTeamSide.Away to TranslationKey.ClubsTeamAwayTitle,
        ).map { (side, titleKey) ->
            val players = attending.filter { it.teamSide == side }
            // The first team name found among the side's players titles the section, or else the
            // translated side name does. The first colour hex found is turned into the icon tint;
            // when none yields a colour, teamColor stays null and the section colour is used.
            ParticipantSectionUiModel(
                title = players.firstNotNullOfOrNull { it.teamName } ?: translatedString(titleKey),
                icon = Icons.Default.Groups,
                color = MaterialTheme.colorScheme.primary,
                players = players,
                teamColor = players.firstNotNullOfOrNull { it.teamColorHex }?.toRgbColor()?.toColor(),
            )
        } + ParticipantSectionUiModel(
            title = translatedString(TranslationKey.AgendaStandaloneAttending),
            icon = Icons.Default.Groups,
            color = MaterialTheme.colorScheme.primary,
            players = attending.filter { it.teamSide == null },
        )
    } else {
        // Other modes put all attending players in one section, which may carry result rows.
        listOf(
            ParticipantSectionUiModel(
                title = translatedString(TranslationKey.AgendaStandaloneAttending),
                icon = Icons.Default.Groups,
                color = MaterialTheme.colorScheme.primary,
                players = attending,
                showResults = showResults,
            )
        )
    }
    // Empty sections are dropped: a team event with two Home players, no Away players and one
    // player without a side shows Home (2) and Attending (1) only. Players with no pendingKind and
    // a status other than Attending or Pending fall into no section.
    return (
        attendingSections + listOf(
            ParticipantSectionUiModel(
                title = translatedString(TranslationKey.ClubsNextMatchPending),
                icon = Icons.Default.Schedule,
                color = MaterialTheme.colorScheme.tertiary,
                players = participants.players.filter { it.pendingKind == null && it.attendanceStatus == AttendanceStatus.Pending },
            ),
            ParticipantSectionUiModel(
                title = translatedString(TranslationKey.AgendaStandaloneJoinRequests),
                icon = Icons.Default.PersonAdd,
                color = MaterialTheme.colorScheme.tertiary,
                players = participants.players.filter { it.pendingKind == StandaloneSportEventPendingKind.JoinRequest },
            ),
            ParticipantSectionUiModel(
                title = translatedString(TranslationKey.AgendaStandaloneInvitations),
                icon = Icons.Default.Mail,
                color = MaterialTheme.colorScheme.secondary,
                players = participants.players.filter { it.pendingKind == StandaloneSportEventPendingKind.Invitation },
            ),
        )
        ).filter { it.players.isNotEmpty() }
}

/**
 * Draws a section header with its count, then one row per player; what each row offers depends on
 * canEdit and the player's pendingKind.
 */
@Composable
private fun ParticipantSection(
    section: ParticipantSectionUiModel,
    participants: StandaloneSportEventParticipants,
    canEdit: Boolean,
    onRemoveParticipant: (Int) -> Unit,
    onAcceptJoinRequest: (Int) -> Unit,
    onRejectJoinRequest: (Int) -> Unit,
    onTeamSelected: (Int, StandaloneSportEventTeamSide) -> Unit,
    onPositionChanged: (Int, String) -> Unit,
    onResultChanged: (Int, Long?) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A team colour tints only the icon; the title keeps the section colour.
            Icon(section.icon, contentDescription = null, tint = section.teamColor ?: section.color, modifier = Modifier.size(18.dp))
            // The count is the number of players in the section, shown after the title in
            // parentheses.
            Text(
                text = "${section.title} (${section.players.size})",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                color = section.color,
            )
        }
        section.players.forEach { player ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = player.displayName,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Join requests are checked first, so they get accept and reject but never a
                // remove button. The current user gets no remove button, and read-only panels get
                // neither.
                when {
                    canEdit && player.pendingKind == StandaloneSportEventPendingKind.JoinRequest -> {
                        IconButton(onClick = { onAcceptJoinRequest(player.id) }) {
                            Icon(Icons.Default.Check, contentDescription = translatedString(TranslationKey.CommonAcceptJoinRequest))
                        }
                        IconButton(onClick = { onRejectJoinRequest(player.id) }) {
                            Icon(Icons.Default.Close, contentDescription = translatedString(TranslationKey.CommonRejectJoinRequest))
                        }
                    }
                    canEdit && !player.isCurrentUser -> {
                        IconButton(onClick = { onRemoveParticipant(player.id) }) {
                            Icon(Icons.Default.PersonRemove, contentDescription = translatedString(TranslationKey.CommonRemoveUser))
                        }
                    }
                }
            }
            // Any player without a pendingKind gets a lineup row, including those still awaiting
            // an answer in the pending section.
            if (canEdit && player.pendingKind == null) {
                ParticipantLineupRow(player, participants, onTeamSelected, onPositionChanged)
            }
            // Result rows follow the section flag, which only the non-team attending section sets.
            if (section.showResults) {
                ParticipantResultRow(player, participants.resultType, participants.canManageResults, onResultChanged)
            }
        }
    }
}

/** Team side (team events) and position (when the sport has positions) of one attending player. */
@Composable
private fun ParticipantLineupRow(
    player: StandaloneSportEventParticipant,
    participants: StandaloneSportEventParticipants,
    onTeamSelected: (Int, StandaloneSportEventTeamSide) -> Unit,
    onPositionChanged: (Int, String) -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Chip selection mirrors player.teamSide: a tap only reports the choice, and the chip
        // changes once new state comes back.
        if (participants.participantMode == SportEventParticipantMode.Teams) {
            FilterChip(
                selected = player.teamSide == StandaloneSportEventTeamSide.Home,
                onClick = { onTeamSelected(player.id, StandaloneSportEventTeamSide.Home) },
                label = { Text(translatedString(TranslationKey.ClubsTeamHomeTitle)) },
            )
            FilterChip(
                selected = player.teamSide == StandaloneSportEventTeamSide.Away,
                onClick = { onTeamSelected(player.id, StandaloneSportEventTeamSide.Away) },
                label = { Text(translatedString(TranslationKey.ClubsTeamAwayTitle)) },
            )
        }
        // The position picker appears only when the sport lists positions.
        if (participants.availablePositions.isNotEmpty()) {
            // The menu state is kept per player id, so each row has its own open flag.
            var expanded by remember(player.id) { mutableStateOf(false) }
            Box {
                TextButton(onClick = { expanded = true }) {
                    // Shows the name of the position whose value matches the player's, or the edit
                    // prompt when none matches or none is set.
                    Text(
                        participants.availablePositions.firstOrNull { it.value == player.position }?.name
                            ?: translatedString(TranslationKey.ClubsMembersEditPosition)
                    )
                }
                // Picking an entry closes the menu and reports the position's value, not its name.
                DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                    participants.availablePositions.forEach { position ->
                        DropdownMenuItem(
                            text = { Text(position.name) },
                            onClick = {
                                expanded = false
                                onPositionChanged(player.id, position.value)
                            },
                        )
                    }
                }
            }
        }
    }
}

/** The stored individual result (Time in seconds, Distance in metres, Ranking place), editable by the organizer. */
@Composable
private fun ParticipantResultRow(
    player: StandaloneSportEventParticipant,
    resultType: SportEventResultType,
    canManageResults: Boolean,
    onResultChanged: (Int, Long?) -> Unit,
) {
    // Players who cannot manage results see the formatted stored result, or nothing when there is
    // none.
    if (!canManageResults) {
        player.resultValue?.let { value -> formatIndividualSportResult(resultType, value) }?.let { Text(it) }
        return
    }
    // The field is re-seeded when the player or the stored value changes, so a saved result
    // replaces any unsent text.
    var text by remember(player.id, player.resultValue) { mutableStateOf(player.resultValue?.toString().orEmpty()) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = text,
            onValueChange = { value -> text = value.filter(Char::isDigit) },
            modifier = Modifier.weight(1f),
            singleLine = true,
            label = { Text(translatedString(TranslationKey.ClubsRoundsResult)) },
            supportingText = text.toLongOrNull()?.let { value -> formatIndividualSportResult(resultType, value) }?.let { { Text(it) } },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        // An empty field, or digits beyond the range of Long, send null.
        IconButton(onClick = { onResultChanged(player.id, text.toLongOrNull()) }) {
            Icon(Icons.Default.Send, contentDescription = translatedString(TranslationKey.ClubsRoundsEditResult))
        }
    }
}

@Composable
private fun ParticipantSearch(
    state: AgendaStandaloneParticipantsUiState,
    onSearchQueryChanged: (String) -> Unit,
    onAddParticipant: (Int) -> Unit,
    onInviteParticipant: (Int) -> Unit,
) {
    // Each keystroke goes out through onSearchQueryChanged, and results, progress and errors come
    // back in state.
    OutlinedTextField(
        value = state.searchQuery,
        onValueChange = onSearchQueryChanged,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        label = { Text(translatedString(TranslationKey.CommonSearchUser)) },
    )
    // The spinner and the error can show together with the previous results.
    if (state.isSearching) CircularProgressIndicator(modifier = Modifier.size(24.dp))
    if (state.hasSearchError) {
        Text(translatedString(TranslationKey.CommonLoadError), color = MaterialTheme.colorScheme.error)
    }
    // Each result row reports the same user id either to add or to invite, through separate
    // callbacks.
    state.searchResults.forEach { user ->
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(user.displayName, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            IconButton(onClick = { onAddParticipant(user.id) }) {
                Icon(Icons.Default.PersonAdd, contentDescription = translatedString(TranslationKey.CommonAddUser))
            }
            IconButton(onClick = { onInviteParticipant(user.id) }) {
                Icon(Icons.Default.Mail, contentDescription = translatedString(TranslationKey.CommonInviteUser))
            }
        }
    }
}

/** Asks for the event's result (score, sets or the attending players' individual results) before finishing it. */
@Composable
private fun FinishSportEventDialog(
    participants: StandaloneSportEventParticipants,
    onDismiss: () -> Unit,
    onFinish: (SportEventResultSubmission) -> Unit,
) {
    // This state is not keyed, but the dialog leaves composition when it closes, so each opening
    // starts with no result.
    var result by remember { mutableStateOf<SportEventResultSubmission?>(null) }
    // With no result type the editor is hidden and confirm is enabled at once.
    val noResult = participants.resultType == SportEventResultType.None
    // Confirm stays disabled until the editor reports a result, unless the event has no result
    // type, in which case None is sent.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(translatedString(TranslationKey.AgendaStandaloneFinishSportEvent)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)) {
                Text(translatedString(TranslationKey.AgendaStandaloneFinishSportEventMessage))
                if (!noResult) {
                    // It offers only attending players, using the same filter as
                    // participantSections.
                    SportEventResultEditor(
                        resultType = participants.resultType,
                        participants = participants.players
                            .filter { it.pendingKind == null && it.attendanceStatus == AttendanceStatus.Attending }
                            .map { SportEventResultParticipantOption(userId = it.id, displayName = it.displayName) },
                        homeLabel = translatedString(TranslationKey.ClubsTeamHomeTitle),
                        awayLabel = translatedString(TranslationKey.ClubsTeamAwayTitle),
                        enabled = true,
                        onResultChanged = { result = it },
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onFinish(result ?: SportEventResultSubmission.None) },
                enabled = noResult || result != null,
            ) { Text(translatedString(TranslationKey.AgendaConfirm)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(translatedString(TranslationKey.AgendaDeleteSportEventCancel)) }
        },
    )
}
