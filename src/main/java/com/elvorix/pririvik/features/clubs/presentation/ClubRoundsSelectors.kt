/*
 * Draws the season and round filters for club attendance in Compose. ClubRoundsFilters measures
 * the widest label each selector could show and adds fixed room for button chrome and arrows. It
 * then puts the two selectors side by side when both fit, and stacks them otherwise. Each selector
 * keeps its own menu-open flag and reports a pick through its callback only when the pick differs
 * from the current one. roundLabel builds the round text, and the same function serves both the
 * width measurement and the display.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.TranslationManager
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.location.presentation.visibleTimeZoneId
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceSeason
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSummary

private val ClubRoundsCompactSelectorHeight = 36.dp
private val ClubRoundsCompactStepperSize = 36.dp
private val ClubRoundsCompactStepperIconSize = 18.dp
/**
 * Fixed allowance added to measured label text so a selector button has room beyond its text for
 * padding and the trailing arrow icon; it is not derived from the padding tokens.
 */
private val ClubRoundsDropdownChromeWidth = 48.dp

@Composable
fun ClubRoundsFilters(
    seasons: List<ClubAttendanceSeason>,
    selectedSeason: Int,
    rounds: List<ClubRoundSummary>,
    selectedRound: Int?,
    onSeasonSelected: (Int) -> Unit,
    onRoundSelected: (Int) -> Unit,
) {
    val translationManager = LocalTranslationManager.current
    val currentLanguage by translationManager.currentLanguage.collectAsState()
    val selectorTextStyle = MaterialTheme.typography.labelLarge
    // Measures every season name, or, with no seasons, the fallback name that ClubSeasonDropdown
    // will show for selectedSeason. If the widest name measures 120.dp, the season selector gets
    // 168.dp.
    val seasonSelectorWidth = measureSelectorTextWidth(
        labels = seasons.map { it.displayName() }.ifEmpty { listOf(seasonDisplayName(selectedSeason)) },
        style = selectorTextStyle,
    ) + ClubRoundsDropdownChromeWidth
    // Besides the widest round label (or the placeholder shown when there are no rounds), reserves
    // both 36.dp arrow buttons and the two xs gaps that the stepper's Row puts between its three
    // children. A 150.dp label gives 150 + 48 + 72 + 2·xs.
    val roundSelectorWidth = measureSelectorTextWidth(
        labels = rounds.map { roundLabel(it, translationManager, currentLanguage) }
            .ifEmpty { listOf(translationManager.translate(TranslationKey.ClubsAttendanceRounds, currentLanguage)) },
        style = selectorTextStyle,
    ) + ClubRoundsDropdownChromeWidth + ClubRoundsCompactStepperSize * 2 + PririVikTheme.tokens.spacing.xs * 2
    val filtersSpacing = PririVikTheme.tokens.spacing.xs

    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // The row is used only when both computed widths plus the gap between them fit in the
        // available width. Otherwise each selector fills the width in a column.
        if (maxWidth >= seasonSelectorWidth + roundSelectorWidth + filtersSpacing) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(filtersSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ClubSeasonDropdown(
                    seasons = seasons,
                    selectedSeason = selectedSeason,
                    onSeasonSelected = onSeasonSelected,
                    showLabel = false,
                    compact = true,
                    modifier = Modifier.width(seasonSelectorWidth),
                )
                ClubRoundStepperDropdown(
                    rounds = rounds,
                    selectedRound = selectedRound,
                    onRoundSelected = onRoundSelected,
                    modifier = Modifier.width(roundSelectorWidth),
                    compact = true,
                )
            }
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                horizontalAlignment = Alignment.Start,
            ) {
                ClubSeasonDropdown(
                    seasons = seasons,
                    selectedSeason = selectedSeason,
                    onSeasonSelected = onSeasonSelected,
                    modifier = Modifier.fillMaxWidth(),
                    showLabel = false,
                    compact = true,
                )
                ClubRoundStepperDropdown(
                    rounds = rounds,
                    selectedRound = selectedRound,
                    onRoundSelected = onRoundSelected,
                    modifier = Modifier.fillMaxWidth(),
                    compact = true,
                )
            }
        }
    }
}

@Composable
fun ClubSeasonDropdown(
    seasons: List<ClubAttendanceSeason>,
    selectedSeason: Int,
    onSeasonSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    showLabel: Boolean = true,
    compact: Boolean = false,
) {
    // Menu-open state is remembered by position in the composition, not keyed to the season list,
    // so it survives changes to seasons.
    var expanded by remember { mutableStateOf(false) }
    val season = seasons.firstOrNull { it.id == selectedSeason }
    // A selectedSeason missing from the list still gets a name through seasonDisplayName, so the
    // button is never blank.
    val selectedSeasonName = season?.displayName() ?: seasonDisplayName(selectedSeason)
    val buttonModifier = if (compact) {
        Modifier
            .fillMaxWidth()
            .height(ClubRoundsCompactSelectorHeight)
    } else {
        Modifier.fillMaxWidth()
    }
    val buttonPadding = if (compact) {
        PaddingValues(horizontal = PririVikTheme.tokens.spacing.sm, vertical = 0.dp)
    } else {
        ButtonDefaults.ContentPadding
    }

    // In compact mode the caller's modifier is used unchanged: a fixed width in the row layout,
    // full width in the column. Otherwise full width is forced.
    Box(modifier = if (compact) modifier else modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        OutlinedButton(
            onClick = { expanded = true },
            modifier = buttonModifier,
            contentPadding = buttonPadding,
        ) {
            // weight(1f) lets the text take the space left beside the icon and ellipsize there,
            // keeping the icon at the end.
            Text(
                if (showLabel) {
                    "${translatedString(TranslationKey.ClubsRoundsSeason)}: $selectedSeasonName"
                } else {
                    selectedSeasonName
                },
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, modifier = Modifier.size(18.dp))
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            seasons.forEach { season ->
                DropdownMenuItem(
                    text = { Text(season.displayName()) },
                    onClick = {
                        expanded = false
                        if (season.id != selectedSeason) {
                            onSeasonSelected(season.id)
                        }
                    },
                )
            }
        }
    }
}

@Composable
fun ClubRoundStepperDropdown(
    rounds: List<ClubRoundSummary>,
    selectedRound: Int?,
    onRoundSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    var expanded by remember { mutableStateOf(false) }
    // indexOfFirst gives -1 when selectedRound is null or not in the list. Then previousRound is
    // getOrNull(-2), which is null, and nextRound is the first round. With rounds 1, 2, 3 and
    // nothing selected, the left arrow is disabled and the right arrow picks round 1.
    val selectedIndex = rounds.indexOfFirst { it.number == selectedRound }
    // With no match, the label shows the first round, and with an empty list it shows the
    // placeholder.
    val selectedRoundSummary = rounds.firstOrNull { it.number == selectedRound } ?: rounds.firstOrNull()
    // Stepping follows list order, not round numbers. At the last index, nextRound is null and the
    // right arrow is disabled.
    val previousRound = rounds.getOrNull(selectedIndex - 1)
    val nextRound = rounds.getOrNull(selectedIndex + 1)
    val selectorModifier = if (compact) {
        Modifier
            .fillMaxWidth()
            .height(ClubRoundsCompactSelectorHeight)
    } else {
        Modifier.fillMaxWidth()
    }
    val selectorPadding = if (compact) {
        PaddingValues(horizontal = PririVikTheme.tokens.spacing.sm, vertical = 0.dp)
    } else {
        ButtonDefaults.ContentPadding
    }
    // Outside compact mode the arrow buttons keep IconButton's default size. Only the compact size
    // enters the width calculation in ClubRoundsFilters.
    val arrowButtonModifier = if (compact) {
        Modifier.size(ClubRoundsCompactStepperSize)
    } else {
        Modifier
    }
    val arrowIconModifier = if (compact) {
        Modifier.size(ClubRoundsCompactStepperIconSize)
    } else {
        Modifier
    }
    val selectedRoundText = selectedRoundSummary?.let { roundLabel(it) }
        ?: translatedString(TranslationKey.ClubsAttendanceRounds)

    Row(
        modifier = if (compact) modifier else modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The arrows only call onRoundSelected. The caller must pass back the new selectedRound
        // for the label and neighbours to move.
        IconButton(
            onClick = { previousRound?.let { onRoundSelected(it.number) } },
            enabled = previousRound != null,
            modifier = arrowButtonModifier,
        ) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null, modifier = arrowIconModifier)
        }
        // weight(1f) gives the dropdown the width left between the two arrow buttons.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            OutlinedButton(
                onClick = { expanded = true },
                modifier = selectorModifier,
                contentPadding = selectorPadding,
            ) {
                Text(
                    selectedRoundText,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, modifier = Modifier.size(18.dp))
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                rounds.forEach { round ->
                    DropdownMenuItem(
                        text = { Text(roundLabel(round)) },
                        onClick = {
                            expanded = false
                            if (round.number != selectedRound) {
                                onRoundSelected(round.number)
                            }
                        },
                    )
                }
            }
        }
        IconButton(
            onClick = { nextRound?.let { onRoundSelected(it.number) } },
            enabled = nextRound != null,
            modifier = arrowButtonModifier,
        ) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, modifier = arrowIconModifier)
        }
    }
}

/**
 * Reads the translation manager and observes its language flow, so the label recomposes when the
 * language changes.
 */
@Composable
fun roundLabel(round: ClubRoundSummary): String {
    val translationManager = LocalTranslationManager.current
    val currentLanguage by translationManager.currentLanguage.collectAsState()
    return roundLabel(round, translationManager, currentLanguage)
}

/**
 * Plain form, usable outside composition. ClubRoundsFilters calls it to measure, so the measured
 * text matches what the stepper displays.
 */
fun roundLabel(
    round: ClubRoundSummary,
    translationManager: TranslationManager,
    currentLanguage: AppLanguage,
): String {
    val baseLabel = translationManager.translate(
        key = TranslationKey.AgendaRoundFormat,
        language = currentLanguage,
        arguments = mapOf("round" to round.number.toString()),
    )
    // The elvis return gives just the translated round text when the round has no date.
    val localizedDate = round.date?.toLocalizedShortDateText(currentLanguage) ?: return baseLabel
    // A zone is appended only when visibleTimeZoneId returns one, and orEmpty yields an empty
    // suffix otherwise. The result has the shape "base (date · zone)" or "base (date)".
    val timeZoneSuffix = visibleTimeZoneId(round.timeZoneId)?.let { " · $it" }.orEmpty()
    return "$baseLabel ($localizedDate$timeZoneSuffix)"
}

@Composable
fun measureSelectorTextWidth(
    labels: List<String>,
    style: TextStyle,
): Dp {
    // Every label is measured on each composition. The result width is in whole pixels, and an
    // empty list yields 0.
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val maxWidthPx = labels.maxOfOrNull { label ->
        textMeasurer.measure(text = label, style = style).size.width
    } ?: 0

    // Converts the pixel width to dp with the current density, so the result adds directly to the
    // dp constants.
    return with(density) { maxWidthPx.toDp() }
}
