/*
 * Holds fixed dp sizes for standings table cells and builds the comparator that orders club
 * standings entries by a chosen column. The comparator compares the selected field first, falls
 * back to position and then team display name on ties, and reverses the final result when
 * descending is set.
 */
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

private val StandingsMovementColumnWidth = 38.dp
private val StandingsMovementArrowSize = 12.dp
private val StandingsMovementNewIconSize = 7.dp
private val StandingsCellHeight = 35.dp





/**
 * The returned comparator captures only the column and direction, so the same instance can be
 * reused for repeated sorts.
 */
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
        compareValuesBy(left, right, { entry -> entry.position }, { entry -> entry.team.displayName })
    }

    // Negation also flips the tie-breakers: sorting descending by points with two 30-point entries
    // at positions 2 and 5 puts position 5 first.
    if (descending) -result else result
}
