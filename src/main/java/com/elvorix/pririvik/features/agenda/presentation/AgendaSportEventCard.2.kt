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

@Composable
private fun DeleteMessageText(
    sportEvent: AgendaSportEvent,
) {
    Text(
        text = translatedString(
            when {
                // Club events are checked first, so they get the club message even when
                // canRefundCreditsOnDelete is true; the refund wording applies only to events
                // without a club.
                sportEvent.clubId != null -> TranslationKey.AgendaDeleteClubSportEventMessage
                sportEvent.canRefundCreditsOnDelete -> TranslationKey.AgendaDeleteSportEventMessage
                else -> TranslationKey.AgendaDeleteSportEventNoRefundMessage
            },
        ),
    )
}

@Composable
private fun DeleteConfirmButton(
    showDeleteConfirmation: MutableState<Boolean>,
    onDeleteSportEventSelected: (String) -> Unit,
    sportEvent: AgendaSportEvent,
) {
    // The click lambda is remembered with the event as a key, so a recomposed card with a
    // different event never deletes the previous event's id.
    TextButton(
        onClick = remember(showDeleteConfirmation, onDeleteSportEventSelected, sportEvent) {
            {
                // The confirmation closes before the delete callback runs.
                showDeleteConfirmation.value = false
                onDeleteSportEventSelected(sportEvent.id)
            }
        },
    ) {
        deleteConfirmLabel()
    }
}

@Composable
private fun DeleteCancelButton(showDeleteConfirmation: MutableState<Boolean>) {
    TextButton(
        onClick = remember(showDeleteConfirmation) {
            {
                showDeleteConfirmation.value = false
            }
        },
    ) {
        cancelLabel()
    }
}

@Composable
private fun StandaloneSportEventScoreDialog(
    homeTeamName: String,
    awayTeamName: String,
    sportEvent: AgendaSportEvent,
    showStandaloneScoreDialog: MutableState<Boolean>,
    onStandaloneSportEventFinished: (String, SportEventResultSubmission) -> Unit,
) {
    // Nothing is composed while the flag is false, so the score dialog leaves composition whenever
    // it is hidden.
    if (!showStandaloneScoreDialog.value) return

    SportEventScoreDialog(
        homeTeamName = homeTeamName,
        awayTeamName = awayTeamName,
        onDismiss = { showStandaloneScoreDialog.value = false },
        onConfirm = remember(onStandaloneSportEventFinished, sportEvent, showStandaloneScoreDialog) {
            { homeScore, awayScore ->
                showStandaloneScoreDialog.value = false
                // The dialog closes first, then the scores go out as a Score submission tied to
                // this event's id.
                onStandaloneSportEventFinished(
                    sportEvent.id,
                    SportEventResultSubmission.Score(homeScore, awayScore),
                )
            }
        },
    )
}
