package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPlayer

// Section header with its icon and player count, followed by one row per player.
@Composable
private fun ClubNextMatchPlayerListContent(
    players: List<ClubNextMatchPlayer>,
    section: ClubNextMatchPlayerSection,
    compact: Boolean,
    positions: List<ClubPlayerPosition>,
    teams: List<ClubMatchTeam>,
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
    onPlayerPositionChanged: (ClubNextMatchPlayer, Int?, Int?) -> Unit,
    onPlayerTeamChanged: (ClubNextMatchPlayer, Int?, Int?) -> Unit,
    onPlayerRemoved: (ClubNextMatchPlayer, String?) -> Unit
) {
    Column(
        modifier = Modifier.padding(PririVikTheme.tokens.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)
        ) {
            // The icon has no content description because it only marks the section that the title
            // beside it already names, so screen readers skip it.
            Icon(
                imageVector = section.icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = section.color
            )
            // The count is players.size, so an empty list still shows the header, such as "title
            // (0)", with no rows below it. The title is held to one ellipsized line so a long
            // title cannot make the header taller.
            Text(
                text = "${section.title} (${players.size})",
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Management rights are narrowed per section: a row receives canManage only when
        // section.allowRemoval is also true. Lineup and own-position editing pass through
        // unchanged. The compact row receives compactSingleLine but not showConfirmationDate, and
        // the full row receives the reverse.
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
                compactSingleLine = compactSingleLine,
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
