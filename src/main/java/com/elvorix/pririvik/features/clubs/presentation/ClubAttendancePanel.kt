/*
 * Renders club attendance from ClubsUiState and forwards each user action to ClubsViewModel,
 * keeping no state of its own. The panel shows a spinner during the first load, an error when
 * loading failed with nothing to show, and otherwise view chips above either the season rounds
 * table or the list of activities without a season. The chosen view comes from state and falls
 * back to the attendance's default view, and only views the attendance supports get a chip. Each
 * editable activity offers result editing, participant removal, deletion and a user search that
 * only one activity shows at a time.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.ClubAttendance
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceEvent

/**
 * Attendance: the season table (rounds played per player) or the activities without a season,
 * where a result is edited, a participant added or removed and an activity deleted.
 */
@Composable
fun ClubAttendancePanel(state: ClubsUiState, viewModel: ClubsViewModel, modifier: Modifier = Modifier) {
    val attendance = state.attendance
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(translatedString(TranslationKey.ClubsAttendanceTitle), style = MaterialTheme.typography.titleMedium)
        when {
            // The spinner shows only while no attendance exists yet; during a reload, the data
            // already loaded stays on screen.
            attendance == null && state.isLoadingAttendance -> CircularProgressIndicator()
            // With no attendance and no error, nothing is shown below the title.
            attendance == null -> if (state.error != null) Text(translatedString(TranslationKey.ClubsAttendanceLoadError), color = MaterialTheme.colorScheme.error)
            else -> {
                // A null selection means the user has not picked a view yet, so defaultView
                // decides.
                val view = state.attendanceSelectedView ?: attendance.defaultView()
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Chips follow the enum's declaration order, minus the views this attendance
                    // does not support.
                    ClubAttendanceView.entries.filter(attendance::supports).forEach { option ->
                        FilterChip(
                            selected = option == view,
                            onClick = { viewModel.onAttendanceViewSelected(option) },
                            label = {
                                Text(translatedString(if (option == ClubAttendanceView.Rounds) TranslationKey.ClubsAttendanceRounds else TranslationKey.ClubsAttendanceEvents))
                            },
                        )
                    }
                }
                // Any view other than Rounds shows the activities list.
                if (view == ClubAttendanceView.Rounds) {
                    AttendanceRounds(attendance, viewModel)
                } else {
                    AttendanceActivities(attendance, state, viewModel)
                }
            }
        }
    }
}

@Composable
private fun AttendanceRounds(attendance: ClubAttendance, viewModel: ClubsViewModel) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        attendance.availableSeasons.forEach { season ->
            FilterChip(
                selected = season.id == attendance.selectedSeason,
                onClick = { viewModel.onAttendanceSeasonSelected(season.id) },
                label = { Text(season.displayName()) },
            )
        }
    }
    // The early return also keeps the percent calculation below from dividing by an empty rounds
    // list.
    if (attendance.rounds.isEmpty()) {
        Text(translatedString(TranslationKey.ClubsAttendanceEmpty))
        return
    }
    // Lists each round as its number with the attendee count in brackets, for example "1 (8), 2
    // (6)".
    Text("${translatedString(TranslationKey.ClubsAttendanceRounds)}: ${attendance.rounds.joinToString { "${it.number} (${it.attendees})" }}")
    Row {
        Text(translatedString(TranslationKey.ClubsAttendancePlayer), modifier = Modifier.weight(1f))
        Text(translatedString(TranslationKey.ClubsAttendancePlayed))
    }
    // Sorting is stable, so players with equal counts keep the list order. The percent uses
    // integer division and truncates: 2 of 3 rounds gives 200 / 3 = 66.
    attendance.players.sortedByDescending { it.played }.forEach { player ->
        val percent = player.played * 100 / attendance.rounds.size
        Row {
            Text(player.displayName, modifier = Modifier.weight(1f))
            Text(translatedString(TranslationKey.ClubsAttendancePlayedFormat, mapOf("played" to player.played.toString(), "percent" to percent.toString())))
        }
    }
}

@Composable
private fun AttendanceActivities(attendance: ClubAttendance, state: ClubsUiState, viewModel: ClubsViewModel) {
    // Four separate failure flags share one message, so the text does not say which action failed.
    if (state.attendanceResultSaveFailed || state.attendanceParticipantRemovalFailed || state.attendanceParticipantAddFailed || state.attendanceEventDeleteFailed) {
        Text(translatedString(TranslationKey.CommonSaveError), color = MaterialTheme.colorScheme.error)
    }
    if (attendance.independentEvents.isEmpty()) {
        Text(translatedString(TranslationKey.ClubsAttendanceEventEmpty))
    }
    attendance.independentEvents.forEach { event -> AttendanceActivity(event, state, viewModel) }
}

@Composable
private fun AttendanceActivity(event: ClubAttendanceEvent, state: ClubsUiState, viewModel: ClubsViewModel) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An unnamed activity gets a translated placeholder; a missing date leaves the
            // separator followed by an empty string.
            Text(
                "${event.name ?: translatedString(TranslationKey.ClubsAttendanceEventUnnamed)} · ${event.date ?: ""}",
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.weight(1f),
            )
            if (event.canEdit) {
                // Deletion is keyed by the activity's round, and the shared deleting flag disables
                // the button on every activity while any deletion runs.
                TextButton(onClick = { viewModel.onAttendanceEventDeleted(event.round) }, enabled = !state.isDeletingAttendanceEvent) {
                    Text(translatedString(TranslationKey.ClubsDeleteClubConfirm))
                }
            }
        }
        if (event.attendees.isEmpty()) Text(translatedString(TranslationKey.ClubsAttendanceEventNoAttendees))
        event.attendees.forEach { attendee ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(attendee.displayName)
                    // onSave sends the attendee's existing scoring and assists along with the new
                    // result value.
                    ClubAttendanceEditableResult(
                        event = event,
                        attendee = attendee,
                        canEdit = event.canEdit,
                        isSaving = state.isSavingAttendanceResult,
                        onSave = { value -> viewModel.onAttendanceResultSaved(event.round, attendee.id, value, attendee.scoring, attendee.assists) },
                    )
                }
                if (event.canEdit) {
                    // The shared removing flag disables every remove button while any removal
                    // runs.
                    TextButton(
                        onClick = { viewModel.onAttendanceParticipantRemoved(event.round, attendee.id) },
                        enabled = !state.isRemovingAttendanceParticipant,
                    ) { Text("✕") }
                }
            }
        }
        if (event.canEdit) {
            // There is one search query in state: only the activity whose round matches the stored
            // search round shows it, and the others show an empty field until the user types there
            // and moves the search to that round.
            OutlinedTextField(
                value = if (state.attendanceParticipantSearchRound == event.round) state.attendanceParticipantSearchQuery else "",
                onValueChange = { viewModel.onAttendanceParticipantSearchQueryChanged(event.round, it) },
                label = { Text(translatedString(TranslationKey.CommonSearchUser)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Results appear only under the activity being searched, and tapping one adds that
            // user by id to this round.
            if (state.attendanceParticipantSearchRound == event.round) {
                state.attendanceParticipantSearchResults.forEach { option ->
                    TextButton(
                        onClick = { viewModel.onAttendanceParticipantAdded(event.round, option.id) },
                        enabled = !state.isAddingAttendanceParticipant,
                    ) { Text("+ ${option.displayName}") }
                }
            }
        }
    }
}
