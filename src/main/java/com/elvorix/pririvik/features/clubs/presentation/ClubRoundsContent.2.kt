package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSportEvent
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode

private fun pendingPlayerRemovalValue(
    state: State<ClubParticipantRemovalTarget?>
): ClubParticipantRemovalTarget? = state.value

private fun setPendingPlayerRemoval(
    state: MutableState<ClubParticipantRemovalTarget?>,
    target: ClubParticipantRemovalTarget?
) {
    state.value = target
}

private fun onPlayerRemovalConfirmed(
    onPlayerRemoved: (String, Int?) -> Unit,
    target: ClubParticipantRemovalTarget,
    pendingPlayerRemoval: MutableState<ClubParticipantRemovalTarget?>
) {
    // Clearing the pending target first hides the dialog on the next recomposition, so the same
    // removal can't be confirmed twice. A null guestOrdinal is passed through unchanged.
    setPendingPlayerRemoval(pendingPlayerRemoval, null)
    onPlayerRemoved(target.userId, target.guestOrdinal)
}

private fun isConfirmingSeasonDeletion(
    state: State<Boolean>
): Boolean = state.value

private fun setConfirmingSeasonDeletion(
    state: MutableState<Boolean>,
    value: Boolean
) {
    state.value = value
}

private fun onSeasonDeletionConfirmed(
    onDeleteSelectedSeason: () -> Unit,
    confirmingSeasonDeletion: MutableState<Boolean>
) {
    // The flag is reset before the delete callback, the same order used for player removal, so the
    // dialog is already closing when deletion runs.
    setConfirmingSeasonDeletion(confirmingSeasonDeletion, false)
    onDeleteSelectedSeason()
}

// Event details are keyed as "jornada-<clubId>-<season>-<round>".
private fun onEventDetailsEdit(
    onEventDetailsEditSelected: (String) -> Unit,
    club: Club,
    sportEvent: ClubRoundSportEvent
) {
    // For club id 7, season 2 and round 3 this gives "jornada-7-2-3".
    onEventDetailsEditSelected(
        "jornada-${club.id}-${sportEvent.season}-${sportEvent.round}"
    )
}

private fun currentLanguageValue(
    state: State<AppLanguage>
): AppLanguage = state.value

private fun isEditingScore(
    state: MutableState<Boolean>
): Boolean = state.value

private fun setEditingScore(
    state: MutableState<Boolean>,
    value: Boolean
) {
    state.value = value
}

private fun isConfirmingDelete(
    state: MutableState<Boolean>
): Boolean = state.value

private fun setConfirmingDelete(
    state: MutableState<Boolean>,
    value: Boolean
) {
    state.value = value
}

@Composable
private fun ClubRoundSportEventSummary(
    sportEvent: ClubRoundSportEvent,
    canManage: Boolean,
    isSaving: Boolean,
    onDetailsEditSelected: () -> Unit,
    onScoreChanged: (Int, Int) -> Unit,
    onRoundDeleted: () -> Unit,
    modifier: Modifier = Modifier
) {
    val translationManager = LocalTranslationManager.current
    val currentLanguage by translationManager.currentLanguage.collectAsState()
    // Both flags are keyed on season and round, so an open editor or delete prompt is dropped when
    // this summary shows a different round.
    val editingScore = remember(sportEvent.season, sportEvent.round) { mutableStateOf(false) }
    val confirmingDelete = remember(sportEvent.season, sportEvent.round) { mutableStateOf(false) }

    // The score editor opens only in Teams mode. In other modes the flag can be true while nothing
    // is shown.
    if (isEditingScore(editingScore) && sportEvent.participantMode == SportEventParticipantMode.Teams) {
        ClubRoundScoreEditorDialog(
            sportEvent = sportEvent,
            isSaving = isSaving,
            onScoreChanged = onScoreChanged,
            onDismiss = { setEditingScore(editingScore, false) }
        )
    }

    if (isConfirmingDelete(confirmingDelete)) {
        // Confirming resets the flag before calling onRoundDeleted. The button is disabled while
        // isSaving, which blocks a repeat delete during a save. Dismissing and Cancel only reset
        // the flag.
        AlertDialog(
            onDismissRequest = { setConfirmingDelete(confirmingDelete, false) },
            title = {
                Text(text = translatedString(TranslationKey.AgendaDeleteSportEventTitle))
            },
            text = {
                Text(text = translatedString(TranslationKey.AgendaDeleteClubSportEventMessage))
            },
            confirmButton = {
                Button(
                    onClick = {
                        setConfirmingDelete(confirmingDelete, false)
                        onRoundDeleted()
                    },
                    enabled = !isSaving,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error
                    )
                ) {
                    Text(
                        text = translatedString(TranslationKey.AgendaDeleteSportEventConfirm),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { setConfirmingDelete(confirmingDelete, false) }) {
                    Text(
                        text = translatedString(TranslationKey.AgendaDeleteSportEventCancel),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        )
    }

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer
    ) {
    }
}
