/*
 * Renders the participant-picking part of a club round event: a title, then, only for editors, a
 * search field, a spinner or a list of matching options, and the participants already on the
 * event. The composable keeps no state of its own. The query, results and searching flag all come
 * from the caller, and every user action goes back out through onSearchChange, onPick or onRemove.
 * The screen changes only when the caller feeds new values back in.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSportEvent
import com.elvorix.pririvik.features.clubs.domain.ClubRounds


@Composable
private fun ClubRoundParticipantSearch(
    club: Club,
    event: ClubRoundSportEvent,
    query: String,
    results: List<ClubRoundParticipantOption>,
    isSearching: Boolean,
    canEdit: Boolean,
    onSearchChange: (String) -> Unit,
    onPick: (ClubRoundParticipantSide, String, String) -> Unit,
    onRemove: (ClubRoundParticipantSide, String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val selectedParticipants = event.participants
    // True only for a query with real content that is under two characters after trimming. For
    // example, " a " trims to "a" and gives true, while "" or "   " gives false because blank
    // queries are excluded first.
    val queryTooShort = query.isNotBlank() && query.trim().length < 2

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
    ) {
        Text(
            text = clubRoundEventsStrings().participantSearchTitle,
            style = MaterialTheme.typography.bodyMedium,
        )

        // This returns from the Column content lambda only. Users who cannot edit see just the
        // title, with no search field and no list of selected participants.
        if (!canEdit) {
            return@Column
        }

        OutlinedTextField(
            value = query,
            onValueChange = { text ->
                onSearchChange(text)
            },
            enabled = canEdit,
            singleLine = true,
            label = { Text(clubRoundEventsStrings().participantSearchPlaceholder) },
            supportingText = {
                when {
                    // The when takes the first match, so the minimum-length hint wins over the
                    // empty hint. A query of "a" with no results shows only the minimum-length
                    // hint. The empty hint also waits until searching stops, so it does not appear
                    // while a search is still pending.
                    queryTooShort -> Text(clubRoundEventsStrings().participantSearchMinChars)
                    query.isNotBlank() && !isSearching && results.isEmpty() ->
                        Text(clubRoundEventsStrings().participantSearchEmpty)
                }
            },
        )

        when {
            // The spinner takes priority over results, so earlier results are hidden while a
            // search runs for a non-blank query. If isSearching is true but the query is blank,
            // this branch is skipped and any results still show. With neither case, nothing is
            // drawn here.
            isSearching && query.isNotBlank() -> Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(modifier = Modifier.padding(PririVikTheme.tokens.spacing.sm))
            }

            results.isNotEmpty() -> Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                ),
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                ) {
                    // Every result is listed as given. Nothing here removes options that are
                    // already among the event's participants.
                    results.forEach { option ->
                        ListItem(
                            headlineContent = {
                                Text("${option.displayName} — ${option.email}")
                            },
                            supportingContent = {
                                TextButton(
                                    onClick = {
                                        onPick(option.side, option.targetId, option.displayName)
                                    },
                                ) {
                                    Text(clubRoundEventsStrings().participantAdd)
                                }
                            },
                        )
                    }
                }
            }
        }

        // The whole selected section, including its heading, is left out when the event has no
        // participants.
        if (selectedParticipants.isNotEmpty()) {
            Column(verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs)) {
                Text(
                    text = clubRoundEventsStrings().participantSelected,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                selectedParticipants.forEach { selected ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // The row text joins the team label, worked out from teamId, the event and
                        // the club name, with the display name. The weight lets the text fill the
                        // spare width and keeps the remove button at the row's end.
                        Text(
                            text = "${resolveClubRoundTeamLabel(selected.teamId, event, club.name)} — ${selected.displayName}",
                            style = MaterialTheme.typography.bodySmall,
                            modifier = Modifier.weight(1f),
                        )
                        TextButton(
                            onClick = {
                                onRemove(
                                    selected.side,
                                    selected.targetId,
                                    selected.displayName,
                                )
                            },
                        ) {
                            Text(clubRoundEventsStrings().participantRemove)
                        }
                    }
                }
            }
        }
    }
}
