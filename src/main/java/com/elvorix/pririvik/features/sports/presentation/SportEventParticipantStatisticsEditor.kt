/*
 * Renders a form where each participant gets a scoring field, an assists field, or both, depending
 * on the statistics configuration, and reports the complete statistics list on every accepted
 * edit. A remembered snapshot map holds the raw text of both fields, keyed by an identity string
 * derived from the participant. Each edit first writes the map and then calls publish, which
 * rebuilds one statistics entry per participant from that map. When the configuration has no
 * statistic, nothing is drawn and the callback never fires.
 */
package com.elvorix.pririvik.features.sports.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.sports.domain.SportEventIndividualScoringMetric
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantStatistics
import com.elvorix.pririvik.features.sports.domain.SportEventStatisticsConfiguration

@Composable
fun SportEventParticipantStatisticsEditor(
    configuration: SportEventStatisticsConfiguration,
    participants: List<SportEventResultParticipantOption>,
    enabled: Boolean,
    showTitle: Boolean = true,
    initialStatistics: List<SportEventParticipantStatistics> = emptyList(),
    onStatisticsChanged: (List<SportEventParticipantStatistics>) -> Unit
) {
    if (!configuration.hasAnyStatistic) return
    // The map is rebuilt from initialStatistics whenever participants, configuration or
    // initialStatistics differ from the previous composition. A rebuild discards any typed text
    // that the caller has not passed back in through initialStatistics.
    val values = remember(participants, configuration, initialStatistics) {
        mutableStateMapOf<String, Pair<String, String>>().apply {
            participants.forEach { participant ->
                val initial = initialStatistics.firstOrNull {
                    // Matching needs both userId and guestOrdinal to be equal. A participant with
                    // userId 7 and a null guestOrdinal only picks up a saved entry whose
                    // guestOrdinal is also null.
                    it.userId == participant.userId &&
                        it.guestOrdinal == participant.guestOrdinal
                }
                // Null saved values become empty text, so an unrecorded statistic shows an empty
                // field rather than zero.
                put(
                    participant.statisticsIdentity(),
                    initial?.scoring?.toString().orEmpty() to
                        initial?.assists?.toString().orEmpty()
                )
            }
        }
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        horizontalAlignment = Alignment.Start
    ) {
        if (showTitle) {
            Text(
                text = translatedString(TranslationKey.SportEventIndividualStatistics),
                style = MaterialTheme.typography.titleSmall
            )
        }
        participants.forEach { participant ->
            val identity = participant.statisticsIdentity()
            // Falls back to two empty fields if the identity has no entry in the map.
            val value = values[identity] ?: ("" to "")
            Text(
                text = participant.displayName,
                style = MaterialTheme.typography.bodyMedium
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                verticalAlignment = Alignment.Top
            ) {
                if (configuration.scoringMetric != SportEventIndividualScoringMetric.None) {
                    OutlinedTextField(
                        value = value.first,
                        onValueChange = { raw ->
                            // Only accept up to three digits
                            if (raw.length <= 3 && raw.all(Char::isDigit)) {
                                // The assists text comes from the pair read at this composition,
                                // so only the scoring half changes. The filter accepts an empty
                                // string, which publish turns into a null score. Input "045" is
                                // accepted and later published as 45.
                                values[identity] = raw to value.second
                                publish(
                                    onStatisticsChanged,
                                    participants,
                                    values
                                )
                            }
                        },
                        modifier = Modifier.weight(1f),
                        enabled = enabled,
                        label = {
                            Text(configuration.scoringMetric.translatedLabel())
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        ),
                        singleLine = true
                    )
                }
                if (configuration.assistsEnabled) {
                    OutlinedTextField(
                        value = value.second,
                        onValueChange = { raw ->
                            // Only accept up to three digits
                            if (raw.length <= 3 && raw.all(Char::isDigit)) {
                                // Mirrors the scoring handler, keeping the scoring text from the
                                // composed pair and replacing only the assists text.
                                values[identity] = value.first to raw
                                publish(
                                    onStatisticsChanged,
                                    participants,
                                    values
                                )
                            }
                        },
                        modifier = Modifier.weight(1f),
                        enabled = enabled,
                        label = {
                            Text(translatedString(TranslationKey.ClubsAssists))
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        ),
                        singleLine = true
                    )
                }
            }
        }
    }
}

/**
 * Builds the output in the order of participants, so untouched participants are included too, with
 * null values. Because the fields accept at most three digits, toIntOrNull yields null for empty
 * text and otherwise a value from 0 to 999.
 */
private fun publish(
    onStatisticsChanged: (List<SportEventParticipantStatistics>) -> Unit,
    participants: List<SportEventResultParticipantOption>,
    values: SnapshotStateMap<String, Pair<String, String>>
) {
    onStatisticsChanged(participants.map { participant ->
        val value = values[participant.statisticsIdentity()] ?: ("" to "")
        SportEventParticipantStatistics(
            userId = participant.userId,
            guestOrdinal = participant.guestOrdinal,
            scoring = value.first.toIntOrNull(),
            assists = value.second.toIntOrNull()
        )
    })
}

/**
 * A positive userId selects the user key, and any other userId falls through to the guest key. For
 * example, userId 0 with guestOrdinal 2 gives "guest:2", and a null ordinal gives "guest:0". The
 * same key is used when the map is seeded, when it is read during composition and when publish
 * reads it.
 */
private fun SportEventResultParticipantOption.statisticsIdentity(): String =
    if (userId > 0) {
        "user:$userId"
    } else {
        "guest:${guestOrdinal ?: 0}"
    }

/**
 * Maps each metric to its translation key and resolves the key through translatedString, which
 * requires a composable context.
 */
@Composable
fun SportEventIndividualScoringMetric.translatedLabel(): String {
    val key = when (this) {
        SportEventIndividualScoringMetric.Goals -> TranslationKey.ClubsIndividualGoals
        SportEventIndividualScoringMetric.Points -> TranslationKey.SportEventIndividualPoints
        SportEventIndividualScoringMetric.Scores -> TranslationKey.SportEventIndividualScores
        // None reuses the Scores label; the editor never shows a scoring field for None, so this
        // branch only keeps the when exhaustive.
        SportEventIndividualScoringMetric.None -> TranslationKey.SportEventIndividualScores
    }
    return translatedString(key)
}
