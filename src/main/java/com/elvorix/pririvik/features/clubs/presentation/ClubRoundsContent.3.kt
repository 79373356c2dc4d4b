package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSportEvent
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import androidx.compose.ui.text.font.FontWeight

// Content of the sport event summary card: the centered result or participant count
// with the event date, and the management actions in the top end corner.
@Composable
fun ClubRoundSportEventSummaryContent(
    sportEvent: ClubRoundSportEvent,
    isSaving: Boolean,
    currentLanguage: State<AppLanguage>,
    canManage: Boolean,
    onDetailsEditSelected: () -> Unit,
    editingScore: MutableState<Boolean>,
    confirmingDelete: MutableState<Boolean>
) {
    val spacing = PririVikTheme.tokens.spacing

    Box(modifier = Modifier.fillMaxWidth().padding(spacing.md)) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(spacing.xs),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The label uses the same mode check as the value below it, so the caption always
            // matches what is displayed.
            Text(
                text = translatedString(
                    if (sportEvent.participantMode == SportEventParticipantMode.Individual) {
                        TranslationKey.ClubsStandingsParticipantsScope
                    } else {
                        TranslationKey.ClubsRoundsResult
                    }
                ),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium
            )
            Text(
                text = if (sportEvent.participantMode == SportEventParticipantMode.Individual) {
                    // Individual events have no score, so this shows the total player count across
                    // all teams instead. For example, teams of 3 and 2 players show "5", and no
                    // teams shows "0".
                    sportEvent.teams.sumOf { it.players.size }.toString()
                } else {
                    sportEvent.scoreText()
                },
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
            // When the event has no date, the date line is omitted entirely.
            sportEvent.date?.let { eventInstant ->
                Text(
                    text = eventInstant.toLocalizedShortDateText(currentLanguage.value),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // Without manage rights, no action row is added.
        if (canManage) {
            // This row is declared after the centered column, so it is drawn on top of it in the
            // top end corner.
            Row(
                modifier = Modifier.align(Alignment.TopEnd),
                horizontalArrangement = Arrangement.spacedBy(spacing.xs),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Every action is disabled while isSaving, so a second edit or delete cannot start
                // during a save.
                IconButton(
                    onClick = onDetailsEditSelected,
                    enabled = !isSaving,
                    modifier = Modifier.size(32.dp)
                ) {
                    SystemIcon(
                        icon = SystemIcons.clubsEditAction,
                        contentDescription = PririVikContentDescriptions.EditResults,
                        modifier = Modifier.size(20.dp),
                        tint = PririVikTheme.colors.accent
                    )
                }
                // The score editor is offered only in team mode, because only team events show a
                // score. Individual events get just the details edit and delete actions.
                if (sportEvent.participantMode == SportEventParticipantMode.Teams) {
                    // These buttons only set the caller's state flags. The caller owns and shows
                    // the score editor and the delete confirmation.
                    IconButton(
                        onClick = { editingScore.value = true },
                        enabled = !isSaving,
                        modifier = Modifier.size(32.dp)
                    ) {
                        SystemIcon(
                            icon = SystemIcons.clubsEditScore,
                            contentDescription = PririVikContentDescriptions.EditResults,
                            modifier = Modifier.size(20.dp),
                            tint = PririVikTheme.colors.accent
                        )
                    }
                }
                IconButton(
                    onClick = { confirmingDelete.value = true },
                    enabled = !isSaving,
                    modifier = Modifier.size(32.dp)
                ) {
                    SystemIcon(
                        icon = SystemIcons.clubsEditDelete,
                        contentDescription = PririVikContentDescriptions.DeleteSportEvent,
                        modifier = Modifier.size(20.dp),
                        tint = PririVikTheme.colors.error
                    )
                }
            }
        }
    }

}
