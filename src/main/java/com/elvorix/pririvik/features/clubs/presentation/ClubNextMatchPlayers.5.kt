package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.R
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPendingKind
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPosition
import com.elvorix.pririvik.features.clubs.domain.ClubRoundTeam
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide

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
    // An id of 0 marks a guest. A guest gets no responsible line and shows an empty position
    // instead of the "no position" label.
    val isGuest = player.id == 0
    val playerName = clubNextMatchPlayerDisplayName(player)
    // The responsible user is dropped for guests even when invitedByDisplayName is set.
    val responsible = if (isGuest) null else player.invitedByDisplayName
    val responsibleText = responsible?.let {
        // A pending invitation reads as "guest of"; any other case reads as "added by".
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
    val positionCode = translatedPositionValue(player.positionTranslationKey, player.position, missingPositionText)
    val categoryLabel = translatedPositionCategory(
        player.positionTranslationKey,
        player.positionCategoryAbbreviation,
        player.positionCategory,
        missingPositionText,
    )
    val translationManager = LocalTranslationManager.current
    // The language is collected as state so the confirmation date label recomposes when the
    // language changes.
    val language = translationManager.currentLanguage.collectAsState()
    val confirmationDateLabel = player.confirmationDate?.let {
        nextMatchConfirmationDateText(it, confirmationDateOnly, language.value)
    }
    // Lineup managers may edit any participant; others only their own position.
    val canEditParticipantPositionForDialog = (player.id > 0 || player.guestOrdinal != null) &&
        (canManageLineup || canEditOwnPosition && player.id == currentUserId)
    // An explicit teamName wins. Otherwise the name of the round team on the same side is used,
    // then the translated side title. The result is null only when the player has neither a team
    // name nor a side.
    val displayTeamName = player.teamName ?: player.teamSide?.let { side -> teams.firstOrNull { it.side == side }?.name ?: translatedString(side.titleKey()) }
    val responsiveBodySmall = MaterialTheme.typography.bodySmall
    val responsiveLabelSmall = MaterialTheme.typography.labelSmall
    // Single-line mode lays everything out in one row and returns early, so showPosition and
    // showTeam are ignored here. The category cell is always shown.
    if (singleLine) {
        Row(
            modifier = modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            PositionCategoryCell(
                text = categoryLabel,
                backgroundHex = player.positionColorHex,
                modifier = Modifier
                    .width(ClubNextMatchCategoryColumnWidth),
            )
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Name and responsible text share one ellipsized line, e.g. "Name · Added by
                // User". Only the name shows when there is no responsible text.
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
            // The selector is only offered when there are positions to choose from. Otherwise the
            // translated position code is shown read-only in the same fixed-width column.
            if (canEditParticipantPositionForDialog && positions.isNotEmpty()) {
                ClubPositionSelector(
                    positions = positions,
                    position = player.position,
                    onChange = { value -> onPlayerPositionChanged(player.id.zeroToNull(), player.guestOrdinal, value) },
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
            // The date column only appears when the player has a confirmation date. Its fixed
            // width keeps the column aligned across rows that have one.
            confirmationDateLabel?.let {
                ClubNextMatchCompactValue(
                    text = it,
                    modifier = Modifier.width(ClubNextMatchConfirmationDateOnlyColumnWidth),
                    textAlign = TextAlign.End,
                )
            }
            // A row with id <= 0 and no guestOrdinal cannot be addressed by the removal callback,
            // so it never gets a delete button. The same test is repeated in every layout below
            // and must stay in step with them.
            if ((canManage || player.canRemove) && !(player.id <= 0 && player.guestOrdinal == null)) {
                // The id goes through zeroToNull, so a guest row is reported by its guestOrdinal
                // rather than by id 0.
                IconButton(onClick = { onPlayerRemoved(player.id.zeroToNull(), player.guestOrdinal) }, modifier = Modifier.size(ClubNextMatchParticipantActionSize)) {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = stringResource(id = R.string.delete),
                        modifier = Modifier.size(ClubNextMatchParticipantContentSize),
                    )
                }
            }
        }
        // Returning here keeps the single-line row from also falling into the team or default
        // layouts.
        return
    }

    // The team layout uses two rows. The first holds the category, the name and the remove action.
    // The second holds the status, the position and the team.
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
                    backgroundHex = player.positionColorHex,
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
            // When the position is shown, the status actions move to the second row next to it, so
            // they appear here only without a position.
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
                        modifier = Modifier.size(ClubNextMatchParticipantContentSize),
                    )
                }
            }
        }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
            // The position and team cells use weights 0.9 and 1.1 with fill = false plus a max
            // width. They shrink on narrow screens but never stretch past their caps.
            if (showPosition) {
                ClubNextMatchStatusActions(
                    player = player,
                    sportId = sportId,
                    modifier = Modifier.width(ClubNextMatchStatusActionsColumnWidth),
                    compact = true,
                )
                if (canEditParticipantPositionForDialog && positions.isNotEmpty()) {
                    ClubPositionSelector(
                        positions = positions,
                        position = player.position,
                        onChange = { value -> onPlayerPositionChanged(player.id.zeroToNull(), player.guestOrdinal, value) },
                        modifier = Modifier
                            .weight(0.9f, fill = false)
                            .widthIn(max = ClubNextMatchCompactPositionMaxWidth),
                        enabled = true,
                    )
                } else {
                    ClubNextMatchCompactValue(
                        text = positionCode,
                        modifier = Modifier
                            .weight(0.9f, fill = false)
                            .widthIn(max = ClubNextMatchCompactPositionMaxWidth),
                        textAlign = TextAlign.Center,
                    )
                }
            }
            Box(
                modifier = Modifier
                    .weight(1.1f, fill = false)
                    .widthIn(max = ClubNextMatchCompactTeamMaxWidth),
                contentAlignment = Alignment.TopStart,
            ) {
                // Only lineup managers get the team selector, and only for a participant that has
                // an id or a guestOrdinal to report back.
                if (canManageLineup && (player.id > 0 || player.guestOrdinal != null)) {
                    ClubTeamSelector(
                        teams = teams,
                        side = player.teamSide,
                        name = player.teamName,
                        colorHex = player.teamColorHex,
                        onChange = { side -> onPlayerTeamChanged(player.id.zeroToNull(), player.guestOrdinal, side) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = true,
                    )
                } else if (displayTeamName != null) {
                    PositionCategoryCell(
                        text = displayTeamName,
                        backgroundHex = player.teamColorHex,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            }
            // The confirmation date sits below both rows, right-aligned across the full width.
            confirmationDateLabel?.let {
                ClubNextMatchCompactValue(
                    text = it,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.End,
                )
            }
        }
        // Returning here keeps the team layout from also rendering the default row.
        return
    }

    // Top alignment keeps the category cell and actions level with the name while the middle
    // column grows to several lines.
    Row(
        modifier = modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        if (showPosition) {
            PositionCategoryCell(
                text = categoryLabel,
                backgroundHex = player.positionColorHex,
                modifier = Modifier
                    .width(ClubNextMatchCategoryColumnWidth),
            )
        }
        Column(
            modifier = Modifier.weight(0.95f),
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
            // The status actions go beside the position in the inner row only when the position is
            // shown. Otherwise they go after the middle column.
            if (showPosition) {
                ClubNextMatchStatusActions(
                    player = player,
                    sportId = sportId,
                    modifier = Modifier.width(ClubNextMatchStatusActionsColumnWidth),
                    compact = true,
                )
                if (canEditParticipantPositionForDialog && positions.isNotEmpty()) {
                    ClubPositionSelector(
                        positions = positions,
                        position = player.position,
                        onChange = { value -> onPlayerPositionChanged(player.id.zeroToNull(), player.guestOrdinal, value) },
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
            // The date takes the remaining inner-row width and is right-aligned, so it lines up
            // across rows.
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
                        side = player.teamSide,
                        name = player.teamName,
                        colorHex = player.teamColorHex,
                        onChange = { side -> onPlayerTeamChanged(player.id.zeroToNull(), player.guestOrdinal, side) },
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .widthIn(max = ClubNextMatchCompactTeamColumnMaxWidth),
                        enabled = true,
                    )
                } else if (displayTeamName != null) {
                    PositionCategoryCell(
                        text = displayTeamName,
                        backgroundHex = player.teamColorHex,
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .widthIn(max = ClubNextMatchCompactTeamColumnMaxWidth),
                    )
                }
            }
            }
        }
        // Without a position column the status actions sit at the row's end, before the remove
        // button.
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
                    modifier = Modifier.size(ClubNextMatchParticipantContentSize),
                )
            }
        }
    }
}
