package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchPosition
import com.elvorix.pririvik.features.clubs.domain.ClubRoundTeam
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide

/**
 * Lays out a section's players on a half-transparent tinted surface, picking full or compact rows
 * from the available width.
 */
@Composable
fun ClubNextMatchPlayerList(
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
        // One player with a confirmation date is enough to add the date column, and so raise the
        // threshold, for every row.
        val showConfirmationDate = section.players.any { player -> player.confirmationDate != null }
        // Narrower than this width, the rows switch to the compact layout.
        val compactMinWidth = when {
            // Order matters: `when` takes the first match, so each combined case must stay above
            // the cases it contains, or the wider threshold is never chosen.
            section.showPosition && section.showTeam && showConfirmationDate -> ClubNextMatchFullLineWithConfirmationCompactMinWidth
            section.showPosition && section.showTeam -> ClubNextMatchFullLineCompactMinWidth
            section.showPosition && showConfirmationDate && section.confirmationDateOnly -> ClubNextMatchOpenLineWithDateCompactMinWidth
            section.showPosition && showConfirmationDate -> ClubNextMatchOpenLineWithConfirmationCompactMinWidth
            section.showPosition -> ClubNextMatchOpenLineCompactMinWidth
            section.showTeam && showConfirmationDate -> ClubNextMatchTeamLineWithConfirmationCompactMinWidth
            section.showTeam -> ClubNextMatchTeamLineCompactMinWidth
            else -> ClubNextMatchNameLineCompactMinWidth
        }
        // Strict comparison: at exactly the threshold width the full layout is kept.
        val compact = maxWidth < compactMinWidth
        // Only position rows with a date-only column and no team can fit on one compact line;
        // below the single-line minimum they fall back to plain compact rows.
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
            clubNextMatchPlayerListSurfaceContent(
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
