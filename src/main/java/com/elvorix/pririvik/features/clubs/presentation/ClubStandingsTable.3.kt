/*
 * Builds a club standings table in Compose from three groups placed in a DirectionalLayout: club
 * details, a statistics region that scrolls horizontally, and a summary column, each with its own
 * header and rows. All three row groups get the same standingsScrollState, while statsScrollState
 * drives the statistics rows and every horizontal scrollbar. The caller owns both scroll states
 * and the sort state, and header taps are only reported back through onSortSelected. When the
 * viewport is narrower than the table's minimum width, each group gains a strip of
 * standingsHorizontalScrollbarHeight below its rows. A preview renders the table with one sample
 * club.
 */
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

/**
 * Uses widths resolved for 640.dp and a single club whose record adds up (3 played = 2 wins + 0
 * draws + 1 loss). Sorting is fixed at Points descending with a no-op callback, so the headers
 * draw but taps change nothing.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun ClubStandingsContentPreview() {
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
        standingsScrollState = rememberScrollState(),
        sortColumn = ClubStandingsSortColumn.Points,
        sortDescending = true,
        onSortSelected = {},
        statsScrollState = rememberScrollState(),
    )
}

/**
 * Holds no state of its own, so sorting and both scroll positions persist only as long as the
 * caller keeps them.
 */
@Composable
private fun ClubStandingsContent(
    columnWidths: StandingsColumnWidths,
    visibleClubs: List<LeagueClubSummary>,
    standingsScrollState: ScrollState,
    sortColumn: ClubStandingsSortColumn,
    sortDescending: Boolean,
    onSortSelected: (ClubStandingsSortColumn) -> Unit,
    statsScrollState: ScrollState,
    modifier: Modifier = Modifier,
) {
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // Example: with a 320.dp viewport and a 400.dp minimum, effectiveTableWidth is 320.dp and
        // hasHorizontalOverflow is true. With a 500.dp viewport, the effective width is 400.dp and
        // there is no overflow.
        val viewportWidth = maxWidth
        val minTableWidth = columnWidths.totalWidth(inlineWidth)
        val effectiveTableWidth = minOf(viewportWidth, minTableWidth)
        val hasHorizontalOverflow = viewportWidth < minTableWidth

        Box(modifier = Modifier.fillMaxWidth()) {
            // effectiveTableWidth is the smaller of the viewport and the full table width, so the
            // min bound can never ask for more than the fixed width set just before it.
            Row(
                modifier = Modifier
                    .width(columnWidths.totalWidth(inlineWidth))
                    .widthIn(min = effectiveTableWidth),
            ) {
                DirectionalLayout(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.width(columnWidths.details)) {
                        // The details header gets a fresh scroll state that nothing else shares
                        // and a zero stableTableWidth. Its height is fixed at headerRowHeight,
                        // matching the summary header.
                        ClubStandingsDetailsHeader(
                            detailsColumnState = rememberScrollState(),
                            stableTableWidth = 0.dp,
                            modifier = Modifier.height(headerRowHeight),
                        )
                        Column {
                            ClubStandingsDetailRows(
                                visibleClubs = visibleClubs,
                                standingsScrollState = standingsScrollState,
                                columnWidths = columnWidths,
                            )
                        }
                        // Appears only on overflow. It gives the details group a strip of the same
                        // height as the scrollbar strips in the other groups.
                        if (hasHorizontalOverflow) {
                            Row(
                                modifier = Modifier
                                    .height(standingsHorizontalScrollbarHeight)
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

                                    // The weight makes this cell take whatever width the two blank
                                    // white cells beside it leave, and the scrollbar follows the
                                    // shared statsScrollState.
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

                    // The weight gives the stats area the width that the fixed details and summary
                    // columns leave. Box stacks its children, so the 100.dp divider is drawn first
                    // and the column paints over it.
                    Box(modifier = Modifier.weight(1.0f)) {
                        StandingsDivider(modifier = Modifier.height(100.dp).background(MaterialTheme.colorScheme.outlineVariant))
                        Column(
                            modifier = Modifier.width(columnWidths.stats),
                            horizontalAlignment = Alignment.Start,
                            verticalArrangement = Arrangement.Top,
                        ) {
                            // Tapping a header cell only calls onSortSelected. The rows reorder
                            // only if the caller sorts visibleClubs and passes the list back in.
                            ClubStandingsStatsHeader(
                                sortColumn = sortColumn,
                                sortDescending = sortDescending,
                                onSortSelected = onSortSelected,
                            )
                            // The detail, stats and summary rows all receive the same
                            // standingsScrollState, so they share one scroll position and stay
                            // level.
                            ClubStandingsStatsRows(
                                visibleClubs = visibleClubs,
                                standingsScrollState = standingsScrollState,
                                stableTableWidth = columnWidths.stats,
                                horizontalScrollState = statsScrollState,
                            )

                            Row {
                                StandingsDivider(modifier = Modifier.fillMaxWidth())
                            }
                            // Shown only on overflow. When the table fits, nothing is hidden
                            // sideways and the strip is left out entirely.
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
                            standingsScrollState = standingsScrollState,
                            columnWidths = columnWidths,
                        )
                        Row {
                            StandingsDivider(modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.outlineVariant))
                        }
                        // This empty row has the scrollbar's height and adds no content. It keeps
                        // the summary column's bottom level with the stats column when the
                        // scrollbar is shown.
                        if (hasHorizontalOverflow) {
                            Row(modifier = Modifier.height(standingsHorizontalScrollbarHeight).fillMaxWidth()) {}
                        }
                    }
                }
            }
        }
    }
}




/**
 * Renders one translated section label as the summary column's header cell, sized to
 * stableTableWidth, which defaults to 0.dp. The raised zIndex and opaque white background let the
 * row paint over lower siblings in its parent.
 */
@Composable
private fun ClubStandingsSummaryHeader(
    modifier: Modifier = Modifier,
    stableTableWidth: Dp = 0.dp
) {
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

/**
 * The cell width comes from standingsColumnSpec(column), not from StandingsColumnWidths, so each
 * sortable header sizes itself by its column's spec. clickable is applied before padding, so the
 * tap area includes the 8.dp horizontal padding. A tap always reports this cell's own column, even
 * when it is already the sort column.
 */
@Composable
private fun ClubStandingsSortableHeaderCell(
    text: String,
    column: ClubStandingsSortColumn,
    sortColumn: ClubStandingsSortColumn,
    sortDescending: Boolean,
    onSortSelected: (ClubStandingsSortColumn) -> Unit,
) {
    StandingsHeaderCell(
        text = text,
        width = standingsColumnSpec(column).width,
        modifier = Modifier
            .clickable { onSortSelected(column) }
            .padding(horizontal = 8.dp),
    )
}
