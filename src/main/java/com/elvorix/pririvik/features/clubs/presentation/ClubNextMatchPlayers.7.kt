package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPendingKind
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPosition
import com.elvorix.pririvik.features.clubs.domain.ClubRoundTeam
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide

/**
 * Renders one participant row. The show flags decide which columns appear, and the permission
 * flags decide which cells become editable.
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
    val playerName = clubNextMatchPlayerDisplayName(player)
    // Guest participants never show attribution. Pending invitations read as "guest of" the user,
    // and every other kind reads as "added by".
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
    // Guests show a blank position rather than the "no position" label.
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
    // Collected as state so the date text is reformatted when the language changes.
    val currentLanguage by languageManager.currentLanguage.collectAsState()
    val confirmationDateForDisplay = player.confirmationDate
    val confirmationDateDisplay = confirmationDateForDisplay?.let { date ->
        nextMatchConfirmationDateText(date, confirmationDateOnly, currentLanguage)
    }
    // Editing needs an addressable participant: a positive user id, or a guest ordinal for guests
    // with id 0. Lineup managers may edit anyone addressable, while others may edit only the row
    // whose id equals currentUserId. A null currentUserId never matches.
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
        // The name block and the position column share the leftover width 0.95 to 1.35. For
        // example, 230 dp left gives about 95 dp and 135 dp before the position column hits its
        // max width.
        Row(
            modifier = Modifier
                .weight(0.95f),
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
            // Status actions go beside the name when the position column is shown, and at the row
            // end otherwise (see below). Exactly one of the two places renders them.
            if (showPosition) {
                ClubNextMatchStatusActions(
                    player = player,
                    sportId = sportId
                )
            }
        }
        if (showPosition) {
            if (canEditPosition && positions.isNotEmpty()) {
                // Keyed on player and callback, so the lambda is rebuilt when either changes and
                // never reports stale ids.
                ClubPositionSelector(
                    positions,
                    player.position,
                    remember(player, onPlayerPositionChanged) {
                        { selectedPosition: String ->
                            onPlayerPositionChanged(player.id, player.guestOrdinal, selectedPosition)
                        }
                    },
                    Modifier
                        .weight(1.35f)
                        .widthIn(max = ClubNextMatchPositionColumnMaxWidth)
                )
            } else {
                Text(
                    text = positionName,
                    modifier = Modifier
                        .weight(1.35f)
                        .widthIn(max = ClubNextMatchPositionColumnMaxWidth),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        if (showConfirmationDate) {
            when (confirmationDateDisplay) {
                // An empty spacer of the same width keeps the date column aligned across rows that
                // have no confirmation date.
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
        if (showTeam) {
            // Team changes need canManageLineup. Unlike position editing, there is no self-edit
            // path here.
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
                // Team label fallback order: the player's own teamName, then the name of the team
                // with the matching side, then the translated side title.
                when (val teamSide = player.teamSide) {
                    // Reserves the team column width so unassigned rows line up with assigned
                    // ones.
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
        // Uses the same addressability rule as position editing, so a guest with id 0 and no
        // guestOrdinal never shows a delete button, even when canManage or canRemove is set.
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
