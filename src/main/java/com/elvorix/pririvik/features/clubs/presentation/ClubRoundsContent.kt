package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserOption
import com.elvorix.pririvik.features.clubs.domain.ClubRounds
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode

@Composable
fun ClubRoundsContent(
    rounds: ClubRounds,
    club: Club,
    selectedSeason: Int,
    selectedRound: Int?,
    onSeasonSelected: (Int) -> Unit,
    onRoundSelected: (Int) -> Unit,
    onEventDetailsEditSelected: (String) -> Unit,
    canManageRounds: Boolean,
    onPlayerPositionChanged: (Int, String) -> Unit,
    onPlayerTeamChanged: (Int, ClubTeamSide) -> Unit,
    onPlayerStatisticsChanged: (Int, Int, Int) -> Unit,
    onPlayerRemoved: (Int, Int?) -> Unit,
    onScoreChanged: (Int, Int) -> Unit,
    onRoundDeleted: () -> Unit,
    onEventFeedbackSaved: (Int, List<Int>) -> Unit,
    onGuestReviewSaved: (Int?, Int, String) -> Unit,
    onGuestReviewDeleted: (Int) -> Unit,
    onGuestReviewModerated: (Int, Int, Boolean) -> Unit,
    onClubPlayerAdded: (Int, String, ClubTeamSide) -> Unit,
    onExternalUserQueryChanged: (String) -> Unit,
    onExternalUserAdded: (Int, String, ClubTeamSide) -> Unit,
    onCloseCurrentSeasonSelected: () -> Unit,
    onDeleteSelectedSeason: () -> Unit,
    isClosingCurrentSeason: Boolean,
    isSavingRound: Boolean,
    externalUserQuery: String,
    externalUserResults: List<ClubNextMatchUserOption>,
    isSearchingExternalUsers: Boolean,
    showCloseCurrentSeasonError: Boolean,
    modifier: Modifier = Modifier,
) {
    // Keyed on club, season and round, so a pending removal is dropped whenever any of them
    // changes. This keeps the dialog from acting on a player from another round.
    var pendingPlayerRemoval by remember(club.id, selectedSeason, selectedRound) {
        mutableStateOf<ClubParticipantRemovalTarget?>(null)
    }
    // Confirming passes the stored user id and guest ordinal on, then clears the target.
    // Dismissing only clears it, so nothing is removed.
    pendingPlayerRemoval?.let { target ->
        ClubParticipantRemovalConfirmationDialog(
            target = target,
            isSaving = isSavingRound,
            onConfirm = {
                onPlayerRemoved(target.userId, target.guestOrdinal)
                pendingPlayerRemoval = null
            },
            onDismiss = { pendingPlayerRemoval = null },
        )
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
    ) {
        // Keyed on the selected season, so switching seasons closes an open delete confirmation
        // instead of carrying it over.
        var confirmingSeasonDeletion by remember(selectedSeason) { mutableStateOf(false) }
        ClubRoundsFilters(
            availableSeasons = rounds.availableSeasons,
            selectedSeason = selectedSeason,
            rounds = rounds.rounds,
            selectedRound = selectedRound,
            onSeasonSelected = onSeasonSelected,
            onRoundSelected = onRoundSelected,
        )
        if (confirmingSeasonDeletion) {
            AlertDialog(
                onDismissRequest = { confirmingSeasonDeletion = false },
                title = { Text(translatedString(TranslationKey.ClubsRoundsDeleteSeasonTitle)) },
                text = { Text(translatedString(TranslationKey.ClubsRoundsDeleteSeasonMessage)) },
                confirmButton = {
                    Button(
                        onClick = {
                            confirmingSeasonDeletion = false
                            onDeleteSelectedSeason()
                        },
                        enabled = !isSavingRound,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.error,
                        ),
                    ) {
                        Text(translatedString(TranslationKey.ClubsRoundsDeleteSeasonConfirm))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { confirmingSeasonDeletion = false }) {
                        Text(translatedString(TranslationKey.ClubsDeleteClubCancel))
                    }
                },
            )
        }
        // Both conditions must hold: the user can manage rounds, and the loaded rounds allow the
        // selected season to be deleted.
        if (canManageRounds && rounds.canDeleteSelectedSeason) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                OutlinedButton(
                    onClick = { confirmingSeasonDeletion = true },
                    enabled = !isSavingRound,
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = MaterialTheme.colorScheme.error,
                    ),
                ) {
                    Text(translatedString(TranslationKey.ClubsRoundsDeleteSeason))
                }
            }
        }
        // The button is disabled while closing, and a spinner replaces its label. This prevents a
        // second close request being sent while one is running.
        if (canManageRounds && rounds.canCloseCurrentSeason) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                Button(
                    onClick = onCloseCurrentSeasonSelected,
                    enabled = !isClosingCurrentSeason,
                ) {
                    if (isClosingCurrentSeason) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text(translatedString(TranslationKey.ClubsRoundsCloseCurrentSeason))
                    }
                }
            }
        }
        // The save error is shown only when the caller sets the flag. It is not cleared here.
        if (showCloseCurrentSeasonError) {
            Text(
                text = translatedString(TranslationKey.CommonSaveError),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // This check is independent of the selected event, so the empty message and the event
        // block below are decided separately.
        if (rounds.rounds.isEmpty()) {
            Text(
                text = translatedString(TranslationKey.ClubsRoundsEmpty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        rounds.selectedSportEvent?.let { event ->
            // Display names keyed by (user id, guest ordinal) for every player in the event
            val displayNamesByParticipant = linkedMapOf<Pair<Int, Int?>, String>()
            for (team in event.teams) {
                for (player in team.players) {
                    // The guest ordinal is part of the key, so several guests brought by the same
                    // user get separate entries. A repeated pair overwrites the earlier name, and
                    // the linked map keeps first-insertion order.
                    displayNamesByParticipant[player.id to player.guestOrdinal] = roundDisplayName(player)
                }
            }
            ClubRoundSportEventSummary(
                sportEvent = event,
                canManageRounds = canManageRounds,
                isSaving = isSavingRound,
                onEditClick = { onEventDetailsEditSelected(club.id.toString()) },
                onScoreChanged = onScoreChanged,
                onRoundDeleted = onRoundDeleted,
            )
            // Both feedback and guest-review sections appear only when the event carries feedback.
            // Guest reviews come from that same feedback.
            event.feedback?.let { feedback ->
                ClubEventFeedbackSection(
                    feedback = feedback,
                    isSaving = isSavingRound,
                    onFeedbackSaved = onEventFeedbackSaved,
                )
                ClubEventGuestReviewsSection(
                    reviews = feedback.guestReviews,
                    sportId = club.sportInfo.id,
                    isSaving = isSavingRound,
                    onReviewSaved = onGuestReviewSaved,
                    onReviewDeleted = onGuestReviewDeleted,
                    onReviewModerated = onGuestReviewModerated,
                )
            }
            // Adding participants by search is offered only to managers, and only for events in
            // team mode.
            if (canManageRounds && event.participantMode == SportEventParticipantMode.Teams) {
                ClubRoundParticipantSearch(
                    club = club,
                    sportEvent = event,
                    externalUserQuery = externalUserQuery,
                    externalUserResults = externalUserResults,
                    isSearchingExternalUsers = isSearchingExternalUsers,
                    isSaving = isSavingRound,
                    onExternalUserQueryChanged = onExternalUserQueryChanged,
                    onClubPlayerAdded = onClubPlayerAdded,
                    onExternalUserAdded = onExternalUserAdded,
                )
            }
            ClubRoundLineups(
                sportEvent = event,
                sportId = club.sportInfo.id,
                canManageRounds = canManageRounds,
                onPlayerPositionChanged = onPlayerPositionChanged,
                onPlayerTeamChanged = onPlayerTeamChanged,
                onPlayerStatisticsChanged = onPlayerStatisticsChanged,
                onPlayerRemoved = { userId, guestOrdinal ->
                    pendingPlayerRemoval = event.teams
                        .flatMap { it.players }
                        .firstOrNull { it.id == userId && it.guestOrdinal == guestOrdinal }
                        ?.let { player ->
                            ClubParticipantRemovalTarget(
                                userId = player.id,
                                displayName = displayNamesByParticipant[player.id to player.guestOrdinal]
                                    ?: player.displayName,
                                guestOrdinal = player.guestOrdinal,
                            )
                        }
                },
                isSaving = isSavingRound,
            )
        }
    }
}
