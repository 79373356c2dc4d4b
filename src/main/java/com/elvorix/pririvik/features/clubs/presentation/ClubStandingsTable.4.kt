package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsEntry

/**
 * Every numeric column uses this one width, so header and body cells line up column by column.
 */
private val StandingsNumberColumnWidth = 54.dp
private val StandingsCellHeight = 44.dp

@Composable
fun ClubStandingsStatsRow(
    entry: ClubStandingsEntry
) {
    val translationManager = LocalTranslationManager.current
    // Collected as state so the row recomposes when the language changes, re-rendering the decimal
    // values with the new language.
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
        // Two fractional digits are requested here.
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
        // The percent sign is appended after formatting, with one fractional digit requested, so
        // the cell ends with "%" after the formatted number.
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
 * The whole cell toggles sorting by this column through onSortSelected.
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
