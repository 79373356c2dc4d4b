/*
 * Renders a club standings table in Compose and holds the sorting, ranking and movement rules
 * behind it. ClubStandingsTable sorts the entries with standingsSortComparator. It then gives tied
 * entries a shared rank through standingsCompetitionPositions, and ranks previousEntries the same
 * way so that movementComparedWith can turn the two ranks into an up, down, new or unchanged
 * marker per player. The sort column and direction are owned by the caller: header taps only
 * report the tapped column through onSortSelected. A single ScrollState is shared by the scrolling
 * Row and the custom scroll bars, so dragging a bar and swiping the table move the same value. The
 * remaining top-level functions size filter controls and format round labels from measured text.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSummary
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsEntry
import java.util.Locale
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import kotlinx.coroutines.launch

/**
 * Measured in raw pixels, not dp, so the minimum thumb covers less of the screen on denser
 * displays. standingsScrollbarThumbWidthPx only goes below it when the whole track is narrower
 * than 44px.
 */
private const val MinScrollbarThumbWidthPx = 44f

/**
 * The position, movement and player widths are summed into fixedColumnsWidth, which insets the
 * scroll bars. Changing any of them moves the bars automatically.
 */
private val StandingsPositionColumnWidth = 36.dp
private val StandingsMovementColumnWidth = 32.dp
private val StandingsMovementArrowSize = 21.dp
private val StandingsMovementNewIconSize = 11.dp
/**
 * The measured player width is clamped into this range. Names wider than the maximum are cut off
 * by the cell's ellipsis.
 */
private val StandingsPlayerColumnMinWidth = 92.dp
private val StandingsPlayerColumnMaxWidth = 148.dp
private val StandingsNumberColumnWidth = 58.dp
/**
 * Every column is a separate Column, so rows only line up across columns because each header and
 * body cell uses this same height.
 */
private val StandingsCellHeight = 34.dp
internal val StandingsSeasonFilterExtraWidth = 56.dp
internal val StandingsRoundFilterExtraWidth = 150.dp
internal val StandingsPlayerScopeFilterMinWidth = 220.dp
internal val StandingsPlayerScopeFilterMaxWidth = 320.dp
internal val StandingsModeFilterMinWidth = 180.dp
internal val StandingsModeFilterMaxWidth = 260.dp

/**
 * Draws the table from unsorted entries, sorting and ranking them itself. A header tap reports
 * only the tapped column; this function never flips sortDescending. The caller must pass back the
 * new column and direction, or the table will not change.
 */
@Composable
fun ClubStandingsTable(
    entries: List<ClubStandingsEntry>,
    previousEntries: List<ClubStandingsEntry>,
    sortColumn: ClubStandingsSortColumn,
    sortDescending: Boolean,
    onSortSelected: (ClubStandingsSortColumn) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Shared by the horizontally scrolling Row and both scroll bars, so swiping the table moves
    // the thumbs and dragging a thumb scrolls the table.
    val scrollState = rememberScrollState()
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    val playerHeaderText = translatedString(TranslationKey.ClubsAttendancePlayer)
    val playerTextStyle = MaterialTheme.typography.labelMedium
    val playerCellHorizontalPadding = PririVikTheme.tokens.spacing.xs * 2
    // Player column fits the widest name or header, kept within the min/max bounds.
    val playerColumnWidth = remember(entries, playerHeaderText, density, textMeasurer, playerTextStyle, playerCellHorizontalPadding) {
        // The header text is measured along with every name, so the column is never narrower than
        // its title. Example: if the widest label measures 150px at density 2.0, it becomes 75dp,
        // then the cell padding and 8dp are added, and the result is clamped to 92..148dp.
        val longestTextWidthPx = (entries.map { it.displayName } + playerHeaderText).maxOfOrNull { label ->
            textMeasurer.measure(
                text = AnnotatedString(label),
                style = playerTextStyle,
            ).size.width
        } ?: 0
        with(density) {
            (longestTextWidthPx.toDp() + playerCellHorizontalPadding + 8.dp)
                .coerceIn(StandingsPlayerColumnMinWidth, StandingsPlayerColumnMaxWidth)
        }
    }
    // The scroll bars are indented by this sum.
    val fixedColumnsWidth = StandingsPositionColumnWidth + StandingsMovementColumnWidth + playerColumnWidth
    // Re-sorted only when the entries, the column or the direction change, so recompositions for
    // other reasons reuse the sorted list.
    val sortedEntries = remember(entries, sortColumn, sortDescending) {
        entries.sortedWith(standingsSortComparator(sortColumn, sortDescending))
    }
    // Keyed on the column but not the direction, because tie detection in
    // compareStandingsSportOrder only asks whether two entries compare equal, and negating the
    // order cannot change that.
    val currentPositions = remember(sortedEntries, sortColumn) {
        standingsCompetitionPositions(sortedEntries, sortColumn)
    }
    // The previous list is sorted and ranked with the same column and direction as the current
    // one. This keeps the two position maps comparable player by player; ranking them differently
    // would mark players as moved when nothing changed.
    val previousPositions = remember(previousEntries, sortColumn, sortDescending) {
        val sortedPreviousEntries = previousEntries
            .sortedWith(standingsSortComparator(sortColumn, sortDescending))
        standingsCompetitionPositions(sortedPreviousEntries, sortColumn)
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
    ) {
        // maxValue is above zero only when the row is wider than its viewport. When everything
        // fits, no bar is shown.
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
            // The whole Row scrolls, so the position, movement and player columns move together
            // with the numeric columns.
            Row(
                modifier = Modifier.horizontalScroll(scrollState),
            ) {
                // A player whose id is missing from currentPositions gets an empty cell instead of
                // a number.
                StandingsColumn(width = StandingsPositionColumnWidth) {
                    StandingsCell(
                        text = "#",
                        height = StandingsCellHeight,
                        alignTextStart = false,
                    )
                    // Each row's zIndex is its index, so when cells overlap, later rows are drawn
                    // above earlier ones.
                    sortedEntries.forEachIndexed { index, entry ->
                        StandingsCell(
                            text = currentPositions[entry.playerId]?.toString().orEmpty(),
                            modifier = Modifier.zIndex(index.toFloat()),
                            height = StandingsCellHeight,
                            alignTextStart = false,
                        )
                    }
                }
                // Receives the already-sorted list, so each marker sits beside the same player as
                // the position and name cells.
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
                // One numeric column per enum entry, in the enum's declaration order. Each header
                // reports its own column when tapped.
                ClubStandingsSortColumn.entries.forEach { column ->
                    StandingsColumn(width = StandingsNumberColumnWidth) {
                        StandingsSortHeaderCell(
                            title = column.label().uppercase(),
                            selected = sortColumn == column,
                            descending = sortDescending,
                            height = StandingsCellHeight,
                            onClick = { onSortSelected(column) },
                        )
                        // value() already returns text, so the toString here does not change the
                        // formatting chosen there.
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
        // The same bar repeated below the table, driven by the same scroll state.
        if (scrollState.maxValue > 0) {
            StandingsScrollBarRow(
                scrollState = scrollState,
                fixedColumnsWidth = fixedColumnsWidth,
            )
        }
    }
}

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
    // Each inner Column stacks a header cell and then one cell per sorted entry. Rows line up
    // across the Columns only because every cell uses StandingsCellHeight.
    Row(
        modifier = Modifier.fillMaxWidth().padding(PririVikTheme.tokens.spacing.sm),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            ClubStandingsHeaderCell("#", StandingsPositionColumnWidth)
            // Entries without a computed position show an empty cell.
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
            ClubStandingsHeaderCell("", StandingsMovementColumnWidth)
            // If an id has no computed position, the list index plus one is used, so a movement
            // can still be worked out.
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

        // The stats header and the stats rows share one Column inside the scroller, so they scroll
        // together. ClubStandingsStatsHeader and ClubStandingsStatsRow list their columns in the
        // same order; changing one without the other misaligns headers and values.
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

/**
 * Draws a thin track with a thumb whose size and offset mirror scrollState. Horizontal drags on
 * the bar are converted into scroll steps on the table.
 */
@Composable
private fun StandingsHorizontalScrollBar(
    scrollState: ScrollState,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    val trackColor = MaterialTheme.colorScheme.surfaceVariant
    val thumbColor = MaterialTheme.colorScheme.primary

    // maxWidth from the constraints is used for the drag math. The Canvas uses its own size.width,
    // which fills the same box.
    BoxWithConstraints(modifier = modifier) {
        // Raised to at least 1px so that a zero-width layout still yields a positive track for the
        // thumb math.
        val trackWidthPx = with(density) { maxWidth.toPx() }.coerceAtLeast(1f)

        Canvas(modifier = Modifier.fillMaxSize()) {
            val trackHeight = 4.dp.toPx()
            val trackTop = (size.height - trackHeight) / 2f
            val maxScroll = scrollState.maxValue
            // Example: on a 300px track with maxScroll 600 the thumb is 100px wide, leaving 200px
            // of travel.
            val thumbWidth = standingsScrollbarThumbWidthPx(size.width, maxScroll)
            val travel = (size.width - thumbWidth).coerceAtLeast(0f)
            // The thumb moves in proportion to the scroll. With value 300 of 600 and 200px of
            // travel, it starts at 100px.
            val thumbLeft = if (maxScroll > 0) scrollState.value.toFloat() / maxScroll * travel else 0f

            // The track is 4dp tall and centred vertically. The thumb drawn next is 8dp tall and
            // starts 2dp above the track.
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

        // A transparent box laid over the Canvas that receives the drag gestures.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(scrollState.maxValue, trackWidthPx) {
                    // Consuming each change keeps parent layouts from also acting on the drag.
                    detectHorizontalDragGestures { change, dragAmount ->
                        change.consume()
                        val maxScroll = scrollState.maxValue
                        if (maxScroll > 0) {
                            val thumbWidth = standingsScrollbarThumbWidthPx(trackWidthPx, maxScroll)
                            // Travel is at least 1px, so a thumb that fills the whole track cannot
                            // cause a division by zero.
                            val travel = (trackWidthPx - thumbWidth).coerceAtLeast(1f)
                            coroutineScope.launch {
                                // A drag moves the thumb, so it is scaled up to content pixels. A
                                // 10px drag with maxScroll 600 and 200px of travel scrolls 30px.
                                // Each drag event launches its own coroutine for the suspend
                                // scrollBy.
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
    // The share of the content that fits on screen. A 300px track with maxScroll 6000 gives
    // 300/6300, about 0.048, so the raw thumb is about 14px and is raised to 44px.
    val visibleFraction = trackWidthPx / (maxScroll + trackWidthPx)
    return (trackWidthPx * visibleFraction).coerceAtLeast(MinScrollbarThumbWidthPx).coerceAtMost(trackWidthPx)
}

/**
 * Header row for the stats columns, in a fixed order: points, point average, played, won, drawn,
 * lost, win percentage, goals for and goals against. This order must match ClubStandingsStatsRow.
 */
@Composable
fun ClubStandingsStatsHeader(
    sortColumn: ClubStandingsSortColumn,
    sortDescending: Boolean,
    onSortSelected: (ClubStandingsSortColumn) -> Unit,
) {
    // Each cell is given its own column together with the current sort state, so only the active
    // column shows an arrow.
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

/**
 * One row of stats cells, in the same order as ClubStandingsStatsHeader.
 */
@Composable
fun ClubStandingsStatsRow(
    entry: ClubStandingsEntry
) {
    val translationManager = LocalTranslationManager.current
    // Collected as state, so a change of app language recomposes the row and reformats the decimal
    // values.
    val currentLanguage by translationManager.currentLanguage.collectAsState()

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        ClubStandingsBodyCell(
            text = entry.points.toString(),
            width = StandingsNumberColumnWidth,
            textAlign = TextAlign.Center
        )
        ClubStandingsBodyCell(
            text = entry.pointAverage.toLocalizedFixedText(currentLanguage, 2),
            width = StandingsNumberColumnWidth,
            textAlign = TextAlign.Center
        )
        ClubStandingsBodyCell(
            text = entry.played.toString(),
            width = StandingsNumberColumnWidth,
            textAlign = TextAlign.Center
        )
        ClubStandingsBodyCell(
            text = entry.won.toString(),
            width = StandingsNumberColumnWidth,
            textAlign = TextAlign.Center
        )
        ClubStandingsBodyCell(
            text = entry.drawn.toString(),
            width = StandingsNumberColumnWidth,
            textAlign = TextAlign.Center
        )
        ClubStandingsBodyCell(
            text = entry.lost.toString(),
            width = StandingsNumberColumnWidth,
            textAlign = TextAlign.Center
        )
        ClubStandingsBodyCell(
            text = "${entry.winPercentage.toLocalizedFixedText(currentLanguage, 1)}%",
            width = StandingsNumberColumnWidth,
            textAlign = TextAlign.Center
        )
        ClubStandingsBodyCell(
            text = entry.goalsFor.toString(),
            width = StandingsNumberColumnWidth,
            textAlign = TextAlign.Center
        )
        ClubStandingsBodyCell(
            text = entry.goalsAgainst.toString(),
            width = StandingsNumberColumnWidth,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * A fixed-width sortable header. Tapping it reports its own column, whether or not that column is
 * already active.
 */
@Composable
fun ClubStandingsSortableHeaderCell(
    text: String,
    column: ClubStandingsSortColumn,
    sortColumn: ClubStandingsSortColumn,
    sortDescending: Boolean,
    onSortSelected: (ClubStandingsSortColumn) -> Unit
) {
    // Only the active sort column shows a direction indicator.
    val sortDescendingValue = if (column == sortColumn) sortDescending else null
    ClubStandingsHeaderCell(
        text = text,
        width = StandingsNumberColumnWidth,
        sortDescending = sortDescendingValue,
        onClick = remember(onSortSelected, column) { { onSortSelected(column) } }
    )
}

/**
 * Header cell with optional sort arrow and optional tap handling. A null sortDescending hides the
 * arrow, and a null onClick leaves the cell not clickable.
 */
@Composable
fun ClubStandingsHeaderCell(
    text: String,
    width: Dp,
    sortDescending: Boolean? = null,
    onClick: (() -> Unit)? = null
) {
    Surface(
        shape = RoundedCornerShape(6.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
        modifier = Modifier
            .width(width)
            .height(StandingsCellHeight)
            .padding(1.dp)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
    ) {
        ClubStandingsHeaderCellContent(
            text = text,
            sortDescending = sortDescending
        )
    }
}

/**
 * Fixed-size body cell whose text alignment also picks where the content box is placed.
 */
@Composable
private fun ClubStandingsBodyCell(
    text: String,
    width: Dp,
    textAlign: TextAlign,
    backgroundColor: Color = Color.Transparent,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
) {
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
                TextAlign.Start -> Alignment.CenterStart
                TextAlign.End -> Alignment.CenterEnd
                else -> Alignment.Center
            },
        ) {
            // Single line with ellipsis, so a long value cannot grow the cell past
            // StandingsCellHeight and break row alignment.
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

/**
 * Maps a movement to an icon: an up arrow in the secondary colour, a down arrow in the error
 * colour, or a small dot for a new entry.
 */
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

                // An unchanged position draws nothing, which leaves an empty cell of the same
                // size.
                ClubStandingsMovement.Same -> Unit
            }
        }
    }
}

/**
 * Decorative icon with no content description. The size is passed in, so arrows and the dot can
 * differ.
 */
@Composable
fun ClubStandingsMovementIcon(
    imageVector: ImageVector,
    tint: Color,
    size: Dp,
) {
    Icon(
        imageVector = imageVector,
        contentDescription = null,
        modifier = Modifier.size(size),
        tint = tint,
    )
}

/**
 * A lookup by exact, case-sensitive enum name. It returns null instead of throwing for an unknown
 * name.
 */
fun clubStandingsSortColumnValueOfOrNull(name: String): ClubStandingsSortColumn? =
    ClubStandingsSortColumn.entries.firstOrNull { column -> column.name == name }

/**
 * Builds the table's row order from the chosen column, then a fixed tie-break.
 */
private fun standingsSortComparator(
    column: ClubStandingsSortColumn,
    descending: Boolean
): Comparator<ClubStandingsEntry> = Comparator { left, right ->
    val primaryComparison = compareStandingsByColumn(left, right, column)
    // Only the chosen column's comparison is negated for descending order. The tie-break keeps its
    // own direction either way. Example: sorting by Lost descending, two players with equal losses
    // are still ordered by points, highest first.
    val directedComparison = if (descending) -primaryComparison else primaryComparison

    if (directedComparison != 0) directedComparison else compareStandingsDefaultTieBreak(left, right)
}

/**
 * Maps each playerId to its rank. The list must already be sorted by the same column, because only
 * neighbouring entries are compared. If a playerId appears twice, toMap keeps the later position.
 */
fun standingsCompetitionPositions(
    entries: List<ClubStandingsEntry>,
    sortColumn: ClubStandingsSortColumn
): Map<Int, Int> {
    var previousEntry: ClubStandingsEntry? = null
    var previousPosition = 0
    // Entries tied in sport order share the position of the first entry of the tie.
    return entries.mapIndexed { index, entry ->
        val previous = previousEntry
        val isSportTied = previous != null && compareStandingsSportOrder(previous, entry, sortColumn) == 0
        // Example: sorted by points as 10, 10, 8, the positions are 1, 1, 3. The third entry takes
        // its index plus one, skipping 2.
        val position = if (isSportTied) previousPosition else index + 1
        previousEntry = entry
        previousPosition = position
        entry.playerId to position
    }.toMap()
}

/**
 * Orders by the column ascending, then by points, point average, win percentage, goals for and
 * wins, each descending. Names are not compared, so entries that differ only in name compare as 0
 * and share a rank.
 */
fun compareStandingsSportOrder(
    left: ClubStandingsEntry,
    right: ClubStandingsEntry,
    column: ClubStandingsSortColumn
): Int {
    val primaryComparison = compareStandingsByColumn(left, right, column)
    if (primaryComparison != 0) return primaryComparison

    return compareByDescending<ClubStandingsEntry> { it.points }
        .thenByDescending { it.pointAverage }
        .thenByDescending { it.winPercentage }
        .thenByDescending { it.goalsFor }
        .thenByDescending { it.won }
        .compare(left, right)
}

/**
 * Always compares ascending on the single chosen stat. Callers apply the direction.
 */
fun compareStandingsByColumn(
    left: ClubStandingsEntry,
    right: ClubStandingsEntry,
    column: ClubStandingsSortColumn
): Int {
    return when (column) {
        ClubStandingsSortColumn.Points -> left.points.compareTo(right.points)
        ClubStandingsSortColumn.Played -> left.played.compareTo(right.played)
        ClubStandingsSortColumn.Won -> left.won.compareTo(right.won)
        ClubStandingsSortColumn.Drawn -> left.drawn.compareTo(right.drawn)
        ClubStandingsSortColumn.Lost -> left.lost.compareTo(right.lost)
        ClubStandingsSortColumn.GoalsFor -> left.goalsFor.compareTo(right.goalsFor)
        ClubStandingsSortColumn.GoalsAgainst -> left.goalsAgainst.compareTo(right.goalsAgainst)
        ClubStandingsSortColumn.PointAverage -> left.pointAverage.compareTo(right.pointAverage)
        ClubStandingsSortColumn.WinPercentage -> left.winPercentage.compareTo(right.winPercentage)
    }
}

/**
 * A fixed order independent of the sort direction. The last step compares lowercased names using
 * Locale.ROOT, so the order does not depend on the device locale. Entries equal here keep their
 * input order, because sortedWith is stable.
 */
fun compareStandingsDefaultTieBreak(
    left: ClubStandingsEntry,
    right: ClubStandingsEntry
): Int {
    return compareByDescending<ClubStandingsEntry> { it.points }
        .thenByDescending { it.pointAverage }
        .thenByDescending { it.winPercentage }
        .thenByDescending { it.goalsFor }
        .thenByDescending { it.won }
        .thenBy { it.displayName.lowercase(Locale.ROOT) }
        .compare(left, right)
}

/**
 * A lower number is a better position, so moving from previous 3 to current 1 is Up. A player with
 * no previous position is New.
 */
fun ClubStandingsEntry.movementComparedWith(
    currentPosition: Int,
    previousPositions: Map<Int, Int>
): ClubStandingsMovement {
    val previousPosition = previousPositions[playerId] ?: return ClubStandingsMovement.New
    return when {
        currentPosition < previousPosition -> ClubStandingsMovement.Up
        currentPosition > previousPosition -> ClubStandingsMovement.Down
        else -> ClubStandingsMovement.Same
    }
}

/**
 * Builds the round label from a translated format filled with the round number. The short date is
 * added in brackets only when the round has a date.
 */
@Composable
fun standingsRoundLabel(
    round: ClubRoundSummary,
    language: AppLanguage
): String {
    val baseLabel = translatedString(TranslationKey.AgendaRoundFormat, mapOf("round" to round.number.toString()))
    val localizedDate = round.date?.toLocalizedShortDateText(language) ?: return baseLabel
    return "$baseLabel ($localizedDate)"
}

/**
 * Chooses a width rule for a filter control. Example: with a 180..260dp range, 150dp available
 * fills the width, while 200dp available lets the control size itself within 180..260dp.
 */
fun standingsFilterModifier(
    availableWidth: Dp,
    minWidth: Dp,
    maxWidth: Dp
): Modifier {
    return if (availableWidth < minWidth) {
        Modifier.fillMaxWidth()
    } else {
        Modifier.widthIn(min = minWidth, max = maxWidth)
    }
}

/**
 * Sizes a filter from its widest label plus a fixed extra. Example: a 200px label at density 2.0
 * plus 56dp gives 156dp. An empty label list gives the extra width alone.
 */
fun measuredFilterWidth(
    labels: List<String>,
    textMeasurer: TextMeasurer,
    textStyle: TextStyle,
    density: Density,
    extraWidth: Dp
): Dp {
    val labelWidthPx = labels.maxOfOrNull { label ->
        textMeasurer.measure(AnnotatedString(label), style = textStyle).size.width
    } ?: 0

    return with(density) { labelWidthPx.toDp() } + extraWidth
}

/**
 * Centred header text with an optional sort arrow after it. Both stay on one row inside the cell
 * padding.
 */
@Composable
internal fun ClubStandingsHeaderCellContent(
    text: String,
    sortDescending: Boolean?
) {
    val tokens = PririVikTheme.tokens

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = tokens.spacing.xs),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // No arrow when the column is not the active sort. When it is, a downward arrow means
            // descending and an upward arrow means ascending.
            if (sortDescending != null) {
                Icon(
                    imageVector = if (sortDescending) {
                        Icons.Default.KeyboardArrowDown
                    } else {
                        Icons.Default.KeyboardArrowUp
                    },
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
        }
    }
}

@Composable
private fun ClubStandingsBodyCellContent(
    textAlign: TextAlign,
    text: String
) {
    val tokens = PririVikTheme.tokens

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = tokens.spacing.xs),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodySmall,
            textAlign = textAlign,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

// The column pieces the table above is drawn with.
@Composable
private fun StandingsColumn(width: Dp, content: @Composable ColumnScope.() -> Unit) {
    // The column takes the given fixed width. Its cells fill that width.
    Column(modifier = Modifier.width(width), content = content)
}

@Composable
private fun StandingsCell(text: String, height: Dp, modifier: Modifier = Modifier, alignTextStart: Boolean = true) {
    // The caller's modifier comes first, so a zIndex passed in applies to the whole cell.
    Box(
        modifier = modifier.fillMaxWidth().height(height).padding(horizontal = PririVikTheme.tokens.spacing.xs),
        contentAlignment = if (alignTextStart) Alignment.CenterStart else Alignment.Center,
    ) {
        Text(text = text, style = MaterialTheme.typography.labelMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
private fun StandingsSortHeaderCell(title: String, selected: Boolean, descending: Boolean, height: Dp, onClick: () -> Unit) {
    // The whole header box is tappable. The arrow shows only when this column is the selected one.
    Box(modifier = Modifier.fillMaxWidth().height(height).clickable(onClick = onClick)) {
        ClubStandingsHeaderCellContent(text = title, sortDescending = if (selected) descending else null)
    }
}

@Composable
private fun StandingsMovementColumn(
    entries: List<ClubStandingsEntry>,
    currentPositions: Map<Int, Int>,
    previousPositions: Map<Int, Int>,
) {
    StandingsColumn(width = StandingsMovementColumnWidth) {
        // An empty header cell of the shared height keeps the movement markers in line with the
        // rows of the other columns.
        StandingsCell(text = "", height = StandingsCellHeight)
        entries.forEachIndexed { index, entry ->
            ClubStandingsMovementCell(entry.movementComparedWith(currentPositions[entry.playerId] ?: index + 1, previousPositions))
        }
    }
}

@Composable
private fun StandingsScrollBarRow(scrollState: ScrollState, fixedColumnsWidth: Dp) {
    // A 12dp strip. The spacer offsets the bar by fixedColumnsWidth, and weight(1f) gives the bar
    // all the remaining width.
    Row(modifier = Modifier.fillMaxWidth().height(12.dp)) {
        Spacer(modifier = Modifier.width(fixedColumnsWidth))
        StandingsHorizontalScrollBar(scrollState = scrollState, modifier = Modifier.weight(1f).fillMaxHeight())
    }
}

/**
 * Maps each sort column to its translation key. ClubStandingsTable uppercases the result for its
 * headers.
 */
@Composable
private fun ClubStandingsSortColumn.label(): String = translatedString(
    when (this) {
        ClubStandingsSortColumn.Points -> TranslationKey.ClubsStandingsPoints
        ClubStandingsSortColumn.Played -> TranslationKey.ClubsStandingsPlayed
        ClubStandingsSortColumn.Won -> TranslationKey.ClubsStandingsWon
        ClubStandingsSortColumn.Drawn -> TranslationKey.ClubsStandingsDrawn
        ClubStandingsSortColumn.Lost -> TranslationKey.ClubsStandingsLost
        ClubStandingsSortColumn.GoalsFor -> TranslationKey.ClubsStandingsGoalsFor
        ClubStandingsSortColumn.GoalsAgainst -> TranslationKey.ClubsStandingsGoalsAgainst
        ClubStandingsSortColumn.PointAverage -> TranslationKey.ClubsStandingsPointAverage
        ClubStandingsSortColumn.WinPercentage -> TranslationKey.ClubsStandingsWinPercentage
    },
)

/**
 * The raw cell text for a column. Counts use plain toString. Point average gets two decimals, and
 * win percentage gets one decimal plus a literal percent sign, formatted with the default JVM
 * locale.
 */
private fun ClubStandingsSortColumn.value(entry: ClubStandingsEntry): String = when (this) {
    ClubStandingsSortColumn.Points -> entry.points.toString()
    ClubStandingsSortColumn.Played -> entry.played.toString()
    ClubStandingsSortColumn.Won -> entry.won.toString()
    ClubStandingsSortColumn.Drawn -> entry.drawn.toString()
    ClubStandingsSortColumn.Lost -> entry.lost.toString()
    ClubStandingsSortColumn.GoalsFor -> entry.goalsFor.toString()
    ClubStandingsSortColumn.GoalsAgainst -> entry.goalsAgainst.toString()
    ClubStandingsSortColumn.PointAverage -> "%.2f".format(entry.pointAverage)
    ClubStandingsSortColumn.WinPercentage -> "%.1f%%".format(entry.winPercentage)
}
