/*
 * Renders a club's next match as a summary card with edit and delete actions, and as sectioned
 * player lists whose rows adapt to the available width. ClubNextMatchPlayerList measures its width
 * and picks a minimum width for the full row from the section's visible columns.
 * ClubNextMatchPlayerListContent then draws each player with either the compact row or the full
 * row. Both rows build their cells from the same helpers: display name, status icons, and the
 * position and team selectors. Edits go back through callbacks that carry a user id, a guest
 * ordinal and the chosen value. The only state kept here is local remembered flags for open menus,
 * the delete dialog and label fit.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.Dp
import androidx.compose.material.icons.filled.Delete
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatch
import kotlinx.datetime.TimeZone
import org.jetbrains.compose.resources.stringResource
import pririvik.composeapp.generated.resources.*
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.filled.Delete
import com.elvorix.pririvik.core.designsystem.component.SelectableText
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.location.presentation.visibleTimeZoneId
import androidx.compose.foundation.layout.BoxWithConstraints
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPosition
import com.elvorix.pririvik.features.clubs.domain.ClubRoundTeam
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPlayer
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.elvorix.pririvik.R
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPendingKind
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileIconSlot
import androidx.compose.foundation.layout.height
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import com.elvorix.pririvik.core.designsystem.color.contrastingColor
import com.elvorix.pririvik.core.designsystem.color.toColor
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchAttendanceStatus


/**
 * Compact rows split the space left beside the status column between position and team by these
 * weights, 0.9 to 1.1. Because they are applied with fill = false, each cell can stay narrower
 * than its share and is also capped by its max width.
 */
private const val ClubNextMatchCompactPositionWeight = 0.9f
private const val ClubNextMatchCompactTeamWeight = 1.1f
/**
 * In the full row the player column and the position column share the free space in a 0.95 to 1.35
 * ratio, so the position column gets a little more than half.
 */
private const val ClubNextMatchPlayerColumnWeight = 0.95f
private const val ClubNextMatchPositionColumnWeight = 1.35f

private val ClubNextMatchFourColumnsMinWidth = 768.dp
private val ClubNextMatchThreeColumnsMinWidth = 572.dp
private val ClubNextMatchTwoColumnsMinWidth = 376.dp
/**
 * Row-mode thresholds: below the value matched for a section's visible columns,
 * ClubNextMatchPlayerList switches its rows to the compact layout. Sections with more columns need
 * more width: position, team and confirmation need 560dp, while a bare name line needs only 240dp.
 */
private val ClubNextMatchFullLineWithConfirmationCompactMinWidth = 560.dp
private val ClubNextMatchFullLineCompactMinWidth = 420.dp
private val ClubNextMatchOpenLineWithConfirmationCompactMinWidth = 460.dp
private val ClubNextMatchOpenLineWithDateCompactMinWidth = 360.dp
private val ClubNextMatchOpenLineCompactMinWidth = 320.dp
private val ClubNextMatchTeamLineWithConfirmationCompactMinWidth = 420.dp
private val ClubNextMatchTeamLineCompactMinWidth = 300.dp
private val ClubNextMatchNameLineCompactMinWidth = 240.dp
/**
 * Fixed width of the colored position-category cell at the start of a row, so the names line up
 * across rows.
 */
private val ClubNextMatchCategoryColumnWidth = 32.dp
/**
 * Footprint of each small action slot (profile icon, injury icon, delete button). Empty slots are
 * filled with spacers of this same size so icons stay aligned from row to row.
 */
private val ClubNextMatchParticipantActionSize = 24.dp
private val ClubNextMatchProfileIconSize = 20.dp
internal val ClubNextMatchDeleteIconSize = 18.dp
private val FlagPadding = 4.dp

/**
 * Maps 0 to null and leaves every other value as it is, so 0 gives null while 7 and -2 come back
 * unchanged. Compact rows use it to report a guest (id 0) to callbacks as a missing user id next
 * to its guest ordinal.
 */
private fun Int.zeroToNull(): Int? = takeIf { it != 0 }

/**
 * Shared delete icon whose content description is the common delete string. The caller picks its
 * size, for example 24dp in the summary card.
 */
@Composable
internal fun DeleteActionIcon(size: Dp) {
    Icon(Icons.Filled.Delete, contentDescription = stringResource(Res.string.common_delete), modifier = Modifier.size(size))
}
private val ClubNextMatchInjuryIconSize = 20.dp
/**
 * 24dp + 4dp spacing + 24dp: the width of the two slots drawn by ClubNextMatchStatusActions, so a
 * fixed column of this width holds both icons.
 */
private val ClubNextMatchStatusActionsColumnWidth = 52.dp
/**
 * Width of the confirmation column when it shows date and time. The date-only width below is
 * narrower because it holds less text.
 */
private val ClubNextMatchConfirmationDateColumnWidth = 122.dp
private val ClubNextMatchConfirmationDateOnlyColumnWidth = 78.dp
private val ClubNextMatchTeamColumnWidth = 140.dp
private val ClubNextMatchCompactTeamColumnMaxWidth = 72.dp
private val ClubNextMatchCompactPositionMaxWidth = 112.dp
private val ClubNextMatchCompactTeamMaxWidth = 150.dp
private val ClubNextMatchPositionColumnMaxWidth = 160.dp
private val ClubNextMatchCompactPositionColumnWidth = 52.dp
/**
 * Compact rows can use the single-line layout only at this width or more. Below it they stack the
 * cells.
 */
private val ClubNextMatchCompactSingleLineMinWidth = 300.dp
private val ClubNextMatchCompactSelectorHeight = 30.dp

/**
 * Formats a confirmation timestamp string for display. With dateOnly it calls the UTC short-date
 * formatter; otherwise it calls the short date-time formatter. Both get the same language and
 * zone, and the zone defaults to the system zone at call time.
 */
fun nextMatchConfirmationDateText(
    confirmationDate: String,
    dateOnly: Boolean,
    language: AppLanguage,
    timeZone: TimeZone = TimeZone.currentSystemDefault(),
): String = if (dateOnly) {
    confirmationDate.toLocalizedUtcShortDateText(language = language, timeZone = timeZone)
} else {
    confirmationDate.toLocalizedShortDateTimeText(language = language, timeZone = timeZone)
}

/**
 * Summary card for the next match, showing a calendar icon, title, details and notes. When the
 * user may manage the match, edit and delete buttons sit at the end; delete asks for confirmation
 * before onRoundDeleted runs.
 */
@Composable
fun ClubNextMatchSummary(
    nextMatch: ClubNextMatch,
    canManageNextMatch: Boolean,
    isSaving: Boolean,
    onRoundEditSelected: (ClubNextMatch) -> Unit,
    onRoundDeleted: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val translationManager = LocalTranslationManager.current
    // Collected as state so the localized date is formatted again when the app language changes.
    val currentLanguage by translationManager.currentLanguage.collectAsState()
    // Null entries are dropped, so a match with only a location shows just that. The date is
    // localized, while the time and location are shown as given.
    val details = listOfNotNull(
        nextMatch.date?.toLocalizedShortDateText(currentLanguage),
        nextMatch.time,
        nextMatch.location,
    )
    val notes = nextMatch.notes
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.Top) {
                Icon(
                    Icons.Filled.CalendarToday,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onPrimaryContainer,
                )
                Spacer(modifier = Modifier.width(10.dp))
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(text = stringResource(Res.string.club_next_match_title), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Draws the "|" separator only before the second and later items, so one
                        // detail has no separator and three details get two.
                        details.forEachIndexed { index, item ->
                            if (index > 0) {
                                Text(text = "|", style = MaterialTheme.typography.bodyMedium)
                            }
                            Text(text = item, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    // Notes are capped at two lines with an ellipsis. A null notes value draws
                    // nothing, but an empty string still produces a Text.
                    notes?.let {
                        Text(
                            text = it,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            // Edit and delete are offered only to managers, and both are disabled while a save is
            // in progress.
            if (canManageNextMatch) {
                Row(verticalAlignment = Alignment.Top) {
                    // Dialog flag held inside this branch, so it exists only while the management
                    // actions are composed and starts false each time they reappear.
                    var showDeleteConfirm by remember { mutableStateOf(false) }
                    IconButton(
                        onClick = { onRoundEditSelected(nextMatch) },
                        enabled = !isSaving,
                    ) {
                        Icon(Icons.Filled.Edit, contentDescription = stringResource(Res.string.common_edit))
                    }
                    // Delete only opens the confirmation dialog. The callback runs from the
                    // dialog's confirm button, which closes the dialog first and is also disabled
                    // while saving. The cancel button is not disabled while saving.
                    IconButton(
                        onClick = { showDeleteConfirm = true },
                        enabled = !isSaving,
                    ) {
                        DeleteActionIcon(size = 24.dp)
                    }
                    if (showDeleteConfirm) {
                        AlertDialog(
                            onDismissRequest = { showDeleteConfirm = false },
                            title = { Text(stringResource(Res.string.club_next_match_delete_title)) },
                            text = { Text(stringResource(Res.string.club_next_match_delete_body)) },
                            confirmButton = {
                                TextButton(
                                    onClick = {
                                        showDeleteConfirm = false
                                        onRoundDeleted()
                                    },
                                    enabled = !isSaving,
                                ) { Text(stringResource(Res.string.common_delete)) }
                            },
                            dismissButton = {
                                TextButton(onClick = { showDeleteConfirm = false }) {
                                    Text(stringResource(Res.string.common_cancel))
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

// Lays out the summary of a club's next match: its round, details, time zone and notes,
// plus edit and delete buttons for users who can manage it.
@Composable
internal fun clubNextMatchSummaryContent(
    canManageNextMatch: Boolean,
    nextMatch: ClubNextMatch,
    details: List<String>,
    notes: String?,
    isSaving: Boolean,
    onRoundEditSelected: (ClubNextMatch) -> Unit,
    onRoundDeleted: () -> Unit
) {
    // Action buttons are drawn over the text column at the top end of this Box instead of beside
    // it in a Row.
    Box(
        modifier = Modifier.fillMaxWidth().padding(PririVikTheme.tokens.spacing.md),
        contentAlignment = Alignment.TopStart
    ) {
        // Reserves 72dp at the end when actions are shown: two 32dp buttons plus 2dp spacing take
        // 66dp, which keeps text from running under them.
        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(end = if (canManageNextMatch) 72.dp else 0.dp),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = translatedString(
                    key = TranslationKey.AgendaRoundFormat,
                    mapOf("round" to nextMatch.round.toString())
                ),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            // Details are joined with " · " into one Text of up to two lines, and nothing is drawn
            // when the list is empty.
            if (details.isNotEmpty()) {
                Text(
                    text = details.joinToString(" · "),
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The zone label needs both a date and a time, and visibleTimeZoneId must return
            // non-null; otherwise no zone line is shown.
            if (nextMatch.date != null && nextMatch.time != null) {
                visibleTimeZoneId(nextMatch.timeZoneId)?.let { timeZone ->
                    Text(text = timeZone, style = MaterialTheme.typography.bodySmall)
                }
            }
            if (!notes.isNullOrBlank()) {
                SelectableText(
                    text = notes,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        if (canManageNextMatch) {
            Row(
                modifier = Modifier.align(Alignment.TopEnd),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = { onRoundEditSelected(nextMatch) },
                    modifier = Modifier.size(32.dp),
                    enabled = !isSaving
                ) {
                    Icon(
                        imageVector = Icons.Filled.Edit,
                        contentDescription = translatedString(TranslationKey.AgendaEditSportEvent)
                    )
                }
                // Unlike ClubNextMatchSummary, this delete button calls onRoundDeleted directly,
                // with no confirmation step.
                IconButton(
                    onClick = onRoundDeleted,
                    modifier = Modifier.size(32.dp),
                    enabled = !isSaving
                ) {
                    Icon(
                        imageVector = Icons.Filled.Delete,
                        contentDescription = translatedString(TranslationKey.AgendaDeleteSportEvent)
                    )
                }
            }
        }
    }
}

/**
 * Entry point for one player section. It reads the available width, decides between compact and
 * full rows, and passes the section's flags and callbacks down unchanged.
 */
@Composable
internal fun ClubNextMatchPlayerList(
    section: ClubNextMatchPlayerSection,
    positions: List<ClubNextMatchPosition>,
    teams: List<ClubRoundTeam>,
    canManage: Boolean,
    currentUserId: Int?,
    sportId: Int? = null,
    onPlayerPositionChanged: (Int?, Int?, String?) -> Unit,
    onPlayerTeamChanged: (Int?, Int?, ClubTeamSide?) -> Unit,
    onPlayerRemoved: (Int?, Int?) -> Unit,
    modifier: Modifier = Modifier
) {
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // Derived from the whole section, so if one player has a confirmation date, every full row
        // reserves the date column, even rows with no date.
        val showConfirmationDate = section.players.any { player -> player.confirmationDate != null }
        // Narrower than this width, the rows switch to the compact layout.
        val compactMinWidth = when {
            section.showPosition && section.showTeam && showConfirmationDate -> ClubNextMatchFullLineWithConfirmationCompactMinWidth
            section.showPosition && section.showTeam -> ClubNextMatchFullLineCompactMinWidth
            section.showPosition && showConfirmationDate && section.confirmationDateOnly -> ClubNextMatchOpenLineWithDateCompactMinWidth
            section.showPosition && showConfirmationDate -> ClubNextMatchOpenLineWithConfirmationCompactMinWidth
            section.showPosition -> ClubNextMatchOpenLineCompactMinWidth
            section.showTeam && showConfirmationDate -> ClubNextMatchTeamLineWithConfirmationCompactMinWidth
            section.showTeam -> ClubNextMatchTeamLineCompactMinWidth
            else -> ClubNextMatchNameLineCompactMinWidth
        }
        // maxWidth comes from BoxWithConstraints, so this is re-evaluated whenever the parent's
        // width constraint changes.
        val compact = maxWidth < compactMinWidth
        // Single-line compact rows need position shown, no team, date-only confirmation and at
        // least 300dp. Example: at 330dp such a section is below its 360dp threshold, so it is
        // compact, and 330dp passes the 300dp bound, so rows use one line. At 290dp they stack
        // instead.
        val compactSingleLine = compact &&
                section.showPosition &&
                !section.showTeam &&
                showConfirmationDate &&
                section.confirmationDateOnly &&
                maxWidth >= ClubNextMatchCompactSingleLineMinWidth
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        ) {
            ClubNextMatchPlayerListContent(
                players = section.players,
                section = section,
                compact = compact,
                positions = positions,
                teams = teams,
                canManage = canManage,
                canManageLineup = section.canManageLineup,
                canEditOwnPosition = section.canEditOwnPosition,
                currentUserId = currentUserId,
                sportId = sportId,
                showPosition = section.showPosition,
                showTeam = section.showTeam,
                confirmationDateOnly = section.confirmationDateOnly,
                compactSingleLine = compactSingleLine,
                onPlayerPositionChanged = onPlayerPositionChanged,
                onPlayerTeamChanged = onPlayerTeamChanged,
                onPlayerRemoved = onPlayerRemoved,
                showConfirmationDate = showConfirmationDate
            )
        }
    }
}

// Section header with its icon and player count, followed by one row per player.
@Composable
private fun ClubNextMatchPlayerListContent(
    players: List<ClubNextMatchPlayer>,
    section: ClubNextMatchPlayerSection,
    compact: Boolean,
    positions: List<ClubNextMatchPosition>,
    teams: List<ClubRoundTeam>,
    canManage: Boolean,
    canManageLineup: Boolean,
    canEditOwnPosition: Boolean,
    currentUserId: Int?,
    sportId: Int?,
    showPosition: Boolean,
    showTeam: Boolean,
    showConfirmationDate: Boolean,
    confirmationDateOnly: Boolean,
    compactSingleLine: Boolean,
    onPlayerPositionChanged: (Int?, Int?, String?) -> Unit,
    onPlayerTeamChanged: (Int?, Int?, ClubTeamSide?) -> Unit,
    onPlayerRemoved: (Int?, Int?) -> Unit
) {
    Column(
        modifier = Modifier.padding(PririVikTheme.tokens.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)
    ) {
        // Header with the section icon tinted in the section color and the title with its player
        // count, for example "Title (3)".
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)
        ) {
            Icon(
                imageVector = section.icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = section.color
            )
            Text(
                text = "${section.title} (${players.size})",
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Every player in the section uses the same mode. The removal right passed down is
        // canManage narrowed by section.allowRemoval, but rows also offer removal when
        // player.canRemove is true.
        players.forEach { player ->
            if (compact) ClubNextMatchCompactPlayerRow(
                player = player,
                positions = positions,
                teams = teams,
                canManage = canManage && section.allowRemoval,
                canManageLineup = canManageLineup,
                canEditOwnPosition = canEditOwnPosition,
                currentUserId = currentUserId,
                sportId = sportId,
                showPosition = showPosition,
                showTeam = showTeam,
                confirmationDateOnly = confirmationDateOnly,
                singleLine = compactSingleLine,
                onPlayerPositionChanged = onPlayerPositionChanged,
                onPlayerTeamChanged = onPlayerTeamChanged,
                onPlayerRemoved = onPlayerRemoved
            ) else ClubNextMatchPlayerRow(
                player = player,
                positions = positions,
                teams = teams,
                canManage = canManage && section.allowRemoval,
                canManageLineup = canManageLineup,
                canEditOwnPosition = canEditOwnPosition,
                currentUserId = currentUserId,
                sportId = sportId,
                showPosition = showPosition,
                showTeam = showTeam,
                showConfirmationDate = showConfirmationDate,
                confirmationDateOnly = confirmationDateOnly,
                onPlayerPositionChanged = onPlayerPositionChanged,
                onPlayerTeamChanged = onPlayerTeamChanged,
                onPlayerRemoved = onPlayerRemoved
            )
        }
    }
}

/**
 * Compact player row with three layouts. The single-line layout puts every cell in one Row. When
 * the team is shown, the row becomes a Column with a name line, a line of status, position and
 * team cells, and the date. Otherwise it is a Row whose middle column stacks the name, attribution
 * and a line of status, position and date. Each branch returns early, so only one is drawn.
 */
@Composable
private fun ClubNextMatchCompactPlayerRow(
    player: ClubNextMatchPlayer,
    positions: List<ClubNextMatchPosition>,
    teams: List<ClubRoundTeam>,
    canManage: Boolean,
    canManageLineup: Boolean,
    canEditOwnPosition: Boolean,
    currentUserId: Int?,
    sportId: Int?,
    showPosition: Boolean,
    showTeam: Boolean,
    confirmationDateOnly: Boolean,
    singleLine: Boolean,
    onPlayerPositionChanged: (Int?, Int?, String) -> Unit,
    onPlayerTeamChanged: (Int?, Int?, ClubTeamSide) -> Unit,
    onPlayerRemoved: (Int?, Int?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Id 0 marks a guest. Guests get no "added by" line here and an empty no-position placeholder.
    val isGuest = player.id == 0
    val playerName = clubNextMatchPlayerDisplayName(player)
    val responsible = if (isGuest) null else player.invitedByDisplayName
    // The attribution text depends on pendingKind: an Invitation uses the guest-of format and
    // anything else uses the added-by format, each with the inviter's name as "user".
    val responsibleText = responsible?.let {
        translatedString(
            if (player.pendingKind == ClubNextMatchPendingKind.Invitation) {
                TranslationKey.ClubsNextMatchGuestOfFormat
            } else {
                TranslationKey.ClubsNextMatchAddedByFormat
            },
            mapOf("user" to it),
        )
    }
    val missingPositionText = if (isGuest) "" else translatedString(TranslationKey.ClubsRoundsNoPosition)
    // Compact rows show the short position code, while full rows show the translated position
    // name.
    val positionCode = translatedPositionValue(player.positionTranslationKey, player.position, missingPositionText)
    val categoryLabel = translatedPositionCategory(
        player.positionTranslationKey,
        player.positionCategoryAbbreviation,
        player.positionCategory,
        missingPositionText,
    )
    val translationManager = LocalTranslationManager.current
    val language = translationManager.currentLanguage.collectAsState()
    // Only players with a confirmation date get a label; the others leave the slot out in compact
    // layouts.
    val confirmationDateLabel = player.confirmationDate?.let {
        nextMatchConfirmationDateText(it, confirmationDateOnly, language.value)
    }
    // Lineup managers may edit any participant; others only their own position.
    val canEditParticipantPositionForDialog = (player.id > 0 || player.guestOrdinal != null) &&
        (canManageLineup || canEditOwnPosition && player.id == currentUserId)
    // Team label fallback: the player's own teamName, then the name of the round team on the
    // player's side, then the translated side title. It is null only when the player has neither a
    // team name nor a side.
    val displayTeamName = player.teamName ?: player.teamSide?.let { side -> teams.firstOrNull { it.side == side }?.name ?: translatedString(side.titleKey()) }
    val responsiveBodySmall = MaterialTheme.typography.bodySmall
    val responsiveLabelSmall = MaterialTheme.typography.labelSmall
    // In the single-line layout the row holds category, name with attribution and status, then
    // position, date and delete, all in one Row. Name and attribution are joined with " · " and
    // ellipsized together.
    if (singleLine) {
        Row(
            modifier = modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            PositionCategoryCell(
                text = categoryLabel,
                colorHex = player.positionColorHex,
                modifier = Modifier
                    .width(ClubNextMatchCategoryColumnWidth),
            )
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = listOfNotNull(playerName, responsibleText).joinToString(" · "),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = responsiveBodySmall,
                )
                ClubNextMatchStatusActions(
                    player = player,
                    sportId = sportId,
                )
            }
            // The selector needs both edit rights and at least one position. Otherwise the
            // position code is shown as plain centered text in the same fixed width.
            if (canEditParticipantPositionForDialog && positions.isNotEmpty()) {
                ClubPositionSelector(
                    positions = positions,
                    selectedPosition = player.position,
                    onSelected = { value -> onPlayerPositionChanged(player.id.zeroToNull(), player.guestOrdinal, value) },
                    modifier = Modifier.width(ClubNextMatchCompactPositionColumnWidth),
                    enabled = true,
                )
            } else {
                ClubNextMatchCompactValue(
                    text = positionCode,
                    modifier = Modifier.width(ClubNextMatchCompactPositionColumnWidth),
                    textAlign = TextAlign.Center,
                )
            }
            // The date cell uses the date-only width. The single-line layout is chosen only for
            // date-only sections, so the narrow column fits.
            confirmationDateLabel?.let {
                ClubNextMatchCompactValue(
                    text = it,
                    modifier = Modifier.width(ClubNextMatchConfirmationDateOnlyColumnWidth),
                    textAlign = TextAlign.End,
                )
            }
            // Removal needs manager rights for this section or the player's own canRemove flag. It
            // also needs a real target: a positive user id or a guest ordinal.
            if ((canManage || player.canRemove) && !(player.id <= 0 && player.guestOrdinal == null)) {
                IconButton(onClick = { onPlayerRemoved(player.id.zeroToNull(), player.guestOrdinal) }, modifier = Modifier.size(ClubNextMatchParticipantActionSize)) {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = stringResource(id = R.string.delete),
                        modifier = Modifier.size(ClubNextMatchDeleteIconSize),
                    )
                }
            }
        }
        return
    }

    // Team layout: a Column whose first Row holds category, name block, optional status and
    // delete. The second Row holds status and position (when position is shown) and the team cell.
    // The confirmation date comes last on its own line, aligned to the end.
    if (showTeam) {
        Column(
            modifier = modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            if (showPosition) {
                PositionCategoryCell(
                    text = categoryLabel,
                    colorHex = player.positionColorHex,
                    modifier = Modifier
                        .width(ClubNextMatchCategoryColumnWidth),
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = playerName,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = responsiveBodySmall,
                )
                responsibleText?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = responsiveLabelSmall,
                    )
                }
            }
            // Without a position column the status icons sit next to the name on the first line.
            // With one they move to the second line in a fixed 52dp column.
            if (!showPosition) {
                ClubNextMatchStatusActions(
                    player = player,
                    sportId = sportId,
                )
            }
            if ((canManage || player.canRemove) && !(player.id <= 0 && player.guestOrdinal == null)) {
                IconButton(onClick = { onPlayerRemoved(player.id.zeroToNull(), player.guestOrdinal) }, modifier = Modifier.size(ClubNextMatchParticipantActionSize)) {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = stringResource(id = R.string.delete),
                        modifier = Modifier.size(ClubNextMatchDeleteIconSize),
                    )
                }
            }
        }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
            if (showPosition) {
                ClubNextMatchStatusActions(
                    player = player,
                    sportId = sportId,
                    modifier = Modifier.width(ClubNextMatchStatusActionsColumnWidth),
                )
                if (canEditParticipantPositionForDialog && positions.isNotEmpty()) {
                    ClubPositionSelector(
                        positions = positions,
                        selectedPosition = player.position,
                        onSelected = { value -> onPlayerPositionChanged(player.id.zeroToNull(), player.guestOrdinal, value) },
                        modifier = Modifier
                            .weight(ClubNextMatchCompactPositionWeight, fill = false)
                            .widthIn(max = ClubNextMatchCompactPositionMaxWidth),
                        enabled = true,
                    )
                } else {
                    ClubNextMatchCompactValue(
                        text = positionCode,
                        modifier = Modifier
                            .weight(ClubNextMatchCompactPositionWeight, fill = false)
                            .widthIn(max = ClubNextMatchCompactPositionMaxWidth),
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // Team cell capped at 150dp. Lineup managers get the selector for users and guests;
            // everyone else sees the team as a colored label, or nothing when there is no team.
            Box(
                modifier = Modifier
                    .weight(ClubNextMatchCompactTeamWeight, fill = false)
                    .widthIn(max = ClubNextMatchCompactTeamMaxWidth),
                contentAlignment = Alignment.TopStart,
            ) {
                if (canManageLineup && (player.id > 0 || player.guestOrdinal != null)) {
                    ClubTeamSelector(
                        teams = teams,
                        selectedTeam = player.teamSide,
                        teamName = player.teamName,
                        teamColorHex = player.teamColorHex,
                        onSelected = { side -> onPlayerTeamChanged(player.id.zeroToNull(), player.guestOrdinal, side) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = true,
                    )
                } else if (displayTeamName != null) {
                    PositionCategoryCell(
                        text = displayTeamName,
                        colorHex = player.teamColorHex,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            }
            // The date takes the full width below both lines, so long date-time text can use the
            // whole row.
            confirmationDateLabel?.let {
                ClubNextMatchCompactValue(
                    text = it,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.End,
                )
            }
        }
        return
    }

    // Layout without team: the category cell and a weighted column holding name, attribution and a
    // line of status, position and date. The trailing status slot and delete button follow. Cells
    // are top-aligned because the middle column can have several lines.
    Row(
        modifier = modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        if (showPosition) {
            PositionCategoryCell(
                text = categoryLabel,
                colorHex = player.positionColorHex,
                modifier = Modifier
                    .width(ClubNextMatchCategoryColumnWidth),
            )
        }
        Column(
            modifier = Modifier.weight(ClubNextMatchPlayerColumnWeight),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = playerName,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = responsiveBodySmall,
            )
            responsibleText?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = responsiveLabelSmall,
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
            // When the position column is shown, the status icons move into this inner line. The
            // trailing status call below covers the case without position, so the icons appear
            // once in either case.
            if (showPosition) {
                ClubNextMatchStatusActions(
                    player = player,
                    sportId = sportId,
                    modifier = Modifier.width(ClubNextMatchStatusActionsColumnWidth),
                )
                if (canEditParticipantPositionForDialog && positions.isNotEmpty()) {
                    ClubPositionSelector(
                        positions = positions,
                        selectedPosition = player.position,
                        onSelected = { value -> onPlayerPositionChanged(player.id.zeroToNull(), player.guestOrdinal, value) },
                        modifier = Modifier.width(ClubNextMatchCompactPositionColumnWidth),
                        enabled = true,
                    )
                } else {
                    ClubNextMatchCompactValue(
                        text = positionCode,
                        modifier = Modifier.width(ClubNextMatchCompactPositionColumnWidth),
                    )
                }
            }
            // The date takes the weight left on the line and aligns to the end, pushing it to the
            // right edge of the column.
            confirmationDateLabel?.let {
                ClubNextMatchCompactValue(
                    text = it,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.End,
                )
            }
            if (showTeam) {
                if (canManageLineup && (player.id > 0 || player.guestOrdinal != null)) {
                    ClubTeamSelector(
                        teams = teams,
                        selectedTeam = player.teamSide,
                        teamName = player.teamName,
                        teamColorHex = player.teamColorHex,
                        onSelected = { side -> onPlayerTeamChanged(player.id.zeroToNull(), player.guestOrdinal, side) },
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .widthIn(max = ClubNextMatchCompactTeamColumnMaxWidth),
                        enabled = true,
                    )
                } else if (displayTeamName != null) {
                    PositionCategoryCell(
                        text = displayTeamName,
                        colorHex = player.teamColorHex,
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .widthIn(max = ClubNextMatchCompactTeamColumnMaxWidth),
                    )
                }
            }
            }
        }
        // Status icons go at the row's end only when no position line carries them.
        if (!showPosition) {
            ClubNextMatchStatusActions(
                player = player,
                sportId = sportId,
            )
        }
        if ((canManage || player.canRemove) && !(player.id <= 0 && player.guestOrdinal == null)) {
            IconButton(onClick = { onPlayerRemoved(player.id.zeroToNull(), player.guestOrdinal) }, modifier = Modifier.size(ClubNextMatchParticipantActionSize)) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = stringResource(id = R.string.delete),
                    modifier = Modifier.size(ClubNextMatchDeleteIconSize),
                )
            }
        }
    }
}

/**
 * Reads the current value of a language State without collecting it.
 */
private fun readCurrentLanguage(
  currentLanguage: State<AppLanguage>,
): AppLanguage = currentLanguage.value

/**
 * One-line small label in the muted text color. softWrap = false together with the ellipsis keeps
 * narrow cells to a single truncated line.
 */
@Composable
private fun ClubNextMatchCompactValue(
  text: String,
  modifier: Modifier = Modifier,
  textAlign: TextAlign = TextAlign.Start,
) {
  Text(
    text = text,
    modifier = modifier,
    style = MaterialTheme.typography.labelSmall,
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    maxLines = 1,
    overflow = TextOverflow.Ellipsis,
    softWrap = false,
    textAlign = textAlign,
  )
}

/**
 * Full-width player row laid out as fixed and weighted columns. It holds the category, name with
 * attribution and status, position, confirmation date and team, then trailing status and delete.
 * Empty slots are filled with spacers so the columns line up across rows.
 */
@Composable
private fun ClubNextMatchPlayerRow(
    player: ClubNextMatchPlayer,
    positions: List<ClubNextMatchPosition>,
    teams: List<ClubRoundTeam>,
    canManage: Boolean,
    canManageLineup: Boolean,
    canEditOwnPosition: Boolean,
    currentUserId: Int?,
    sportId: Int?,
    showPosition: Boolean,
    showTeam: Boolean,
    showConfirmationDate: Boolean,
    confirmationDateOnly: Boolean,
    onPlayerPositionChanged: (Int?, Int?, String?) -> Unit,
    onPlayerTeamChanged: (Int?, Int?, ClubTeamSide?) -> Unit,
    onPlayerRemoved: (Int?, Int?) -> Unit,
    modifier: Modifier = Modifier
) {
    // Guest participants have no user id of their own.
    val isGuestParticipant = player.id == 0
    // The display name helper turns a guest with a known inviter into an anonymous "guest of"
    // label.
    val playerName = clubNextMatchPlayerDisplayName(player)
    // The attribution line is skipped for guests and for players without an inviter. Otherwise its
    // wording follows pendingKind, as in the compact row.
    val participantAttributionName = player.invitedByDisplayName
        ?.takeUnless { isGuestParticipant }
        ?.let { responsibleUser ->
            translatedString(
                if (player.pendingKind == ClubNextMatchPendingKind.Invitation) {
                    TranslationKey.ClubsNextMatchGuestOfFormat
                } else {
                    TranslationKey.ClubsNextMatchAddedByFormat
                },
                mapOf("user" to responsibleUser)
            )
        }
    // Guests get an empty fallback so a missing position shows as blank, while members get the
    // translated no-position text.
    val noPositionText = if (isGuestParticipant) {
        ""
    } else {
        translatedString(TranslationKey.ClubsRoundsNoPosition)
    }
    val positionName = translatedPositionName(
        player.positionTranslationKey,
        player.positionName,
        player.position,
        noPositionText
    )
    val positionCategory = translatedPositionCategory(
        player.positionTranslationKey,
        player.positionCategoryAbbreviation,
        player.positionCategory,
        noPositionText
    )
    val languageManager = LocalTranslationManager.current
    val currentLanguage by languageManager.currentLanguage.collectAsState()
    val confirmationDateDisplay = player.confirmationDate?.let { date ->
        nextMatchConfirmationDateText(date, confirmationDateOnly, currentLanguage)
    }
    // The position can be edited by lineup managers, or by the signed-in user on their own row
    // when the section allows it. The target must be a user with a positive id or a guest with an
    // ordinal.
    val canEditPosition = (player.id > 0 || player.guestOrdinal != null) &&
        (canManageLineup || (canEditOwnPosition && currentUserId != null && player.id == currentUserId))

    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showPosition) {
            PositionCategoryCell(
                positionCategory,
                player.positionColorHex,
                modifier = Modifier.width(ClubNextMatchCategoryColumnWidth)
            )
        }
        Row(
            modifier = Modifier
                .weight(ClubNextMatchPlayerColumnWeight),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = playerName,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                participantAttributionName?.let { name ->
                    Text(
                        text = name,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // With a position column, the status icons sit right after the name. Without one they
            // move to the end of the row.
            if (showPosition) {
                ClubNextMatchStatusActions(
                    player = player,
                    sportId = sportId
                )
            }
        }
        if (showPosition) {
            if (canEditPosition && positions.isNotEmpty()) {
                // The lambda is remembered per player and callback, so the selector keeps the same
                // instance across recompositions until either changes. The raw player.id is passed
                // here, so a guest arrives with id 0 and its ordinal.
                ClubPositionSelector(
                    positions,
                    player.position,
                    remember(player, onPlayerPositionChanged) {
                        { selectedPosition: String ->
                            onPlayerPositionChanged(player.id, player.guestOrdinal, selectedPosition)
                        }
                    },
                    Modifier
                        .weight(ClubNextMatchPositionColumnWeight)
                        .widthIn(max = ClubNextMatchPositionColumnMaxWidth)
                )
            } else {
                // Read-only position name in the same weighted, capped column as the selector, so
                // rows with and without edit rights line up.
                Text(
                    text = positionName,
                    modifier = Modifier
                        .weight(ClubNextMatchPositionColumnWeight)
                        .widthIn(max = ClubNextMatchPositionColumnMaxWidth),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // Driven by the section flag, not the player: a row without a date still reserves the
        // column with a spacer. Example: in a date-only section a blank 78dp keeps the team column
        // aligned.
        if (showConfirmationDate) {
            when (confirmationDateDisplay) {
                null -> Spacer(
                    modifier = Modifier.width(
                        if (confirmationDateOnly) {
                            ClubNextMatchConfirmationDateOnlyColumnWidth
                        } else {
                            ClubNextMatchConfirmationDateColumnWidth
                        }
                    )
                )
                else -> Text(
                    text = confirmationDateDisplay,
                    modifier = Modifier.width(
                        if (confirmationDateOnly) {
                            ClubNextMatchConfirmationDateOnlyColumnWidth
                        } else {
                            ClubNextMatchConfirmationDateColumnWidth
                        }
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.End
                )
            }
        }
        // Lineup managers get a 140dp team selector. Other users see a colored label, or a 140dp
        // spacer when the player has no side.
        if (showTeam) {
            if (
                canManageLineup &&
                (player.id > 0 || player.guestOrdinal != null)
            ) {
                ClubTeamSelector(
                    teams,
                    player.teamSide,
                    player.teamName,
                    player.teamColorHex,
                    remember(player, onPlayerTeamChanged) {
                        { selectedTeam: ClubTeamSide ->
                            onPlayerTeamChanged(player.id, player.guestOrdinal, selectedTeam)
                        }
                    },
                    Modifier.width(ClubNextMatchTeamColumnWidth)
                )
            } else {
                // The label falls back from the player's team name, to the round team on that
                // side, to the translated side title.
                when (val teamSide = player.teamSide) {
                    null -> Spacer(modifier = Modifier.width(ClubNextMatchTeamColumnWidth))
                    else -> PositionCategoryCell(
                        player.teamName
                            ?: teams.firstOrNull { team -> team.side == teamSide }?.name
                            ?: translatedString(teamSide.titleKey()),
                        player.teamColorHex,
                        modifier = Modifier.width(ClubNextMatchTeamColumnWidth)
                    )
                }
            }
        }
        if (!showPosition) {
            ClubNextMatchStatusActions(
                player = player,
                sportId = sportId
            )
        }
        // Same removal rule as the compact row, written as a positive condition. The button uses
        // the error tint and the remove-player text as its description.
        if ((canManage || player.canRemove) && (player.id > 0 || player.guestOrdinal != null)) {
            IconButton(
                onClick = remember(player, onPlayerRemoved) {
                    { onPlayerRemoved(player.id, player.guestOrdinal) }
                },
                modifier = Modifier.size(ClubNextMatchParticipantActionSize)
            ) {
                Icon(
                    imageVector = Icons.Filled.Delete,
                    contentDescription = translatedString(TranslationKey.ClubsRoundsRemovePlayerTitle),
                    tint = MaterialTheme.colorScheme.error,
                    modifier = Modifier.size(17.dp)
                )
            }
        }
    }
}

/**
 * Display name for a participant. A guest (id 0) with a non-blank inviter gets the anonymous
 * "guest of" format with the inviter as "user". Any other player, including a guest whose inviter
 * is missing or blank, shows displayName as is.
 */
@Composable
fun clubNextMatchPlayerDisplayName(
    player: ClubNextMatchPlayer
): String {
    val responsibleUser = player.invitedByDisplayName

    return if (player.id == 0 && !responsibleUser.isNullOrBlank()) {
        translatedString(
            TranslationKey.ClubsNextMatchAnonymousGuestOfFormat,
            mapOf("user" to responsibleUser)
        )
    } else {
        player.displayName
    }
}

/**
 * Up to two fixed 24dp slots, the public-profile icon and then the injury icon, aligned to the end
 * of the row.
 */
@Composable
fun ClubNextMatchStatusActions(
    player: ClubNextMatchPlayer,
    sportId: Int?,
    modifier: Modifier = Modifier,
    reserveEmptySlots: Boolean = false
) {
    // The profile link appears only for people outside the current club who have a public profile,
    // so members never get it.
    val showPublicProfile = !player.isCurrentClubMember && player.hasPublicProfile
    val showInjury = player.isInjured

    // Nothing to show and no space to keep: render no row at all.
    if (!reserveEmptySlots && !showPublicProfile && !showInjury) {
        return
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The profile slot receives the player's id and the sport id, which may be null.
        if (showPublicProfile) {
            PublicUserProfileIconSlot(
                userId = player.id,
                sportId = sportId,
                visible = true,
                iconSize = ClubNextMatchProfileIconSize,
                modifier = Modifier.size(ClubNextMatchParticipantActionSize)
            )
        } else {
            Spacer(modifier = Modifier.size(ClubNextMatchParticipantActionSize))
        }

        if (showInjury) {
            ClubNextMatchInjuryIndicator()
        } else {
            Spacer(modifier = Modifier.size(ClubNextMatchParticipantActionSize))
        }
    }
}

/**
 * Injury icon centered in a 24dp box, so it takes the same space as the spacer it replaces.
 */
@Composable
private fun ClubNextMatchInjuryIndicator() {
    Box(
        modifier = Modifier.size(ClubNextMatchParticipantActionSize),
        contentAlignment = Alignment.Center
    ) {
        // Unspecified tint leaves the icon's own colors in place instead of the current content
        // color.
        Icon(
            imageVector = InjuryStatusIcon,
            contentDescription = translatedString(TranslationKey.AgendaAttendanceInjured),
            modifier = Modifier.size(ClubNextMatchInjuryIconSize),
            tint = Color.Unspecified
        )
    }
}

/**
 * Button showing the selected position, which opens a dropdown of every position. Choosing one
 * calls onSelected with the position's value and closes the menu. The open flag is local to this
 * composable.
 */
@Composable
fun ClubPositionSelector(
    positions: List<ClubNextMatchPosition>,
    selectedPosition: String?,
    onSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    enabled: Boolean = true
) {
    var expanded by remember { mutableStateOf(false) }
    // The match is by value. A selected value missing from the list leaves this null, and the
    // button then shows the raw string, or empty text for null.
    val selected = positions.firstOrNull { it.value == selectedPosition }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        OutlinedButton(
            onClick = { expanded = true },
            modifier = if (compact) {
                Modifier
                    .fillMaxWidth()
                    .height(ClubNextMatchCompactSelectorHeight)
            } else {
                Modifier
                    .fillMaxWidth()
                    .height(32.dp)
            },
            enabled = enabled,
            contentPadding = PaddingValues(horizontal = if (compact) 4.dp else 6.dp, vertical = 0.dp)
        ) {
            Text(
                text = if (selected != null) {
                    // Here the position's own value is passed in the last argument, where the
                    // player rows pass their no-position text.
                    translatedPositionName(selected.translationKey, selected.name, selected.value, selected.value)
                } else {
                    selectedPosition.orEmpty()
                },
                maxLines = 1
            )
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Menu items follow the order of positions. An empty list opens an empty menu, though
            // the rows only show the selector when positions exist.
            positions.forEach { position ->
                DropdownMenuItem(
                    text = {
                        Text(
                            translatedPositionName(
                                position.translationKey,
                                position.name,
                                position.value,
                                position.value
                            )
                        )
                    },
                    onClick = {
                        onSelected(position.value)
                        expanded = false
                    }
                )
            }
        }
    }
}

/**
 * Team picker drawn as a colored box with the current team name; clicking it opens a dropdown of
 * team sides. The box color comes from the team color, and the text color comes from the same hex
 * through contrastingColor.
 */
@Composable
fun ClubTeamSelector(
    teams: List<ClubRoundTeam>,
    selectedTeam: ClubTeamSide?,
    teamName: String?,
    teamColorHex: String?,
    onSelected: (ClubTeamSide) -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    enabled: Boolean = true
) {
    var expanded by remember { mutableStateOf(false) }
    // Teams without a side are left out of the options. When no team has a side, the options fall
    // back to Home and Away with translated titles.
    val options = teams.mapNotNull { team ->
        team.side?.let { side -> side to (team.name ?: translatedString(side.titleKey())) }
    }.ifEmpty {
        listOf(
            ClubTeamSide.Home to translatedString(ClubTeamSide.Home.titleKey()),
            ClubTeamSide.Away to translatedString(ClubTeamSide.Away.titleKey())
        )
    }
    // Label fallback: the explicit teamName, then the matching option's name, then the side's
    // translated title, then the no-team text. Example: no teams, no name, side Away gives the
    // translated Away title from the default options.
    val currentName = teamName
        ?: options.firstOrNull { option -> option.first == selectedTeam }?.second
        ?: selectedTeam?.let { translatedString(it.titleKey()) }
        ?: translatedString(TranslationKey.ClubsRoundsNoTeam)
    // Uses the color passed in, or else the color of the round team on the selected side. With
    // neither, the box stays transparent and the text uses onSurfaceVariant.
    val colorHex = teamColorHex ?: teams.firstOrNull { team -> team.side == selectedTeam }?.colorHex
    // A transparent parsed color is treated like no color at all
    val containerColor = colorHex?.toColor()?.takeIf { color -> color != Color.Transparent } ?: Color.Transparent
    val contentColor = colorHex?.contrastingColor() ?: MaterialTheme.colorScheme.onSurfaceVariant
    // The inner Box fills the given size and handles the click, and the menu is anchored in the
    // same constrained box. The caller's modifier therefore sets the selector's size.
    BoxWithConstraints(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(containerColor)
                .clickable(enabled = enabled) { expanded = true },
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = FlagPadding, vertical = FlagPadding),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = currentName,
                    style = if (compact) {
                        MaterialTheme.typography.labelSmall
                    } else {
                        MaterialTheme.typography.labelLarge
                    },
                    color = contentColor,
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // Each item closes the menu and then reports its side. The selector keeps no chosen value
        // itself and shows whatever selectedTeam and teamName the caller passes next.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { (side, name) ->
                DropdownMenuItem(
                    text = { Text(name) },
                    onClick = {
                        expanded = false
                        onSelected(side)
                    }
                )
            }
        }
    }
}

/**
 * Button-style team picker. In compact mode it hides the label after finding once that the text
 * overflows. The label stays available through the button's content description for accessibility.
 */
@Composable
private fun androidx.compose.foundation.layout.BoxWithConstraintsScope.ClubTeamSelectorBoxContent(
    label: String,
    compact: Boolean,
    containerColor: Color,
    contentColor: Color,
    enabled: Boolean,
    expanded: MutableState<Boolean>,
    teamOptions: List<Pair<ClubTeamSide, String>>,
    onSelected: (ClubTeamSide) -> Unit
) {
    // Reset whenever the label, layout mode or available width changes.
    val compactLabelFits = remember(label, compact, maxWidth) {
        mutableStateOf(true)
    }
    // Open state is a MutableState owned by the caller, so the button and the menu read and write
    // the same flag.
    OutlinedButton(
        onClick = { expanded.value = true },
        modifier = if (compact) {
            Modifier
                .fillMaxWidth()
                .height(ClubNextMatchCompactSelectorHeight)
                .semantics { contentDescription = label }
        } else {
            Modifier.fillMaxWidth()
        },
        enabled = enabled,
        colors = ButtonDefaults.outlinedButtonColors(containerColor = containerColor, contentColor = contentColor),
        contentPadding = PaddingValues(
            horizontal = if (compact) 4.dp else 8.dp,
            vertical = 0.dp
        )
    ) {
        // On the first layout the label is drawn. If onTextLayout reports visual overflow in
        // compact mode, the flag turns false and the next composition leaves the button without
        // text. It stays that way until one of the remember keys changes.
        if (!compact || compactLabelFits.clubTeamSelectorLabelFits()) {
            Text(
                text = label,
                maxLines = 1,
                overflow = TextOverflow.Clip,
                style = if (compact) {
                    MaterialTheme.typography.labelSmall
                } else {
                    MaterialTheme.typography.labelLarge
                },
                onTextLayout = { layoutResult ->
                    if (compact && layoutResult.hasVisualOverflow) {
                        // Only compact mode records overflow. Full-size buttons always keep their
                        // label, clipped if needed.
                        compactLabelFits.setClubTeamSelectorLabelFits(false)
                    }
                }
            )
        }
    }
    DropdownMenu(
        expanded = expanded.value,
        onDismissRequest = { expanded.value = false }
    ) {
        teamOptions.forEach { (side, teamLabel) ->
            DropdownMenuItem(
                text = { Text(teamLabel) },
                onClick = {
                    expanded.value = false
                    onSelected(side)
                }
            )
        }
    }
}

/**
 * Read and write helpers for the label-fit flag.
 */
private fun MutableState<Boolean>.clubTeamSelectorLabelFits(): Boolean {
    return value
}

private fun MutableState<Boolean>.setClubTeamSelectorLabelFits(value: Boolean) {
    this.value = value
}

/**
 * Converts a next-match attendance value to the agenda's status. Attending, NotAttending and
 * Injured map by name, while Pending and null both become Pending.
 */
fun ClubNextMatchAttendanceStatus?.toAgendaAttendanceStatus(): AttendanceStatus {
    return when (this) {
        ClubNextMatchAttendanceStatus.Attending -> AttendanceStatus.Attending
        ClubNextMatchAttendanceStatus.NotAttending -> AttendanceStatus.NotAttending
        ClubNextMatchAttendanceStatus.Injured -> AttendanceStatus.Injured
        ClubNextMatchAttendanceStatus.Pending,
        null -> AttendanceStatus.Pending
    }
}
