/*
 * Shows one participant's scoring and assists as a one-line summary, with an optional edit button
 * that opens a dialog for changing them. Both composables build their text through
 * participantStatisticsSummary, which keeps only enabled, positive values and otherwise falls back
 * to a "no result" label or an empty string. The editable variant keeps two pieces of remembered
 * state: whether the dialog is open, and a working copy of the statistics. It hands that copy to
 * SportEventParticipantStatisticsEditor as a one-participant list and calls onSave only when the
 * user confirms. While isSaving is true, the edit button, the confirm and cancel buttons, back
 * navigation and outside dismissal are all disabled.
 */
package com.elvorix.pririvik.features.sports.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.platform.PlatformBackHandler
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantStatistics
import com.elvorix.pririvik.features.sports.domain.SportEventStatisticsConfiguration

@Composable
fun EditableSportEventParticipantStatistics(
    configuration: SportEventStatisticsConfiguration,
    userId: Int,
    displayName: String,
    scoring: Int?,
    assists: Int?,
    canEdit: Boolean,
    isSaving: Boolean,
    showSummary: Boolean = true,
    showNoResultWhenEmpty: Boolean = true,
    summaryStyle: TextStyle = MaterialTheme.typography.labelLarge,
    editButtonSize: Dp = 48.dp,
    editIconSize: Dp = 24.dp,
    onSave: (scoring: Int?, assists: Int?) -> Unit,
) {
    // When the configuration enables no statistic, nothing is drawn, not even the edit button.
    if (!configuration.hasAnyStatistic) return

    // Keyed on userId and configuration, so an open dialog closes when this call is reused for
    // another participant or the configuration changes.
    var showEditor by remember(userId, configuration) { mutableStateOf(false) }
    val scoringLabel = configuration.scoringMetric.translatedLabel()
    val assistsLabel = translatedString(TranslationKey.ClubsAssists)
    // With showNoResultWhenEmpty false, the fallback is an empty string. When no value is positive
    // the summary is then blank, the Text below is skipped and only the edit button can appear.
    val noResult = if (showNoResultWhenEmpty) translatedString(TranslationKey.SportEventResultNone) else ""
    val summary = participantStatisticsSummary(
        configuration = configuration,
        scoringLabel = scoringLabel,
        assistsLabel = assistsLabel,
        scoring = scoring,
        assists = assists,
        noResultLabel = noResult,
    )

    Row(
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showSummary && summary.isNotBlank()) {
            Text(
                text = summary,
                style = summaryStyle,
                color = MaterialTheme.colorScheme.primary,
            )
        }

        // Disabled during a save, so a second edit cannot start before the first one is handled.
        if (canEdit) {
            IconButton(
                onClick = { showEditor = true },
                enabled = !isSaving,
                modifier = Modifier.size(editButtonSize),
            ) {
                Icon(
                    imageVector = Icons.Default.Edit,
                    contentDescription = translatedString(TranslationKey.SportEventIndividualStatistics),
                    modifier = Modifier.size(editIconSize),
                )
            }
        }
    }

    if (showEditor) {
        // Keyed on the incoming scoring, userId and assists. If the parent passes new values while
        // the dialog is open, unsaved edits are replaced by them.
        var edited by remember(scoring, userId, assists) {
            mutableStateOf(
                SportEventParticipantStatistics(
                    userId = userId,
                    scoring = scoring,
                    assists = assists,
                )
            )
        }

        // Like onDismissRequest below, back navigation only closes the dialog when no save is
        // running.
        PlatformBackHandler(enabled = !isSaving) { showEditor = false }

        // Confirm hides the dialog first, then reports the current working copy through onSave.
        // Cancel just hides it and discards the copy.
        AlertDialog(
            onDismissRequest = { if (!isSaving) showEditor = false },
            confirmButton = {
                TextButton(
                    enabled = !isSaving,
                    onClick = {
                        showEditor = false
                        onSave(edited.scoring, edited.assists)
                    },
                ) { Text(translatedString(TranslationKey.ClubsMembersEditSave)) }
            },
            dismissButton = {
                TextButton(
                    enabled = !isSaving,
                    onClick = { showEditor = false },
                ) { Text(translatedString(TranslationKey.ClubsMembersEditCancel)) }
            },
            text = {
                Column {
                    // The editor receives a one-element list. A change callback whose list does
                    // not hold exactly one entry makes singleOrNull return null, so the previous
                    // working copy is kept.
                    SportEventParticipantStatisticsEditor(
                        configuration = configuration,
                        participants = listOf(
                            SportEventResultParticipantOption(
                                userId = userId,
                                displayName = displayName,
                            )
                        ),
                        enabled = !isSaving,
                        initialStatistics = listOf(edited),
                        onStatisticsChanged = { statistics ->
                            statistics.singleOrNull()?.let { edited = it }
                        },
                    )
                }
            },
        )
    }
}

/**
 * Read-only variant that has no edit button. It uses the onSurfaceVariant colour and draws nothing
 * when the summary is blank.
 */
@Composable
fun SportEventParticipantStatisticsSummary(
    configuration: SportEventStatisticsConfiguration,
    scoring: Int?,
    assists: Int?,
    style: TextStyle = MaterialTheme.typography.labelSmall,
    showNoResultWhenEmpty: Boolean = true,
) {
    if (!configuration.hasAnyStatistic) return
    val scoringLabel = configuration.scoringMetric.translatedLabel()
    val assistsLabel = translatedString(TranslationKey.ClubsAssists)
    val noResult = if (showNoResultWhenEmpty) {
        translatedString(TranslationKey.SportEventResultNone)
    } else {
        ""
    }
    val summary = participantStatisticsSummary(
        configuration = configuration,
        scoringLabel = scoringLabel,
        assistsLabel = assistsLabel,
        scoring = scoring,
        assists = assists,
        noResultLabel = noResult,
    )
    // Reached, for example, when showNoResultWhenEmpty is false and neither value is positive.
    if (summary.isBlank()) return

    Text(
        text = summary,
        style = style,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/** Joins the positive, enabled statistics into one line; falls back to [noResultLabel] when nothing is shown. */
private fun participantStatisticsSummary(
    configuration: SportEventStatisticsConfiguration,
    scoringLabel: String,
    assistsLabel: String,
    scoring: Int?,
    assists: Int?,
    noResultLabel: String,
): String = buildList {
    // Zero, negative and null values are all left out the same way. A scoring metric whose
    // wireValue is "none" hides scoring even when it has a value. Example: scoring 2 and assists 1
    // with assists enabled gives "<scoringLabel>: 2 · <assistsLabel>: 1". Scoring null and assists
    // 0 give an empty list, so the result is noResultLabel.
    if (configuration.scoringMetric.wireValue != "none" && scoring != null && scoring > 0) {
        add("$scoringLabel: $scoring")
    }
    if (configuration.assistsEnabled && assists != null && assists > 0) {
        add("$assistsLabel: $assists")
    }
}.joinToString(" · ").ifBlank { noResultLabel }
