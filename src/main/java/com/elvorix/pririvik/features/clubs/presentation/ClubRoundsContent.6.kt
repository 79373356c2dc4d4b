/*
 * Holds the private pieces used to edit a club round: a player search dialog, a way to add a
 * picked user to the round, a home and away score dialog, goal scorer ordering, and the
 * participant cap. The score dialog keeps each side as raw text and parses it on every
 * recomposition. ScoreTextField rejects any edit that is not at most two digits, so Save can only
 * ever send whole numbers from 0 to 99. The goal scorer list is sorted once and kept until the
 * round or event changes.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.component.SearchClearIconButton
import com.elvorix.pririvik.core.platform.PlatformBackHandler
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserOption
import com.elvorix.pririvik.features.clubs.domain.ClubPlayerScore
import com.elvorix.pririvik.features.clubs.domain.ClubRound
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSportEvent
import com.elvorix.pririvik.features.sports.domain.SportEventUserRelationship
import org.jetbrains.compose.resources.stringResource

@Composable
private fun ClubRoundParticipantSearch(
    query: String,
    onQueryChanged: (String) -> Unit,
    isSaving: Boolean
) {
    SearchPlayersNestedScrollDialog(
        title = stringResource(Res.string.rounds_search_users_title),
        subtitles = listOf(
            if (query.isBlank()) {
                stringResource(Res.string.rounds_may_be_excluded)
            } else {
                stringResource(Res.string.rounds_score_writable_note)
            }
        ),
        query = query,
        onQueryChanged = onQueryChanged,
        onDismiss = { onQueryChanged("") },
        placeholder = stringResource(Res.string.rounds_search_footix_users),
        fieldLabel = stringResource(Res.string.rounds_search_users_title),
        trailingIcon = {
            SearchClearIconButton(
                query,
                { onQueryChanged("") },
                enabled = !isSaving
            )
        }
    )
}

// Club members keep their profile position when the event offers it; external users join without one.
private fun ClubNextMatchUserOption.addToRound(
    club: Club,
    sportEvent: ClubRoundSportEvent,
    onClubPlayerAdded: (
        userId: Long,
        position: String?,
        score: ClubPlayerScore?
    ) -> Unit,
    onExternalUserAdded: (
        userId: Long,
        position: String?,
        score: ClubPlayerScore?
    ) -> Unit
) {
    // Only CurrentMember goes down the member path; every other relationship is added as an
    // external user.
    if (relationship == SportEventUserRelationship.CurrentMember) {
        // The profile position is trimmed and compared with the event's positions, ignoring case,
        // and the event's own spelling is kept. For example, " goalkeeper " matches "Goalkeeper",
        // so "Goalkeeper" is passed on. A missing member, a null position or no match gives null.
        val memberPosition = club.members
            .firstOrNull { member -> member.id == id }
            ?.position
            ?.trim()
            ?.let { position ->
                sportEvent.availablePositions.firstOrNull { availablePosition ->
                    availablePosition.value.equals(position, ignoreCase = true)
                }?.value
            }
        // No score is attached when a player is added; the score callbacks pass null in both
        // paths.
        onClubPlayerAdded(id, memberPosition, null)
    } else {
        onExternalUserAdded(id, null, null)
    }
}

@Composable
private fun ClubRoundScoreEditorDialog(
    sportEvent: ClubRoundSportEvent,
    isSaving: Boolean,
    onScoreChanged: (homeScore: Int?, awayScore: Int?) -> Unit,
    onDismiss: () -> Unit
) {
    // The text state is keyed on season and round, so opening another event resets the fields, but
    // new scores for the same event do not overwrite edits in progress. A null score starts as
    // "0".
    var homeScoreText by remember(
        sportEvent.season,
        sportEvent.round
    ) {
        mutableStateOf((sportEvent.homeScore ?: 0).toString())
    }
    var awayScoreText by remember(
        sportEvent.season,
        sportEvent.round
    ) {
        mutableStateOf((sportEvent.awayScore ?: 0).toString())
    }
    // An empty field parses to null, and the Save button below stays disabled while either side is
    // null.
    val homeScore = homeScoreText.toIntOrNull()
    val awayScore = awayScoreText.toIntOrNull()
    // The system back action goes to the same onDismiss as the dialog's own dismiss and Cancel.
    PlatformBackHandler(
        enabled = true,
        onBack = onDismiss
    )

    // Save sends both parsed scores, which the enabled check guarantees are non-null, and then
    // closes the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(Res.string.rounds_sports_event_score)) },
        text = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ScoreTextField(
                    value = homeScoreText,
                    onValueChange = { homeScoreText = it },
                    enabled = !isSaving
                )
                Text("-", style = MaterialTheme.typography.headlineSmall)
                ScoreTextField(
                    value = awayScoreText,
                    onValueChange = { awayScoreText = it },
                    enabled = !isSaving
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onScoreChanged(
                        homeScore,
                        awayScore
                    )
                    onDismiss()
                },
                enabled = !isSaving && homeScore != null && awayScore != null
            ) {
                Text(stringResource(Res.string.action_save))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss
            ) {
                Text(stringResource(Res.string.action_cancel))
            }
        }
    )
}

@Composable
private fun ScoreTextField(
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean
) {
    OutlinedTextField(
        value = value,
        onValueChange = { newValue ->
            if (newValue.all(Char::isDigit) && newValue.length <= 2) {
                onValueChange(newValue)
            }
        },
        enabled = enabled,
        singleLine = true,
        shape = RoundedCornerShape(8.dp),
        colors = TextFieldDefaults.outlinedTextFieldColors(
            unfocusedBorderColor = MaterialTheme.colorScheme.onBackground,
            focusedBorderColor = MaterialTheme.colorScheme.onBackground
        ),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.widthIn(min = 72.dp, max = 88.dp)
    )
}

@Composable
private fun rememberGoalScorers(
    round: ClubRound,
    sportEvent: ClubRoundSportEvent
): List<ClubPlayerScore> {
    // The sort runs again only when round or sportEvent changes, compared by equality.
    return remember(
        round,
        sportEvent
    ) {
        // Players are sorted by their event score, highest first, and ties follow their order in
        // participants; a scorer not in participants goes last. For example, A=2, B=2, C=1 with
        // participants [B, A] gives B, A, C. sortedWith is stable, so any ties that remain keep
        // the playerScores order.
        round.playerScores.sortedWith(
            compareByDescending<ClubPlayerScore> { playerScore ->
                sportEvent.scoreBy(playerScore.userId)
            }.thenBy { playerScore ->
                round.participants.indexOf(playerScore.userId).takeIf { it >= 0 } ?: Int.MAX_VALUE
            }
        )
    }
}

/**
 * The cap is two teams of teamSize each, so a teamSize of 5 allows 10 participants.
 */
private val ClubRound.maximumParticipants: Int
    get() = teamSize * 2
