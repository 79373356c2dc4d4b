package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import kotlinx.coroutines.launch
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun ClubStandingsContentPreview() {
    // The preview has a single club (3 played, 2 won, 0 drawn, 1 lost, 6 points) sorted by points
    // descending, with widths resolved for 640dp.
    ClubStandingsContent(
        columnWidths = resolveStandingsColumnWidths(640.dp),
        visibleClubs = listOf(
            LeagueClubSummary(
                clubId = "1",
                clubCode = "1",
                clubName = "One",
                officialName = "One Club",
                clubImageUrl = null,
                playedMatches = 3,
                wins = 2,
                draws = 0,
                losses = 1,
                points = 6,
            ),
        ),
        standingsSrcollState = rememberScrollState(),
        sortColumn = ClubStandingsSortColumn.Points,
        sortDescending = true,
        onSortSelected = {},
        statsScrollState = rememberScrollState(),
    )
}

@Composable
private fun ClubStandingsContent(
    columnWidths: StandingsColumnWidths,
    visibleClubs: List<LeagueClubSummary>,
    standingsSrcollState: ScrollState,
    sortColumn: ClubStandingsSortColumn,
    sortDescending: Boolean,
    onSortSelected: (ClubStandingsSortColumn) -> Unit,
    statsScrollState: ScrollState,
    modifier: Modifier = Modifier,
) {
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        val viewportWidth = maxWidth
        // Width the table needs to show every column without horizontal scrolling.
        val minTableWidth = columnWidths.totalWidth(inlineWidth)
        val effectiveTableWidth = minOf(viewportWidth, minTableWidth)
        // The horizontal scrollbar rows are added only when the viewport is narrower than the
        // table's minimum width.
        val hasHorizontalOverflow = viewportWidth < minTableWidth

        Box(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .width(columnWidths.totalWidth(inlineWidth))
                    .widthIn(min = effectiveTableWidth),
            ) {
                DirectionalLayout(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.width(columnWidths.details)) {
                        ClubStandingsDetailsHeader(
                            detailsColumnState = rememberScrollState(),
                            stableTableWidth = 0.dp,
                            modifier = Modifier.height(headerRowHeight),
                        )
                        Column {
                            ClubStandingsDetailRows(
                                visibleClubs = visibleClubs,
                                standingsSrcollState = standingsSrcollState,
                                columnWidths = columnWidths,
                            )
                        }
                        // A white row with blanks at the details and summary widths and the
                        // scrollbar in between. It is drawn above its siblings so the bar spans
                        // only the stats area.
                        if (hasHorizontalOverflow) {
                            Row(
                                modifier = Modifier
                                    .height(headerRowHeight)
                                    .fillMaxWidth()
                                    .zIndex(2f)
                                    .background(Color.White),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                DirectionalLayout(modifier = Modifier.fillMaxWidth()) {
                                    Column(
                                        modifier = Modifier
                                            .zIndex(2f)
                                            .width(columnWidths.details)
                                            .height(standingsHorizontalScrollbarHeight)
                                            .background(Color.White),
                                    ) {}

                                    Column(modifier = Modifier.weight(1.0f).height(standingsHorizontalScrollbarHeight)) {
                                        StandingsHorizontalScrollBar(statsScrollState)
                                    }

                                    Column(
                                        modifier = Modifier
                                            .zIndex(2f)
                                            .width(columnWidths.summary)
                                            .height(standingsHorizontalScrollbarHeight)
                                            .background(Color.White),
                                    ) {}
                                }
                            }
                        }
                    }

                    Box(modifier = Modifier.weight(1.0f)) {
                        StandingsDivider(modifier = Modifier.height(100.dp).background(MaterialTheme.colorScheme.outlineVariant))
                        Column(
                            modifier = Modifier.width(columnWidths.stats),
                            horizontalAlignment = Alignment.Start,
                            verticalArrangement = Arrangement.Top,
                        ) {
                            ClubStandingsStatsHeader(
                                sortColumn = sortColumn,
                                sortDescending = sortDescending,
                                onSortSelected = onSortSelected,
                            )
                            // The detail, stats and summary rows all receive the same
                            // standingsSrcollState, so they share one scroll position and stay
                            // level.
                            ClubStandingsStatsRows(
                                visibleClubs = visibleClubs,
                                standingsSrcollState = standingsSrcollState,
                                stableTableWidth = columnWidths.stats,
                                horizontalScrollState = statsScrollState,
                            )

                            Row {
                                StandingsDivider(modifier = Modifier.fillMaxWidth())
                            }
                            // The scrollbar shares statsScrollState with the stats rows, so
                            // dragging it moves those rows.
                            if (hasHorizontalOverflow) {
                                Row(modifier = Modifier.height(standingsHorizontalScrollbarHeight).fillMaxWidth()) {
                                    StandingsHorizontalScrollBar(statsScrollState)
                                }
                            }
                        }
                    }

                    Column(modifier = Modifier.width(columnWidths.summary)) {
                        ClubStandingsSummaryHeader(
                            modifier = Modifier.height(headerRowHeight),
                            stableTableWidth = columnWidths.summary,
                        )
                        ClubStandingsSummaryRows(
                            visibleClubs = visibleClubs,
                            standingsSrcollState = standingsSrcollState,
                            columnWidths = columnWidths,
                        )
                        Row {
                            StandingsDivider(modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.outlineVariant))
                        }
                        // Empty row the same height as the stats scrollbar, so this column's
                        // bottom edge stays level with the stats column when the bar is shown.
                        if (hasHorizontalOverflow) {
                            Row(modifier = Modifier.height(standingsHorizontalScrollbarHeight).fillMaxWidth()) {}
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun StandingsHorizontalScrollBar(
    scrollState: ScrollState,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    val trackColor = MaterialTheme.colorScheme.surfaceVariant
    val thumbColor = MaterialTheme.colorScheme.primary

    BoxWithConstraints(modifier = modifier) {
        // Floored at 1px so a zero-width layout never yields a zero track width for the drag math.
        val trackWidthPx = with(density) { maxWidth.toPx() }.coerceAtLeast(1f)

        Canvas(modifier = Modifier.fillMaxSize()) {
            val trackHeight = 4.dp.toPx()
            // Centers the 4dp track vertically in whatever height the canvas gets.
            val trackTop = (size.height - trackHeight) / 2f
            val maxScroll = scrollState.maxValue
            val thumbWidth = standingsScrollbarThumbWidthPx(size.width, maxScroll)
            // Zero when the thumb fills the track, which keeps the thumb at the left edge.
            val travel = (size.width - thumbWidth).coerceAtLeast(0f)
            // Thumb position is proportional to scroll progress. With value 300 of maxScroll 600
            // and travel 200, the thumb starts at 100px.
            val thumbLeft = if (maxScroll > 0) scrollState.value.toFloat() / maxScroll * travel else 0f

            drawRoundRect(
                color = trackColor,
                topLeft = Offset(0f, trackTop),
                size = Size(size.width, trackHeight),
                cornerRadius = CornerRadius(trackHeight / 2f, trackHeight / 2f),
            )
            // The thumb is slightly taller than the track and centered on it.
            drawRoundRect(
                color = thumbColor,
                topLeft = Offset(thumbLeft, trackTop - 2.dp.toPx()),
                size = Size(thumbWidth, 4.dp.toPx() + trackHeight),
                cornerRadius = CornerRadius(trackHeight, trackHeight),
            )
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(scrollState.maxValue, trackWidthPx) {
                    detectHorizontalDragGestures { change, dragAmount ->
                        change.consume()
                        val maxScroll = scrollState.maxValue
                        if (maxScroll > 0) {
                            val thumbWidth = standingsScrollbarThumbWidthPx(trackWidthPx, maxScroll)
                            // Floored at 1 rather than 0 so the division above never divides by
                            // zero when the thumb fills the track.
                            val travel = (trackWidthPx - thumbWidth).coerceAtLeast(1f)
                            // scrollBy suspends, so each drag step is launched in the
                            // composition's coroutine scope.
                            coroutineScope.launch {
                                // Converts thumb pixels to content pixels: moving the thumb across
                                // the whole travel scrolls maxScroll. With travel 200 and
                                // maxScroll 600, a 10px drag scrolls 30px.
                                scrollState.scrollBy(dragAmount * maxScroll / travel)
                            }
                        }
                    }
                },
        )
    }
}

// Thumb width follows the visible share of the content, with a 44px minimum.
fun standingsScrollbarThumbWidthPx(trackWidthPx: Float, maxScroll: Int): Float {
    // With nothing to scroll, the thumb fills the whole track.
    if (maxScroll <= 0) {
        return trackWidthPx
    }
    // Thumb width is the track's share of track plus scrollable distance. With a 300px track and
    // maxScroll 600 the fraction is 300/900, so the thumb is 100px. With maxScroll 6000 it would
    // be about 14px, so it is raised to 44px.
    val visibleFraction = trackWidthPx / (maxScroll + trackWidthPx)
    return (trackWidthPx * visibleFraction).coerceIn(44f, trackWidthPx)
}

@Composable
fun ClubStandingsStatsHeader(
    sortColumn: ClubStandingsSortColumn,
    sortDescending: Boolean,
    onSortSelected: (ClubStandingsSortColumn) -> Unit,
) {
    // The order of these cells sets the on-screen order of the stats columns.
    Row {
        ClubStandingsSortableHeaderCell(
            text = translatedString(TranslationKey.ClubsStandingsPoints),
            column = ClubStandingsSortColumn.Points,
            sortColumn = sortColumn,
            sortDescending = sortDescending,
            onSortSelected = onSortSelected,
        )
        ClubStandingsSortableHeaderCell(
            text = translatedString(TranslationKey.ClubsStandingsPointAverage),
            column = ClubStandingsSortColumn.PointAverage,
            sortColumn = sortColumn,
            sortDescending = sortDescending,
            onSortSelected = onSortSelected,
        )
        ClubStandingsSortableHeaderCell(
            text = translatedString(TranslationKey.ClubsStandingsPlayed),
            column = ClubStandingsSortColumn.Played,
            sortColumn = sortColumn,
            sortDescending = sortDescending,
            onSortSelected = onSortSelected,
        )
        ClubStandingsSortableHeaderCell(
            text = translatedString(TranslationKey.ClubsStandingsWon),
            column = ClubStandingsSortColumn.Won,
            sortColumn = sortColumn,
            sortDescending = sortDescending,
            onSortSelected = onSortSelected,
        )
        ClubStandingsSortableHeaderCell(
            text = translatedString(TranslationKey.ClubsStandingsDrawn),
            column = ClubStandingsSortColumn.Drawn,
            sortColumn = sortColumn,
            sortDescending = sortDescending,
            onSortSelected = onSortSelected,
        )
        ClubStandingsSortableHeaderCell(
            text = translatedString(TranslationKey.ClubsStandingsLost),
            column = ClubStandingsSortColumn.Lost,
            sortColumn = sortColumn,
            sortDescending = sortDescending,
            onSortSelected = onSortSelected,
        )
        ClubStandingsSortableHeaderCell(
            text = translatedString(TranslationKey.ClubsStandingsWinPercentage),
            column = ClubStandingsSortColumn.WinPercentage,
            sortColumn = sortColumn,
            sortDescending = sortDescending,
            onSortSelected = onSortSelected,
        )
        ClubStandingsSortableHeaderCell(
            text = translatedString(TranslationKey.ClubsStandingsGoalsFor),
            column = ClubStandingsSortColumn.GoalsFor,
            sortColumn = sortColumn,
            sortDescending = sortDescending,
            onSortSelected = onSortSelected,
        )
        ClubStandingsSortableHeaderCell(
            text = translatedString(TranslationKey.ClubsStandingsGoalsAgainst),
            column = ClubStandingsSortColumn.GoalsAgainst,
            sortColumn = sortColumn,
            sortDescending = sortDescending,
            onSortSelected = onSortSelected,
        )
    }
}

@Composable
private fun ClubStandingsSummaryHeader(
    modifier: Modifier = Modifier,
    stableTableWidth: Dp = 0.dp
) {
    // zIndex and an opaque white background keep this header drawn over any sibling content it
    // overlaps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .zIndex(2f)
            .background(Color.White),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StandingsHeaderCell(
            text = translatedString(TranslationKey.ClubsSettingsClubSection),
            width = stableTableWidth,
            modifier = Modifier.padding(horizontal = 8.dp),
        )
    }
}

@Composable
private fun ClubStandingsSortableHeaderCell(
    text: String,
    column: ClubStandingsSortColumn,
    sortColumn: ClubStandingsSortColumn,
    sortDescending: Boolean,
    onSortSelected: (ClubStandingsSortColumn) -> Unit,
) {
    // Width comes from the column's spec, so each header cell takes the width defined for its
    // column.
    StandingsHeaderCell(
        text = text,
        width = standingsColumnSpec(column).width,
        modifier = Modifier
            .clickable { onSortSelected(column) }
            .padding(horizontal = 8.dp),
    )
}
