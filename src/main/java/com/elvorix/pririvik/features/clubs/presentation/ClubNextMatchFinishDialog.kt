/*
 * Renders the dialog that finishes a club's next match. The user enters a result through the
 * shared result editor and, when statistics are configured, a scoring and assists value for each
 * attending player; the combined submission then goes to onFinish. The top-level composable holds
 * the draft result and the statistics list as remembered state. Each player row keeps its own text
 * state and pushes parsed values up through onStatisticsChanged. Position and team edits are not
 * held here; they go straight to the caller's callbacks, so the lineup check only changes once the
 * caller passes an updated nextMatch.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.stringResource
import pririvik.composeapp.generated.resources.Res
import pririvik.composeapp.generated.resources.common_cancel
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatch
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchAttendanceStatus
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPendingKind
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPosition
import com.elvorix.pririvik.features.clubs.domain.ClubRoundTeam
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.sports.domain.SportEventIndividualScoringMetric
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantStatistics
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportEventStatisticsConfiguration
import com.elvorix.pririvik.features.sports.domain.withParticipantStatistics
import com.elvorix.pririvik.features.sports.presentation.SportEventResultEditor
import com.elvorix.pririvik.features.sports.presentation.SportEventResultParticipantOption
import com.elvorix.pririvik.features.sports.presentation.translatedLabel

/**
 * Confirm is enabled only when not saving, the lineup is complete and a result submission exists.
 * On click, the current statistics are attached to that submission through
 * withParticipantStatistics, and onFinish receives the result. showSaveError and
 * showIncompleteLineupSaveError come from the caller and only choose which error text appears at
 * the bottom.
 */
@Composable
fun ClubNextMatchFinishDialog(
    nextMatch: ClubNextMatch,
    isSaving: Boolean,
    showSaveError: Boolean,
    showIncompleteLineupSaveError: Boolean,
    onDismiss: () -> Unit,
    onPlayerPositionChanged: (Int, Int?, String) -> Unit,
    onPlayerTeamChanged: (Int, Int?, ClubTeamSide) -> Unit,
    onFinish: (SportEventResultSubmission) -> Unit
) {
    // Only players whose status is Attending take part in the lineup check, the result editor, the
    // score suggestion and the statistics rows; every other status is left out from here on.
    val attending = nextMatch.players.filter { it.attendanceStatus == ClubNextMatchAttendanceStatus.Attending }
    val positionsRequired = nextMatch.availablePositions.isNotEmpty()
    val teamsRequired = nextMatch.participantMode == SportEventParticipantMode.Teams
    // The lineup is incomplete when nobody attends, or when any attendee lacks a team side while
    // the match is played in teams, or lacks a non-blank position while positions are defined. For
    // example, with positions defined and two attendees, one of them with position "", this is
    // true and confirm stays disabled.
    val hasIncompleteLineup = attending.isEmpty() || attending.any { player ->
        (teamsRequired && player.teamSide == null) || (positionsRequired && player.position.isNullOrBlank())
    }
    // Uses the name of the Home team from nextMatch.teams if one exists, and otherwise the
    // translated title of the Home side, so the editor always gets a label.
    val homeTeamName = nextMatch.teams.firstOrNull { it.side == ClubTeamSide.Home }?.name
        ?: translatedString(ClubTeamSide.Home.titleKey())
    val awayTeamName = nextMatch.teams.firstOrNull { it.side == ClubTeamSide.Away }?.name
        ?: translatedString(ClubTeamSide.Away.titleKey())
    // Keyed on season, round and result type, so switching to another match or result type
    // discards the draft result, while ordinary recomposition keeps it.
    var resultSubmission by remember(
        nextMatch.season,
        nextMatch.round,
        nextMatch.resultType
    ) {
        // For result type None the draft starts as the None submission, so confirm can be enabled
        // without touching the editor. Every other type starts null, which keeps confirm disabled
        // until the editor reports a result.
        mutableStateOf<SportEventResultSubmission?>(
            if (nextMatch.resultType == SportEventResultType.None) SportEventResultSubmission.None else null
        )
    }
    // Keyed on season, round and the statistics configuration, not on the attendee list. A player
    // who starts attending later therefore has no entry until their row publishes a value.
    var playerStatistics by remember(
        nextMatch.season,
        nextMatch.round,
        nextMatch.statistics
    ) {
        mutableStateOf<List<SportEventParticipantStatistics>>(
            if (nextMatch.statistics.hasAnyStatistic) {
                // Seeds one entry per attending player, built from only the id and guest ordinal,
                // so that every attendee is present in the list sent on confirm.
                attending.map { SportEventParticipantStatistics(it.id, it.guestOrdinal) }
            } else {
                emptyList()
            }
        )
    }
    // Players whose id is zero or negative are still offered to the result editor, but with
    // resultAllowed set to false.
    val resultParticipants = attending.map { player ->
        SportEventResultParticipantOption(
            userId = player.id,
            guestOrdinal = player.guestOrdinal,
            displayName = clubNextMatchPlayerDisplayName(player),
            resultAllowed = player.id > 0
        )
    }
    // True once any player has a non-null scoring value. It gates the score suggestion, so nothing
    // is suggested before the first value is typed.
    val hasScoringValues = playerStatistics.any { it.scoring != null }
    // A score is suggested only for Score results with a scoring metric configured, in team mode,
    // and once some scoring value exists.
    val suggestsScore = nextMatch.resultType == SportEventResultType.Score &&
        nextMatch.statistics.scoringMetric != SportEventIndividualScoringMetric.None &&
        teamsRequired &&
        hasScoringValues
    // Sums the scoring of attending Home players. Each statistics entry is matched on both id and
    // guest ordinal, and a missing entry or null scoring counts as 0. For example, Home players
    // with 2, blank and 1 give a suggested Home score of 3.
    val suggestedHomeScore = if (suggestsScore) {
        attending
            .filter { it.teamSide == ClubTeamSide.Home }
            .sumOf { player ->
                playerStatistics
                    .firstOrNull { it.userId == player.id && it.guestOrdinal == player.guestOrdinal }
                    ?.scoring
                    ?: 0
            }
    } else {
        null
    }
    // The same sum for the Away side, from the same statistics list, so both suggestions always
    // reflect the same edits.
    val suggestedAwayScore = if (suggestsScore) {
        attending
            .filter { it.teamSide == ClubTeamSide.Away }
            .sumOf { player ->
                playerStatistics
                    .firstOrNull { it.userId == player.id && it.guestOrdinal == player.guestOrdinal }
                    ?.scoring
                    ?: 0
            }
    } else {
        null
    }

    // The dismiss button is disabled while saving, but onDismissRequest is passed as-is, so
    // dismissing from outside the buttons does not check isSaving here.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                enabled = !isSaving &&
                    !hasIncompleteLineup &&
                    resultSubmission != null,
                onClick = {
                    resultSubmission
                        ?.withParticipantStatistics(playerStatistics)
                        ?.let(onFinish)
                }
            ) {
                // Uses the same translation key as the title, so the button and the heading read
                // alike.
                ClubNextMatchFinishConfirmLabel()
            }
        },
        dismissButton = {
            TextButton(enabled = !isSaving, onClick = onDismiss) {
                ClubNextMatchFinishDismissLabel()
            }
        },
        title = { ClubNextMatchFinishTitle() },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 520.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md)
            ) {
                // The content column is capped at 520dp and scrolls, so long player lists stay
                // inside the dialog.
                Text(
                    text = translatedString(TranslationKey.ClubsNextMatchFinishMessage),
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    text = translatedString(TranslationKey.ClubsRoundsResult),
                    style = MaterialTheme.typography.titleSmall
                )
                // Each editor change replaces the draft result, including with null. The suggested
                // scores are null whenever the suggestion conditions above fail.
                SportEventResultEditor(
                    resultType = nextMatch.resultType,
                    participants = resultParticipants,
                    homeLabel = homeTeamName,
                    awayLabel = awayTeamName,
                    enabled = !isSaving,
                    onResultChanged = { resultSubmission = it },
                    suggestedHomeScore = suggestedHomeScore,
                    suggestedAwayScore = suggestedAwayScore
                )
                // With any statistic configured, the dialog shows editable statistics rows.
                // Otherwise it falls back to the shared attending list, which has no statistics
                // inputs.
                if (nextMatch.statistics.hasAnyStatistic) {
                    ClubNextMatchFinishPlayerList(
                        players = attending,
                        positions = nextMatch.availablePositions,
                        teams = nextMatch.teams,
                        showTeam = teamsRequired,
                        configuration = nextMatch.statistics,
                        statistics = playerStatistics,
                        enabled = !isSaving,
                        onPlayerPositionChanged = onPlayerPositionChanged,
                        onPlayerTeamChanged = onPlayerTeamChanged,
                        onStatisticsChanged = { updated ->
                            playerStatistics = playerStatistics
                                .filterNot {
                                    // Drops any entry for the same id and guest ordinal before
                                    // appending the update, so the list holds at most one entry
                                    // per player. The edited player moves to the end, which is
                                    // harmless because every lookup here matches by that pair.
                                    it.userId == updated.userId &&
                                        it.guestOrdinal == updated.guestOrdinal
                                }
                                .plus(updated)
                        }
                    )
                } else {
                    // Reuses the shared player list for the attending section. Its nullable
                    // callbacks are narrowed so the caller's callbacks fire only when both the id
                    // and the chosen value are non-null, and calls with a null are ignored.
                    ClubNextMatchPlayerList(
                        ClubNextMatchPlayerSection(
                            translatedString(TranslationKey.ClubsNextMatchAttending),
                            Icons.Default.CheckCircle,
                            MaterialTheme.colorScheme.primary,
                            attending,
                            positionsRequired,
                            teamsRequired,
                            !isSaving,
                            false
                        ),
                        nextMatch.availablePositions,
                        nextMatch.teams,
                        false,
                        null,
                        onPlayerPositionChanged = { id, ordinal, position -> if (id != null && position != null) onPlayerPositionChanged(id, ordinal, position) },
                        onPlayerTeamChanged = { id, ordinal, side -> if (id != null && side != null) onPlayerTeamChanged(id, ordinal, side) },
                        // Players are not removed from the finish dialog.
                        onPlayerRemoved = { _, _ -> }
                    )
                }
                // Shown as soon as the local lineup check fails, independent of any save result
                // from the caller.
                if (hasIncompleteLineup) {
                    Text(
                        text = translatedString(TranslationKey.ClubsNextMatchFinishIncompleteLineup),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error
                    )
                }
                // When the caller flags the failed save as a lineup problem, the incomplete-lineup
                // text is used; otherwise the generic save error is shown.
                if (showSaveError) {
                    Text(
                        text = translatedString(
                            if (showIncompleteLineupSaveError) {
                                TranslationKey.ClubsNextMatchFinishIncompleteLineup
                            } else {
                                TranslationKey.ClubsNextMatchFinishSaveError
                            }
                        ),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
        }
    )
}

/**
 * Shows a header with the attendee count, then one row per attending player. Each row receives the
 * statistics entry found by id and guest ordinal, or null when none exists yet.
 */
@Composable
private fun ClubNextMatchFinishPlayerList(
    players: List<ClubNextMatchPlayer>,
    positions: List<ClubNextMatchPosition>,
    teams: List<ClubRoundTeam>,
    showTeam: Boolean,
    configuration: SportEventStatisticsConfiguration,
    statistics: List<SportEventParticipantStatistics>,
    enabled: Boolean,
    onPlayerPositionChanged: (Int, Int?, String) -> Unit,
    onPlayerTeamChanged: (Int, Int?, ClubTeamSide) -> Unit,
    onStatisticsChanged: (SportEventParticipantStatistics) -> Unit
) {
    Surface(
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
        shape = RoundedCornerShape(8.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(
            modifier = Modifier.padding(PririVikTheme.tokens.spacing.sm),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)
            ) {
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.size(18.dp)
                )
                Text(
                    text = "${translatedString(TranslationKey.ClubsNextMatchAttending)} (${players.size})",
                    style = MaterialTheme.typography.labelLarge
                )
            }
            // Keying on id and guest ordinal ties each row's remembered text state to that player,
            // so typed values do not shift to another row when the list changes order or size.
            players.forEach { player ->
                key(player.id, player.guestOrdinal) {
                    ClubNextMatchFinishPlayerRow(
                        player = player,
                        positions = positions,
                        teams = teams,
                        showTeam = showTeam,
                        configuration = configuration,
                        statistic = statistics.firstOrNull {
                            it.userId == player.id && it.guestOrdinal == player.guestOrdinal
                        },
                        enabled = enabled,
                        onPlayerPositionChanged = onPlayerPositionChanged,
                        onPlayerTeamChanged = onPlayerTeamChanged,
                        onStatisticsChanged = onStatisticsChanged
                    )
                }
            }
        }
    }
}

/**
 * Keeps scoring and assists as text so empty or partly typed input survives recomposition. The
 * text is seeded from statistic only when the row is first composed for this player; later changes
 * to statistic from outside do not overwrite it.
 */
@Composable
private fun ClubNextMatchFinishPlayerRow(
    player: ClubNextMatchPlayer,
    positions: List<ClubNextMatchPosition>,
    teams: List<ClubRoundTeam>,
    showTeam: Boolean,
    configuration: SportEventStatisticsConfiguration,
    statistic: SportEventParticipantStatistics?,
    enabled: Boolean,
    onPlayerPositionChanged: (Int, Int?, String) -> Unit,
    onPlayerTeamChanged: (Int, Int?, ClubTeamSide) -> Unit,
    onStatisticsChanged: (SportEventParticipantStatistics) -> Unit
) {
    var scoringText by remember(player.id, player.guestOrdinal) {
        mutableStateOf(statistic?.scoring?.toString().orEmpty())
    }
    var assistsText by remember(player.id, player.guestOrdinal) {
        mutableStateOf(statistic?.assists?.toString().orEmpty())
    }
    // Sends both values on every edit, so the parent's replace-by-identity never loses the field
    // that did not change. Empty text parses to null; for example, scoring "12" with assists ""
    // publishes scoring 12 and assists null.
    fun publish() {
        onStatisticsChanged(
            SportEventParticipantStatistics(
                userId = player.id,
                guestOrdinal = player.guestOrdinal,
                scoring = scoringText.toIntOrNull(),
                assists = assistsText.toIntOrNull()
            )
        )
    }

    // Below 400dp the identity sits above the controls and the position selector is compact; at
    // 400dp or wider they share one row in a 1.2 to 2.5 weight split.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        if (maxWidth >= 400.dp) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ClubNextMatchFinishPlayerIdentity(
                    player = player,
                    modifier = Modifier.weight(1.2f)
                )
                ClubNextMatchFinishPlayerControls(
                    player = player,
                    positions = positions,
                    teams = teams,
                    showTeam = showTeam,
                    configuration = configuration,
                    scoringText = scoringText,
                    assistsText = assistsText,
                    enabled = enabled,
                    compactPosition = false,
                    modifier = Modifier.weight(2.5f),
                    onScoringChanged = {
                        scoringText = it
                        publish()
                    },
                    onAssistsChanged = {
                        assistsText = it
                        publish()
                    },
                    onPlayerPositionChanged = onPlayerPositionChanged,
                    onPlayerTeamChanged = onPlayerTeamChanged
                )
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                ClubNextMatchFinishPlayerIdentity(
                    player = player,
                    modifier = Modifier.fillMaxWidth()
                )
                ClubNextMatchFinishPlayerControls(
                    player = player,
                    positions = positions,
                    teams = teams,
                    showTeam = showTeam,
                    configuration = configuration,
                    scoringText = scoringText,
                    assistsText = assistsText,
                    enabled = enabled,
                    compactPosition = true,
                    modifier = Modifier.fillMaxWidth(),
                    onScoringChanged = {
                        scoringText = it
                        publish()
                    },
                    onAssistsChanged = {
                        assistsText = it
                        publish()
                    },
                    onPlayerPositionChanged = onPlayerPositionChanged,
                    onPlayerTeamChanged = onPlayerTeamChanged
                )
            }
        }
    }
}

/**
 * Shows the optional position category cell, the player's display name on one line and, for
 * players with a positive id and an inviter name, a second line naming that user.
 */
@Composable
private fun ClubNextMatchFinishPlayerIdentity(
    player: ClubNextMatchPlayer,
    modifier: Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        player.positionCategoryAbbreviation?.let { category ->
            PositionCategoryCell(category, player.positionColorHex)
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = clubNextMatchPlayerDisplayName(player),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Players with an id of zero or less never get the second line, even when an inviter
            // name is present.
            player
                .takeIf { it.id > 0 }
                ?.invitedByDisplayName
                ?.let { actingUserDisplayName ->
                    Text(
                        text = translatedString(
                            if (player.pendingKind == ClubNextMatchPendingKind.Invitation) {
                                TranslationKey.ClubsNextMatchGuestOfFormat
                            } else {
                                TranslationKey.ClubsNextMatchAddedByFormat
                            },
                            mapOf("user" to actingUserDisplayName)
                        ),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
        }
        ClubNextMatchStatusActions(player, null)
    }
}

/**
 * Each control appears only when configured: scoring when the metric is not None, assists when
 * enabled, a position selector when positions exist and a team selector when showTeam is set.
 * Statistic fields have a fixed width, while the selectors share the remaining width with weight 1
 * each.
 */
@Composable
private fun ClubNextMatchFinishPlayerControls(
    player: ClubNextMatchPlayer,
    positions: List<ClubNextMatchPosition>,
    teams: List<ClubRoundTeam>,
    showTeam: Boolean,
    configuration: SportEventStatisticsConfiguration,
    scoringText: String,
    assistsText: String,
    enabled: Boolean,
    compactPosition: Boolean,
    modifier: Modifier,
    onScoringChanged: (String) -> Unit,
    onAssistsChanged: (String) -> Unit,
    onPlayerPositionChanged: (Int, Int?, String) -> Unit,
    onPlayerTeamChanged: (Int, Int?, ClubTeamSide) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (configuration.scoringMetric != SportEventIndividualScoringMetric.None) {
            ClubNextMatchFinishStatisticField(
                value = scoringText,
                label = configuration.scoringMetric.translatedLabel(),
                enabled = enabled,
                onValueChange = onScoringChanged
            )
        }
        if (configuration.assistsEnabled) {
            ClubNextMatchFinishStatisticField(
                value = assistsText,
                label = translatedString(TranslationKey.ClubsAssists),
                enabled = enabled,
                onValueChange = onAssistsChanged
            )
        }
        if (positions.isNotEmpty()) {
            // Position and team edits are forwarded with this player's id and guest ordinal, so
            // the caller can tell apart entries that share an id but differ in guest ordinal.
            ClubPositionSelector(
                positions,
                player.position,
                { onPlayerPositionChanged(player.id, player.guestOrdinal, it) },
                Modifier.weight(1f),
                compactPosition,
                enabled
            )
        }
        if (showTeam) {
            ClubTeamSelector(
                teams,
                player.teamSide,
                player.teamName,
                player.teamColorHex,
                { onPlayerTeamChanged(player.id, player.guestOrdinal, it) },
                Modifier.weight(1f),
                true,
                enabled
            )
        }
    }
}

/**
 * Renders a small numeric box for one statistic. The displayed value always comes from the
 * caller's text state.
 */
@Composable
private fun ClubNextMatchFinishStatisticField(
    value: String,
    label: String,
    enabled: Boolean,
    onValueChange: (String) -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme

    Surface(
        modifier = Modifier
            .width(48.dp)
            .height(32.dp)
            .semantics { contentDescription = label },
        shape = RoundedCornerShape(6.dp),
        color = colorScheme.surface,
        border = BorderStroke(1.dp, colorScheme.outline)
    ) {
        BasicTextField(
            value = value,
            onValueChange = { candidate ->
                if (candidate.length <= 3 && candidate.all { it.isDigit() }) {
                    onValueChange(candidate)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp),
            enabled = enabled,
            textStyle = MaterialTheme.typography.bodySmall.copy(
                color = colorScheme.onSurface,
                textAlign = TextAlign.Center
            ),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            cursorBrush = SolidColor(colorScheme.primary),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // While the box is empty it shows the label's first character as a hint, for
                    // example "G" for a label "Goals"; the hint disappears with the first digit.
                    if (value.isEmpty()) {
                        Text(
                            text = label.take(1),
                            style = MaterialTheme.typography.labelSmall,
                            color = colorScheme.onSurfaceVariant
                        )
                    }
                    innerTextField()
                }
            }
        )
    }
}

@Composable
private fun ClubNextMatchFinishConfirmLabel() {
    // Confirm label, sharing its translation key with the dialog title.
    Text(translatedString(TranslationKey.ClubsNextMatchFinish))
}

@Composable
private fun ClubNextMatchFinishDismissLabel() {
    // Uses the common cancel string resource instead of a club-specific translation key.
    Text(stringResource(Res.string.common_cancel))
}

@Composable
private fun ClubNextMatchFinishTitle() {
    // Dialog title, with the same text as the confirm button.
    Text(translatedString(TranslationKey.ClubsNextMatchFinish))
}
