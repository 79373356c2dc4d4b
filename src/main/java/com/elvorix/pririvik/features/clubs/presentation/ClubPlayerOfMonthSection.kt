/*
 * Renders a card with a club's player-of-the-month results and selectors for season and month.
 * ClubPlayerOfMonthPanel reads ClubsUiState and shows exactly one of four things: a spinner, a
 * load error, an empty message, or the content. For content, the season and month come from the UI
 * state when set, and otherwise from the loaded ClubPlayerOfMonth. The season dropdown and the
 * month stepper keep only whether their menus are open, and report choices solely through the
 * callbacks they are given. Below them, the first entry's points and played count form a summary,
 * and every entry then gets a winner card with an avatar and a name.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.elvorix.pririvik.core.designsystem.component.UserAvatar
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceSeason
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerOfMonth
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerOfMonthEntry

/**
 * Entry point of the section. It owns no selection state: a new season or month reaches the caller
 * through onSeasonSelected or onMonthSelected, and the caller must update state for the panel to
 * change.
 */
@Composable
fun ClubPlayerOfMonthPanel(
    state: ClubsUiState,
    onSeasonSelected: (Int) -> Unit,
    onMonthSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    ElevatedCard(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors =
            CardDefaults.elevatedCardColors(
                containerColor = MaterialTheme.colorScheme.surface,
            ),
    ) {
        Column(
            modifier =
                Modifier
                    .padding(PririVikTheme.tokens.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
            horizontalAlignment = Alignment.Start,
        ) {
            // Branch order decides what wins. Loading comes first, so the spinner hides any old
            // error or old data. A PlayerOfMonthLoadFailed error then hides any playerOfMonth
            // still in state. Other ClubsError values do not block the content.
            when {
                state.isLoadingPlayerOfMonth -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(160.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                }

                state.error == ClubsError.PlayerOfMonthLoadFailed -> {
                    Text(
                        text = translatedString(TranslationKey.ClubsPlayerOfMonthLoadError),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }

                // Null data without that error uses the same empty text as a loaded month with no
                // entries, so the two cases look the same to the user.
                state.playerOfMonth == null -> {
                    Text(
                        text = translatedString(TranslationKey.ClubsPlayerOfMonthEmpty),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }

                else -> {
                    val playerOfMonth = state.playerOfMonth
                    // A non-null override in state beats the value in the loaded data. For
                    // example, if playerOfMonthSelectedSeason is null and
                    // playerOfMonth.selectedSeason is 4, season 4 is shown.
                    val selectedSeason =
                        state.playerOfMonthSelectedSeason ?: playerOfMonth.selectedSeason
                    val selectedMonth =
                        state.playerOfMonthSelectedMonth ?: playerOfMonth.selectedMonth

                    ClubPlayerOfMonthContent(
                        playerOfMonth = playerOfMonth,
                        selectedSeason = selectedSeason,
                        selectedMonth = selectedMonth,
                        onSeasonSelected = onSeasonSelected,
                        onMonthSelected = onMonthSelected,
                    )
                }
            }
        }
    }
}

@Composable
private fun ClubPlayerOfMonthContent(
    playerOfMonth: ClubPlayerOfMonth,
    selectedSeason: Int,
    selectedMonth: Int,
    onSeasonSelected: (Int) -> Unit,
    onMonthSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        // FlowRow lets the two selectors wrap onto a second centred line when the card is too
        // narrow to fit both side by side.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement =
                Arrangement.spacedBy(
                    PririVikTheme.tokens.spacing.md,
                    Alignment.CenterHorizontally,
                ),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        ) {
            ClubPlayerSeasonDropdown(
                seasons = playerOfMonth.availableSeasons,
                selectedSeason = selectedSeason,
                onSeasonSelected = onSeasonSelected,
            )
            ClubMonthStepperDropdown(
                months = playerOfMonth.availableMonths,
                selectedMonth = selectedMonth,
                onMonthSelected = onMonthSelected,
            )
        }

        // The selectors are drawn before this check, so a month with no entries still lets the
        // user move to another season or month.
        if (playerOfMonth.entries.isEmpty()) {
            Text(
                text = translatedString(TranslationKey.ClubsPlayerOfMonthEmpty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            // Only the first entry feeds the summary metrics, while every entry, the first
            // included, gets a winner card below it.
            ClubPlayerOfMonthSummary(entry = playerOfMonth.entries.first())
            ClubPlayerOfMonthWinners(entries = playerOfMonth.entries)
        }
    }
}

/**
 * Season picker. The button shows the selected season's name, and the menu lists every available
 * season by name.
 */
@Composable
private fun ClubPlayerSeasonDropdown(
    seasons: List<ClubAttendanceSeason>,
    selectedSeason: Int,
    onSeasonSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Open or closed state is kept per composition with remember and is never passed to the
    // caller.
    var expanded by remember { mutableStateOf(false) }
    // Falls back to the id as text when the selected id is missing from the list or its season has
    // no name. For example, seasons [id 3, name null] with selectedSeason 5 gives "5".
    val selectedSeasonName =
        seasons.firstOrNull { season -> season.id == selectedSeason }?.name
            ?: selectedSeason.toString()
    // Appending the selected label means the reserved width also covers a fallback label that is
    // not in the list. It also keeps this list non-empty.
    val seasonNames =
        (seasons.map { season -> season.name ?: season.id.toString() } + selectedSeasonName)
    // Picks the longest label by character count, with the first one winning a tie, and uses it as
    // the invisible width reserve.
    val widestSeasonName =
        seasonNames.maxByOrNull(String::length) ?: selectedSeasonName
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        OutlinedButton(onClick = { expanded = true }) {
            SelectorTextWithReservedWidth(
                text = selectedSeasonName,
                reservedText = widestSeasonName,
            )
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // remember is keyed on the season, the current selection and the callback, so the
            // click lambda is rebuilt when any of them changes. Picking the season that is already
            // selected only closes the menu and sends no callback.
            seasons.forEach { season ->
                val onSeasonClick = remember(season, selectedSeason, onSeasonSelected) {
                    {
                        expanded = false
                        if (season.id != selectedSeason) {
                            onSeasonSelected(season.id)
                        }
                    }
                }
                DropdownMenuItem(
                    text = { Text(text = season.name ?: season.id.toString()) },
                    onClick = onSeasonClick,
                )
            }
        }
    }
}

/**
 * Month picker with previous and next arrows around a dropdown. Neighbours are taken from the
 * order of the months list, not from calendar order.
 */
@Composable
private fun ClubMonthStepperDropdown(
    months: List<Int>,
    selectedMonth: Int,
    onMonthSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    // indexOf gives -1 when selectedMonth is not in the list. With months [9, 10, 11] and a
    // selection of 12, the index is -1, previous is getOrNull(-2) = null and next is getOrNull(0)
    // = 9. A selection of 10 gives previous 9 and next 11.
    val selectedIndex = months.indexOf(selectedMonth)
    val previousMonth = months.getOrNull(selectedIndex - 1)
    val nextMonth = months.getOrNull(selectedIndex + 1)
    // The selected label is translated even when the month is not in the list, so a month the list
    // lacks still shows a name.
    val selectedMonthName = translatedString(monthTranslationKey(selectedMonth))
    val monthNames = months.map { month -> translatedString(monthTranslationKey(month)) }
    val widestMonthLabel =
        (monthNames + selectedMonthName).maxByOrNull(String::length) ?: selectedMonthName

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The trailing Unit makes the lambda return Unit rather than the Unit? that let gives, so
        // it fits onClick. Keying on previousMonth keeps the lambda pointed at the current
        // neighbour.
        val onPreviousClick = remember(previousMonth, onMonthSelected) {
            {
                previousMonth?.let(onMonthSelected)
                Unit
            }
        }
        // Disabled when there is no earlier entry, meaning the selection is first in the list or
        // is missing from it.
        IconButton(
            onClick = onPreviousClick,
            enabled = previousMonth != null,
        ) {
            Icon(
                imageVector = Icons.Filled.ChevronLeft,
                contentDescription = null,
            )
        }
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // The menu cannot be opened when there are no months. The label still shows the
            // selected month's name.
            OutlinedButton(
                onClick = { expanded = true },
                enabled = months.isNotEmpty(),
            ) {
                SelectorTextWithReservedWidth(
                    text = selectedMonthName,
                    reservedText = widestMonthLabel,
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
            }
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
            ) {
                // Same pattern as the season menu: choosing the current month only closes the
                // menu.
                months.forEach { month ->
                    val onMonthClick = remember(month, selectedMonth, onMonthSelected) {
                        {
                            expanded = false
                            if (month != selectedMonth) {
                                onMonthSelected(month)
                            }
                        }
                    }
                    DropdownMenuItem(
                        text = { Text(text = translatedString(monthTranslationKey(month))) },
                        onClick = onMonthClick,
                    )
                }
            }
        }
        // Mirrors the previous button. When the selection is absent from the list, this points at
        // the first month in the list.
        val onNextClick = remember(nextMonth, onMonthSelected) {
            {
                nextMonth?.let(onMonthSelected)
                Unit
            }
        }
        // Disabled when the selection is the last month in the list or when the list is empty.
        IconButton(
            onClick = onNextClick,
            enabled = nextMonth != null,
        ) {
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = null,
            )
        }
    }
}

/**
 * Both texts are stacked in one Box, so the Box takes the larger of their sizes. A transparent
 * Text still takes its full layout space.
 */
@Composable
private fun SelectorTextWithReservedWidth(
    text: String,
    reservedText: String,
    modifier: Modifier = Modifier,
) {
    // The invisible reserved text keeps the selector as wide as its widest option.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = reservedText,
            color = Color.Transparent,
            maxLines = 1,
        )
        // One line only. Visible overflow means a label is never cut with an ellipsis.
        Text(
            text = text,
            overflow = TextOverflow.Visible,
            maxLines = 1,
        )
    }
}

/**
 * Strip of metrics for a single entry: its points and games played, each formatted with toString.
 */
@Composable
private fun ClubPlayerOfMonthSummary(
    entry: ClubPlayerOfMonthEntry,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(PririVikTheme.tokens.spacing.md),
            horizontalArrangement =
                Arrangement.spacedBy(
                    PririVikTheme.tokens.spacing.md,
                    Alignment.CenterHorizontally,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PlayerOfMonthMetric(
                label = translatedString(TranslationKey.ClubsStandingsPoints),
                value = entry.points.toString(),
            )
            PlayerOfMonthMetric(
                label = translatedString(TranslationKey.ClubsStandingsPlayed),
                value = entry.played.toString(),
            )
        }
    }
}

/**
 * Lays out one card per entry. Each card is held between 152 and 220 dp wide, so rows wrap and
 * centre according to the available width.
 */
@Composable
private fun ClubPlayerOfMonthWinners(
    entries: List<ClubPlayerOfMonthEntry>,
    modifier: Modifier = Modifier,
) {
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement =
            Arrangement.spacedBy(
                PririVikTheme.tokens.spacing.md,
                Alignment.CenterHorizontally,
            ),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
    ) {
        entries.forEach { entry ->
            ClubPlayerOfMonthWinnerCard(
                entry = entry,
                modifier = Modifier.widthIn(min = 152.dp, max = 220.dp),
            )
        }
    }
}

@Composable
private fun ClubPlayerOfMonthWinnerCard(
    entry: ClubPlayerOfMonthEntry,
    modifier: Modifier = Modifier,
) {
    // The outer widthIn from ClubPlayerOfMonthWinners caps the width. The inner minimum of 152 dp
    // keeps short names from shrinking the card.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
    ) {
        Column(
            modifier =
                Modifier
                    .widthIn(min = 152.dp)
                    .padding(PririVikTheme.tokens.spacing.md),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        ) {
            // The avatar is 104 dp and gets both the display name and the photo URL, so it has the
            // name available when no photo is set.
            ClubPlayerOfMonthAvatar(entry = entry)
            // Long names wrap to at most two lines and end in an ellipsis, so one card cannot grow
            // taller than its neighbours without limit.
            Text(
                text = entry.displayName,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}

@Composable
private fun ClubPlayerOfMonthAvatar(
    entry: ClubPlayerOfMonthEntry,
    modifier: Modifier = Modifier,
) {
    UserAvatar(
        displayName = entry.displayName,
        avatarUrl = entry.photoUrl,
        modifier = modifier,
        size = 104.dp,
    )
}

/**
 * Small tile with the value in bold above its label, at least 72 dp wide so short numbers still
 * give tiles of the same width.
 */
@Composable
private fun PlayerOfMonthMetric(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.widthIn(min = 72.dp),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Column(
            modifier =
                Modifier.padding(
                    horizontal = PririVikTheme.tokens.spacing.sm,
                    vertical = PririVikTheme.tokens.spacing.xs,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = value,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            // The label is capped at one ellipsized line so a long translation cannot make the
            // tile taller.
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Turns a month number into its translation key. Values 1 to 11 map directly, and every other
 * value maps to December: 12, but also 0, 13 or a negative number.
 */
private fun monthTranslationKey(month: Int): TranslationKey =
    when (month) {
        1 -> TranslationKey.MainMonthJanuary
        2 -> TranslationKey.MainMonthFebruary
        3 -> TranslationKey.MainMonthMarch
        4 -> TranslationKey.MainMonthApril
        5 -> TranslationKey.MainMonthMay
        6 -> TranslationKey.MainMonthJune
        7 -> TranslationKey.MainMonthJuly
        8 -> TranslationKey.MainMonthAugust
        9 -> TranslationKey.MainMonthSeptember
        10 -> TranslationKey.MainMonthOctober
        11 -> TranslationKey.MainMonthNovember
        else -> TranslationKey.MainMonthDecember
    }
