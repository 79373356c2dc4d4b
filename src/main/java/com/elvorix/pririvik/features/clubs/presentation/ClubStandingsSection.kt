/*
 * Renders a club standings card from ClubsUiState, showing a loading spinner, a load error, an
 * empty message, or the standings with their filters. The panel picks the sort column, season and
 * round, preferring the values in UI state and falling back to those carried by the loaded
 * standings. The content then decides whether the player scope may be changed. It lays out the
 * filters in a wrapping row whose dropdown widths come from measured label text. Below them it
 * shows either a card list for individual participant mode or a sortable table. No selection is
 * stored here: each choice leaves through a callback and comes back as new state.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceSeason
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSummary
import com.elvorix.pririvik.features.clubs.domain.ClubStandings
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsEntry
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsMode
import com.elvorix.pririvik.features.clubs.domain.ClubStandingsPlayerScope
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.presentation.formatIndividualSportResult
import kotlin.math.roundToLong

@Composable
fun ClubStandingsPanel(
    state: ClubsUiState,
    onSeasonSelected: (Int) -> Unit,
    onRoundSelected: (Int) -> Unit,
    onModeSelected: (ClubStandingsMode) -> Unit,
    onPlayerScopeSelected: (ClubStandingsPlayerScope) -> Unit,
    onSortSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // When the stored column name yields no column, including when nothing is stored, sorting
    // falls back to Points, so the table is always given a column.
    val selectedSortColumn = clubStandingsSortColumnValueOfOrNull(state.standingsSortColumnName)
        ?: ClubStandingsSortColumn.Points
    ElevatedCard(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(
            modifier = Modifier.padding(PririVikTheme.tokens.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
            horizontalAlignment = Alignment.Start,
        ) {
            // The branch order sets priority. Loading hides any stale error, and a
            // StandingsLoadFailed error is shown even when older standings are still present in
            // state.
            when {
                state.isLoadingStandings -> {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(160.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                }

                // Only StandingsLoadFailed is matched here. Any other ClubsError value falls
                // through to the null check and the content branch.
                state.error == ClubsError.StandingsLoadFailed -> {
                    Text(
                        text = translatedString(TranslationKey.ClubsStandingsLoadError),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }

                state.standings == null -> {
                    Text(
                        text = translatedString(TranslationKey.ClubsStandingsEmpty),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }

                else -> {
                    val standings = state.standings
                    // UI-state selections override those reported by the standings. For example,
                    // standingsSelectedSeason = 2 with standings.selectedSeason = 1 shows 2, and a
                    // null UI value shows 1.
                    ClubStandingsContent(
                        standings = standings,
                        selectedSeason = state.standingsSelectedSeason ?: standings.selectedSeason,
                        selectedRound = state.standingsSelectedRound ?: standings.selectedRound,
                        mode = state.standingsMode,
                        playerScope = state.standingsPlayerScope,
                        sortColumn = selectedSortColumn,
                        sortDescending = state.standingsSortDescending,
                        onSeasonSelected = onSeasonSelected,
                        onRoundSelected = onRoundSelected,
                        onModeSelected = onModeSelected,
                        onPlayerScopeSelected = onPlayerScopeSelected,
                        onSortSelected = { column -> onSortSelected(column.name) },
                    )
                }
            }
        }
    }
}

@Composable
private fun ClubStandingsContent(
    standings: ClubStandings,
    selectedSeason: Int,
    selectedRound: Int?,
    mode: ClubStandingsMode,
    playerScope: ClubStandingsPlayerScope,
    sortColumn: ClubStandingsSortColumn,
    sortDescending: Boolean,
    onSeasonSelected: (Int) -> Unit,
    onRoundSelected: (Int) -> Unit,
    onModeSelected: (ClubStandingsMode) -> Unit,
    onPlayerScopeSelected: (ClubStandingsPlayerScope) -> Unit,
    onSortSelected: (ClubStandingsSortColumn) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The mode shown in the filters and used for the scope rule comes from the loaded standings,
    // so the chips match the data on screen until new standings arrive.
    val effectiveMode = standings.mode
    // Scope is editable in Historical mode or while the season is open. Otherwise the chips are
    // disabled and Participants is forced. For example, Season mode with a closed season shows
    // Participants selected whatever state.standingsPlayerScope holds.
    val playerScopeEnabled = effectiveMode == ClubStandingsMode.Historical || standings.seasonIsOpen
    val effectivePlayerScope = if (playerScopeEnabled) playerScope else ClubStandingsPlayerScope.Participants

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
    ) {
        ClubStandingsFilters(
            seasons = standings.availableSeasons,
            selectedSeason = selectedSeason,
            rounds = standings.availableRounds,
            selectedRound = selectedRound,
            mode = effectiveMode,
            playerScope = effectivePlayerScope,
            playerScopeEnabled = playerScopeEnabled,
            onSeasonSelected = onSeasonSelected,
            onRoundSelected = onRoundSelected,
            onModeSelected = onModeSelected,
            onPlayerScopeSelected = onPlayerScopeSelected,
        )
        // An empty entry list shows the same message as missing standings. The filters above stay
        // visible, so another season or round can still be picked.
        if (standings.entries.isEmpty()) {
            Text(
                text = translatedString(TranslationKey.ClubsStandingsEmpty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            // Individual participant mode gets per-entry result cards. Every other mode gets the
            // table, which alone receives previousEntries and the sort settings.
            if (standings.participantMode == SportEventParticipantMode.Individual) {
                ClubIndividualStandings(
                    entries = standings.entries,
                    standings = standings,
                )
            } else {
                ClubStandingsTable(
                    entries = standings.entries,
                    previousEntries = standings.previousEntries,
                    sortColumn = sortColumn,
                    sortDescending = sortDescending,
                    onSortSelected = onSortSelected,
                )
            }
        }
    }
}

@Composable
private fun ClubIndividualStandings(
    entries: List<ClubStandingsEntry>,
    standings: ClubStandings,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
    ) {
        // The rank is the 1-based position in the list as supplied and is not recomputed here. For
        // example, the third entry is shown as "3. " followed by its name.
        entries.forEachIndexed { index, entry ->
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
            ) {
                Column(
                    modifier = Modifier.padding(PririVikTheme.tokens.spacing.sm),
                    verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                ) {
                    Text(
                        text = "${index + 1}. ${entry.displayName}",
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        IndividualStandingMetric(
                            label = translatedString(TranslationKey.ClubsStandingsPlayed),
                            value = entry.played.toString(),
                        )
                        // The best mark is formatted using the standings' resultType, so every
                        // entry shares one unit format. A null result shows "-".
                        IndividualStandingMetric(
                            label = translatedString(TranslationKey.ClubsStandingsBestMark),
                            value = entry.bestResult
                                ?.let { formatIndividualSportResult(standings.resultType, it) }
                                ?: "-",
                        )
                        // The average is fractional, so it is rounded to the nearest Long before
                        // going through the same formatter as the best mark. For example, 12.4
                        // becomes 12 and 12.5 becomes 13. roundToLong throws on NaN.
                        IndividualStandingMetric(
                            label = translatedString(TranslationKey.ClubsStandingsAverageResult),
                            value = entry.averageResult
                                ?.let { formatIndividualSportResult(standings.resultType, it.roundToLong()) }
                                ?: "-",
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stacks a small label over its value, centred, so the three metrics in a row line up as columns.
 */
@Composable
private fun IndividualStandingMetric(
    label: String,
    value: String,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
private fun ClubStandingsFilters(
    seasons: List<ClubAttendanceSeason>,
    selectedSeason: Int,
    rounds: List<ClubRoundSummary>,
    selectedRound: Int?,
    mode: ClubStandingsMode,
    playerScope: ClubStandingsPlayerScope,
    playerScopeEnabled: Boolean,
    onSeasonSelected: (Int) -> Unit,
    onRoundSelected: (Int) -> Unit,
    onModeSelected: (ClubStandingsMode) -> Unit,
    onPlayerScopeSelected: (ClubStandingsPlayerScope) -> Unit,
) {
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    val filterTextStyle = MaterialTheme.typography.labelLarge
    // Collecting the language as state recomposes on a language change. That rebuilds roundLabels,
    // and the remembered round width is then measured again.
    val language by LocalTranslationManager.current.currentLanguage.collectAsState()
    // Only non-blank season names are kept. If none remain, the selected season number is measured
    // instead, so the width is never computed from an empty list. For example, names "" and null
    // with selectedSeason 2 give ["2"].
    val seasonLabels = seasons
        .mapNotNull { it.name?.takeIf(String::isNotBlank) }
        .ifEmpty { listOf(selectedSeason.toString()) }
    // With no rounds, the generic rounds text is measured, so the round dropdown still gets a
    // width.
    val roundLabels = rounds
        .map { round -> standingsRoundLabel(round, language) }
        .ifEmpty { listOf(translatedString(TranslationKey.ClubsAttendanceRounds)) }
    // The width is cached and recomputed only when the labels, density, measurer or text style
    // change. Measuring text on every recomposition would repeat that work for the same result.
    val seasonFilterWidth = remember(seasonLabels, density, textMeasurer, filterTextStyle) {
        measuredFilterWidth(
            labels = seasonLabels,
            textMeasurer = textMeasurer,
            textStyle = filterTextStyle,
            density = density,
            extraWidth = StandingsSeasonFilterExtraWidth,
        )
    }
    val roundFilterWidth = remember(roundLabels, density, textMeasurer, filterTextStyle) {
        measuredFilterWidth(
            labels = roundLabels,
            textMeasurer = textMeasurer,
            textStyle = filterTextStyle,
            density = density,
            extraWidth = StandingsRoundFilterExtraWidth,
        )
    }
    // The same gap separates filters within a line and lines that wrap.
    val gap = PririVikTheme.tokens.spacing.sm

    // En pantallas angostas los filtros salen en otra fila en lugar de romper el ancho.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // Each filter's modifier receives this measured width along with its own min and max, so
        // sizing can take the space actually available to the row into account.
        val availableWidth = maxWidth
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(gap),
            verticalArrangement = Arrangement.spacedBy(gap),
        ) {
            // The season and round dropdowns pass the same measured value as both min and max,
            // which pins them to the size of their labels plus extra width. The scope and mode
            // filters get a fixed min–max range instead.
            ClubSeasonDropdown(
                seasons,
                selectedSeason,
                onSeasonSelected,
                standingsFilterModifier(
                    availableWidth = availableWidth,
                    minWidth = seasonFilterWidth,
                    maxWidth = seasonFilterWidth,
                ),
                false,
                true,
            )
            ClubRoundStepperDropdown(
                rounds = rounds,
                selectedRound = selectedRound,
                onRoundSelected = onRoundSelected,
                modifier = standingsFilterModifier(
                    availableWidth = availableWidth,
                    minWidth = roundFilterWidth,
                    maxWidth = roundFilterWidth,
                ),
            )
            ClubStandingsPlayerScopeFilter(
                selectedScope = playerScope,
                mode = mode,
                enabled = playerScopeEnabled,
                onPlayerScopeSelected = onPlayerScopeSelected,
                modifier = standingsFilterModifier(
                    availableWidth = availableWidth,
                    minWidth = StandingsPlayerScopeFilterMinWidth,
                    maxWidth = StandingsPlayerScopeFilterMaxWidth,
                ),
            )
            ClubStandingsModeFilter(
                selectedMode = mode,
                onModeSelected = onModeSelected,
                modifier = standingsFilterModifier(
                    availableWidth = availableWidth,
                    minWidth = StandingsModeFilterMinWidth,
                    maxWidth = StandingsModeFilterMaxWidth,
                ),
            )
        }
    }
}

@Composable
private fun ClubStandingsModeFilter(
    selectedMode: ClubStandingsMode,
    onModeSelected: (ClubStandingsMode) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The chip row scrolls horizontally, so long translated labels stay reachable when the
    // modifier gives the row less width than the chips need.
    val scrollState = rememberScrollState()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(scrollState),
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        ClubStandingsModeChip(
            mode = ClubStandingsMode.Season,
            selectedMode = selectedMode,
            text = translatedString(TranslationKey.ClubsStandingsSeasonMode),
            onModeSelected = onModeSelected,
        )
        ClubStandingsModeChip(
            mode = ClubStandingsMode.Historical,
            selectedMode = selectedMode,
            text = translatedString(TranslationKey.ClubsStandingsHistoricalMode),
            onModeSelected = onModeSelected,
        )
    }
}

@Composable
private fun ClubStandingsModeChip(
    mode: ClubStandingsMode,
    selectedMode: ClubStandingsMode,
    text: String,
    onModeSelected: (ClubStandingsMode) -> Unit,
) {
    // Clicking the chip that is already selected still calls onModeSelected with the same mode.
    // Ignoring repeat selections is left to the receiver.
    FilterChip(
        selected = selectedMode == mode,
        onClick = { onModeSelected(mode) },
        label = {
            Text(
                text = text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        },
    )
}

@Composable
private fun ClubStandingsPlayerScopeFilter(
    selectedScope: ClubStandingsPlayerScope,
    mode: ClubStandingsMode,
    enabled: Boolean,
    onPlayerScopeSelected: (ClubStandingsPlayerScope) -> Unit,
    modifier: Modifier = Modifier,
) {
    val scrollState = rememberScrollState()
    // Only the label of the second chip changes with the mode. Historical uses the
    // currently-active wording and other modes use the at-cutoff wording, but the value sent is
    // ActiveAtCutoff in both cases.
    val activeScopeText = if (mode == ClubStandingsMode.Historical) {
        translatedString(TranslationKey.ClubsStandingsCurrentlyActiveScope)
    } else {
        translatedString(TranslationKey.ClubsStandingsActiveAtCutoffScope)
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(scrollState),
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        ClubStandingsPlayerScopeChip(
            scope = ClubStandingsPlayerScope.Participants,
            selectedScope = selectedScope,
            enabled = enabled,
            text = translatedString(TranslationKey.ClubsStandingsParticipantsScope),
            onPlayerScopeSelected = onPlayerScopeSelected,
        )
        ClubStandingsPlayerScopeChip(
            scope = ClubStandingsPlayerScope.ActiveAtCutoff,
            selectedScope = selectedScope,
            enabled = enabled,
            text = activeScopeText,
            onPlayerScopeSelected = onPlayerScopeSelected,
        )
    }
}

@Composable
private fun ClubStandingsPlayerScopeChip(
    scope: ClubStandingsPlayerScope,
    selectedScope: ClubStandingsPlayerScope,
    enabled: Boolean,
    text: String,
    onPlayerScopeSelected: (ClubStandingsPlayerScope) -> Unit,
) {
    // When enabled is false, the chip ignores clicks and draws in its disabled style, while still
    // marking the forced scope as selected.
    FilterChip(
        selected = selectedScope == scope,
        onClick = { onPlayerScopeSelected(scope) },
        label = {
            Text(
                text = text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        },
        enabled = enabled,
    )
}
