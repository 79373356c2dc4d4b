package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsEntry

// Position, movement and player columns stay fixed; the stats columns scroll horizontally.
@Composable
private fun StandingsTableContent(
    scrollState: ScrollState,
    sortedEntries: List<ClubStandingsEntry>,
    currentPositions: Map<Int, Int>,
    previousPositions: Map<Int, Int>,
    playerHeaderText: String,
    playerColumnWidth: Dp,
    sortColumn: ClubStandingsSortColumn,
    sortDescending: Boolean,
    onSortSelected: (ClubStandingsSortColumn) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(PririVikTheme.tokens.spacing.sm),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            ClubStandingsHeaderCell("#", StandingsPositionColumnWidth)
            // Every column walks sortedEntries in the same order, and rows line up across columns
            // only because of that; reordering or filtering one column alone would pair names with
            // the wrong stats.
            sortedEntries.forEach { entry ->
                val position = currentPositions[entry.playerId]
                ClubStandingsBodyCell(
                    text = position?.toString().orEmpty(),
                    width = StandingsPositionColumnWidth,
                    textAlign = TextAlign.Center,
                )
            }
        }

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The movement column has no title, but this empty header cell keeps its rows level
            // with the other columns.
            ClubStandingsHeaderCell("", StandingsMovementColumnWidth)
            sortedEntries.forEachIndexed { index, entry ->
                val position = currentPositions[entry.playerId] ?: index + 1
                ClubStandingsMovementCell(
                    movement = entry.movementComparedWith(
                        currentPosition = position,
                        previousPositions = previousPositions,
                    ),
                )
            }
        }

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            ClubStandingsHeaderCell(playerHeaderText, playerColumnWidth)
            sortedEntries.forEach { entry ->
                ClubStandingsBodyCell(entry.displayName, playerColumnWidth, TextAlign.Start)
            }
        }

        // Only this inner row scrolls, driven by the caller's scrollState, so the left columns
        // stay in view.
        Row(modifier = Modifier.horizontalScroll(scrollState)) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                ClubStandingsStatsHeader(
                    sortColumn = sortColumn,
                    sortDescending = sortDescending,
                    onSortSelected = onSortSelected,
                )
                sortedEntries.forEach { entry ->
                    ClubStandingsStatsRow(entry)
                }
            }
        }
    }
}
