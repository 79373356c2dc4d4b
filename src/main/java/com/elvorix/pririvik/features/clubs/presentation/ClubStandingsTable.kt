package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsEntry

private const val MinScrollbarThumbWidthPx = 44f

private val StandingsPositionColumnWidth = 36.dp
private val StandingsMovementColumnWidth = 32.dp
private val StandingsMovementArrowSize = 21.dp
private val StandingsMovementNewIconSize = 11.dp
private val StandingsPlayerColumnMinWidth = 92.dp
private val StandingsPlayerColumnMaxWidth = 148.dp
private val StandingsNumberColumnWidth = 58.dp
private val StandingsCellHeight = 34.dp
private val StandingsSeasonFilterExtraWidth = 56.dp
private val StandingsRoundFilterExtraWidth = 150.dp
private val StandingsPlayerScopeFilterMinWidth = 220.dp
private val StandingsPlayerScopeFilterMaxWidth = 320.dp
private val StandingsModeFilterMinWidth = 180.dp
private val StandingsModeFilterMaxWidth = 260.dp

@Composable
fun ClubStandingsTable(
    entries: List<ClubStandingsEntry>,
    previousEntries: List<ClubStandingsEntry>,
    sortColumn: ClubStandingsSortColumn,
    sortDescending: Boolean,
    onSortSelected: (ClubStandingsSortColumn) -> Unit,
    modifier: Modifier = Modifier,
) {
    val scrollState = rememberScrollState()
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    val playerHeaderText = translatedString(TranslationKey.ClubsAttendancePlayer)
    val playerTextStyle = MaterialTheme.typography.labelMedium
    val playerCellHorizontalPadding = PririVikTheme.tokens.spacing.xs * 2
    // Player column fits the widest name or header, kept within the min/max bounds.
    val playerColumnWidth = remember(entries, playerHeaderText, density, textMeasurer, playerTextStyle, playerCellHorizontalPadding) {
        // The header text is always in this list, so the column is never narrower than the
        // translated header.
        val longestTextWidthPx = (entries.map { it.displayName } + playerHeaderText).maxOfOrNull { label ->
            textMeasurer.measure(
                text = AnnotatedString(label),
                style = playerTextStyle,
            ).size.width
        } ?: 0
        // Converts the measured pixels to dp, then adds padding on both sides plus 8.dp. For
        // example, a 200px name at density 2 is 100.dp; with xs = 4.dp that gives 100 + 8 + 8 =
        // 116.dp, which is inside the 92–148.dp bounds.
        with(density) {
            (longestTextWidthPx.toDp() + playerCellHorizontalPadding + 8.dp)
                .coerceIn(StandingsPlayerColumnMinWidth, StandingsPlayerColumnMaxWidth)
        }
    }
    val fixedColumnsWidth = StandingsPositionColumnWidth + StandingsMovementColumnWidth + playerColumnWidth
    val sortedEntries = remember(entries, sortColumn, sortDescending) {
        entries.sortedWith(standingsSortComparator(sortColumn, sortDescending))
    }
    // Keyed on sortColumn as well because positions are ranked by the selected column's values,
    // not only by list order.
    val currentPositions = remember(sortedEntries, sortColumn) {
        standingsCompetitionPositions(sortedEntries, sortColumn)
    }
    // Previous entries use the same comparator as the current ones, so a row's movement compares
    // ranks under the same column and direction.
    val previousPositions = remember(previousEntries, sortColumn, sortDescending) {
        val sortedPreviousEntries = previousEntries
            .sortedWith(standingsSortComparator(sortColumn, sortDescending))
        standingsCompetitionPositions(sortedPreviousEntries, sortColumn)
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
    ) {
        // Scroll bars appear only when the row is wider than the viewport. A maxValue of 0 means
        // everything fits.
        if (scrollState.maxValue > 0) {
            StandingsScrollBarRow(
                scrollState = scrollState,
                fixedColumnsWidth = fixedColumnsWidth,
            )
        }
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
        ) {
            Row(
                modifier = Modifier.horizontalScroll(scrollState),
            ) {
                StandingsColumn(width = StandingsPositionColumnWidth) {
                    // Each cell's zIndex is its row index, so a later row draws over an earlier
                    // one where they overlap.
                    sortedEntries.forEachIndexed { index, entry ->
                        StandingsCell(
                            text = currentPositions[entry.id]?.toString().orEmpty(),
                            modifier = Modifier.zIndex(index.toFloat()),
                            height = StandingsCellHeight,
                            alignTextStart = false,
                        )
                    }
                }
                StandingsMovementColumn(
                    entries = sortedEntries,
                    currentPositions = currentPositions,
                    previousPositions = previousPositions,
                )
                StandingsColumn(width = playerColumnWidth) {
                    StandingsCell(
                        text = playerHeaderText,
                        height = StandingsCellHeight,
                    )
                    sortedEntries.forEachIndexed { index, entry ->
                        StandingsCell(
                            text = entry.displayName,
                            modifier = Modifier.zIndex(index.toFloat()),
                            height = StandingsCellHeight,
                        )
                    }
                }
                // One numeric column per enum entry, in declaration order. A header click only
                // reports the column, and the caller decides the new sort and direction.
                ClubStandingsSortColumn.entries.forEach { column ->
                    StandingsColumn(width = StandingsNumberColumnWidth) {
                        StandingsSortHeaderCell(
                            title = column.label().uppercase(),
                            selected = sortColumn == column,
                            descending = sortDescending,
                            height = StandingsCellHeight,
                            onClick = { onSortSelected(column) },
                        )
                        sortedEntries.forEachIndexed { index, entry ->
                            StandingsCell(
                                text = column.value(entry).toString(),
                                modifier = Modifier.zIndex(index.toFloat()),
                                height = StandingsCellHeight,
                            )
                        }
                    }
                }
            }
        }
        // A second scroll bar below the table mirrors the one above it and tracks the same
        // scrollState.
        if (scrollState.maxValue > 0) {
            StandingsScrollBarRow(
                scrollState = scrollState,
                fixedColumnsWidth = fixedColumnsWidth,
            )
        }
    }
}
