package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSummary
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsEntry
import java.util.Locale

val StandingsPositionColumnWidth = 0.dp
val StandingsMovementColumnWidth = 0.dp
val StandingsMovementArrowSize = 0.dp
val StandingsMovementNewIconSize = 0.dp
val StandingsPlayerColumnMinWidth = 0.dp
val StandingsPlayerColumnMaxWidth = 0.dp
val StandingsNumberColumnWidth = 0.dp
val StandingsCellHeight = 0.dp
val StandingsSeasonFilterExtraWidth = 0.dp
val StandingsRoundFilterExtraWidth = 0.dp
val StandingsPlayerScopeFilterMinWidth = 0.dp
val StandingsPlayerScopeFilterMaxWidth = 0.dp
val StandingsModeFilterMinWidth = 0.dp
val StandingsModeFilterMaxWidth = 0.dp

private fun standingsSortComparator(
    column: ClubStandingsSortColumn,
    descending: Boolean
): Comparator<ClubStandingsEntry> = Comparator { left, right ->
    val primaryComparison = compareStandingsByColumn(left, right, column)
    val directedComparison = if (descending) -primaryComparison else primaryComparison

    // The tie-break is not reversed by descending, and its final name step gives equal rows a
    // stable order in either direction.
    if (directedComparison != 0) directedComparison else compareStandingsDefaultTieBreak(left, right)
}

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
        // Expects entries already sorted and compares each only with the one before it, so tied
        // entries must sit next to each other. For example, points 9, 9 and 6 give positions 1, 1
        // and 3.
        val position = if (isSportTied) previousPosition else index + 1
        previousEntry = entry
        previousPosition = position
        // If a playerId appears twice, toMap keeps the position of its last occurrence.
        entry.playerId to position
    }.toMap()
}

fun compareStandingsSportOrder(
    left: ClubStandingsEntry,
    right: ClubStandingsEntry,
    column: ClubStandingsSortColumn
): Int {
    val primaryComparison = compareStandingsByColumn(left, right, column)
    if (primaryComparison != 0) return primaryComparison

    // The display name is left out here, so players who differ only by name still share a
    // position.
    return compareByDescending<ClubStandingsEntry> { it.points }
        .thenByDescending { it.pointAverage }
        .thenByDescending { it.winPercentage }
        .thenByDescending { it.goalsFor }
        .thenByDescending { it.won }
        .compare(left, right)
}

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

fun ClubStandingsEntry.movementComparedWith(
    currentPosition: Int,
    previousPositions: Map<Int, Int>
): ClubStandingsMovement {
    // A player with no earlier position is treated as new rather than compared.
    val previousPosition = previousPositions[playerId] ?: return ClubStandingsMovement.New
    return when {
        // A lower position number ranks higher, so a smaller number than before counts as moving
        // up.
        currentPosition < previousPosition -> ClubStandingsMovement.Up
        currentPosition > previousPosition -> ClubStandingsMovement.Down
        else -> ClubStandingsMovement.Same
    }
}

@Composable
fun standingsRoundLabel(
    round: ClubRoundSummary,
    language: AppLanguage
): String {
    val baseLabel = translatedString(TranslationKey.AgendaRoundFormat, mapOf("round" to round.number.toString()))
    // Without a date, only the round label is shown, with no empty brackets.
    val localizedDate = round.date?.toLocalizedShortDateText(language) ?: return baseLabel
    return "$baseLabel ($localizedDate)"
}

fun standingsFilterModifier(
    maxWidth: Dp,
    minWidth: Dp,
    maxFilterWidth: Dp
): Modifier {
    // When the space is narrower than the filter's minimum, it takes the full width instead of
    // overflowing.
    return if (maxWidth < minWidth) {
        Modifier.fillMaxWidth()
    } else {
        Modifier.widthIn(min = minWidth, max = maxFilterWidth)
    }
}

fun measuredFilterWidth(
    labels: List<String>,
    textMeasurer: TextMeasurer,
    textStyle: TextStyle,
    density: Density,
    extraWidth: Dp
): Dp {
    // An empty label list measures as 0 px, so only extraWidth is returned.
    val labelWidthPx = labels.maxOfOrNull { label ->
        textMeasurer.measure(AnnotatedString(label), style = textStyle).size.width
    } ?: 0

    return with(density) { labelWidthPx.toDp() } + extraWidth
}
