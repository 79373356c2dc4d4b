package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsEntry

/**
 * Fixed so every row's movement column has the same width whatever icon it shows.
 */
private val StandingsMovementColumnWidth = 38.dp
private val StandingsMovementArrowSize = 12.dp
private val StandingsMovementNewIconSize = 7.dp
private val StandingsCellHeight = 35.dp

@Composable
private fun ClubStandingsBodyCell(
    text: String,
    width: Dp,
    textAlign: TextAlign,
    backgroundColor: Color = Color.Transparent,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
) {
    // Padding is applied after the size, so the visible cell is 2dp smaller than width by height,
    // leaving a gap between neighbouring cells.
    Surface(
        modifier = Modifier
            .width(width)
            .height(StandingsCellHeight)
            .padding(1.dp),
        shape = RoundedCornerShape(6.dp),
        color = backgroundColor,
        contentColor = contentColor,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PririVikTheme.tokens.spacing.xs),
            // The cell content follows the text alignment.
            contentAlignment = when (textAlign) {
                // Every alignment other than Start and End, such as Justify, is centred.
                TextAlign.Start -> Alignment.CenterStart
                TextAlign.End -> Alignment.CenterEnd
                else -> Alignment.Center
            },
        ) {
            Text(
                text = text,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Medium,
                textAlign = textAlign,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Composable
fun ClubStandingsMovementCell(movement: ClubStandingsMovement) {
    Surface(
        modifier = Modifier
            .width(StandingsMovementColumnWidth)
            .height(StandingsCellHeight)
            .padding(1.dp),
        shape = RoundedCornerShape(6.dp),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            when (movement) {
                ClubStandingsMovement.Up -> ClubStandingsMovementIcon(
                    imageVector = Icons.Default.ArrowUpward,
                    tint = MaterialTheme.colorScheme.secondary,
                    size = StandingsMovementArrowSize,
                )

                ClubStandingsMovement.Down -> ClubStandingsMovementIcon(
                    imageVector = Icons.Default.ArrowDownward,
                    tint = MaterialTheme.colorScheme.error,
                    size = StandingsMovementArrowSize,
                )

                ClubStandingsMovement.New -> ClubStandingsMovementIcon(
                    imageVector = Icons.Default.FiberManualRecord,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    size = StandingsMovementNewIconSize,
                )

                // Same draws nothing, but the surrounding Surface keeps its fixed width and height
                // so the columns still line up.
                ClubStandingsMovement.Same -> Unit
            }
        }
    }
}

@Composable
fun ClubStandingsMovementIcon(
    imageVector: ImageVector,
    tint: Color,
    size: Dp,
) {
    // With a null contentDescription, accessibility services do not announce the movement.
    Icon(
        imageVector = imageVector,
        contentDescription = null,
        modifier = Modifier.size(size),
        tint = tint,
    )
}

/**
 * Matches enum names exactly and case-sensitively, so "Points" resolves but "points" or an empty
 * string gives null instead of throwing like valueOf.
 */
fun clubStandingsSortColumnValueOfOrNull(name: String): ClubStandingsSortColumn? =
    ClubStandingsSortColumn.entries.firstOrNull { column -> column.name == name }

fun standingsSortComparator(
    column: ClubStandingsSortColumn,
    descending: Boolean,
): Comparator<ClubStandingsEntry> = Comparator { left, right ->
    val primary = when (column) {
        ClubStandingsSortColumn.Position -> compareValues(left.position, right.position)
        ClubStandingsSortColumn.Points -> compareValues(left.points, right.points)
        ClubStandingsSortColumn.Played -> compareValues(left.played, right.played)
        ClubStandingsSortColumn.Won -> compareValues(left.won, right.won)
        ClubStandingsSortColumn.Drawn -> compareValues(left.drawn, right.drawn)
        ClubStandingsSortColumn.Lost -> compareValues(left.lost, right.lost)
    }
    // Ties on any other column fall back to the position, then the team name.
    val result = if (primary != 0 || column == ClubStandingsSortColumn.Position) {
        primary
    } else {
        // Here primary is 0, so the position comparison is repeated before the team name decides;
        // for example, equal points at positions 3 and 5 put position 3 first.
        compareValuesBy(left, right, { entry -> entry.position }, { entry -> entry.team.displayName })
    }

    // Negating the whole result also reverses the position and name tie-breaks, so a descending
    // sort lists equal values with the highest position first.
    if (descending) -result else result
}
