/*
 * Shows a score dialog for one sport event only while a caller-owned boolean state is true.
 * Dismissing clears the flag, and confirming clears it and then reports the event id with a Score
 * submission.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission

// A second version of the score dialog; AgendaSportEventCard.kt builds the one the card uses. Out of the build.
@Composable
private fun StandaloneSportEventScoreDialog(
    homeTeamName: String,
    awayTeamName: String,
    sportEvent: AgendaSportEvent,
    showStandaloneScoreDialog: MutableState<Boolean>,
    onStandaloneSportEventFinished: (String, SportEventResultSubmission) -> Unit,
) {
    // Nothing is emitted while the flag is false, so the dialog leaves composition as soon as
    // either callback sets it false.
    if (!showStandaloneScoreDialog.value) return

    // Only onConfirm is remembered, keyed on the callback, event and state, so its lambda is
    // rebuilt only when one of those changes.
    SportEventScoreDialog(
        homeTeamName = homeTeamName,
        awayTeamName = awayTeamName,
        onDismiss = { showStandaloneScoreDialog.value = false },
        onConfirm = remember(onStandaloneSportEventFinished, sportEvent, showStandaloneScoreDialog) {
            { homeScore, awayScore ->
                showStandaloneScoreDialog.value = false
                // For example, scores 2 and 1 are sent as Score(2, 1) together with sportEvent.id.
                onStandaloneSportEventFinished(
                    sportEvent.id,
                    SportEventResultSubmission.Score(homeScore, awayScore),
                )
            }
        },
    )
}
