/*
 * Renders a club's rounds screen. It shows the season and round filters and the season actions,
 * and for the selected round a summary card with score and delete dialogs, feedback and guest
 * reviews, a participant search and the lineups. All data arrives as parameters, and every data
 * change leaves through a callback. Local state is limited to dialog flags, score texts and the
 * pending removal target, each in a `remember` keyed so it resets when the club, season or round
 * it belongs to changes. Removing a player, deleting the season and deleting the round each open a
 * confirmation dialog, and only its confirm button calls the callback.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubRoundPlayer
import com.elvorix.pririvik.features.clubs.domain.ClubEventGuestReviews
import com.elvorix.pririvik.core.designsystem.component.SearchClearIconButton
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Scoreboard
import androidx.compose.material.icons.filled.Edit
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.component.UserAvatar
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.AppLanguage
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserOption
import com.elvorix.pririvik.features.clubs.domain.ClubRoundSportEvent
import com.elvorix.pririvik.features.clubs.domain.ClubRounds
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import com.elvorix.pririvik.features.profile.presentation.PublicUserProfileIconSlot
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventUserRelationship
import com.elvorix.pririvik.features.sports.presentation.SportEventUserRelationshipHeader
import com.elvorix.pririvik.features.sports.presentation.contentColor
import org.jetbrains.compose.resources.stringResource
import pririvik.composeapp.generated.resources.Res
import pririvik.composeapp.generated.resources.rounds_search_users_title

/**
 * Lays out, top to bottom: filters, season actions, the close-season error, the empty message,
 * then the selected round's sections. The round sections render whenever
 * `rounds.selectedSportEvent` is non-null, even if the empty message also shows. `isSavingRound`
 * disables most buttons, while `isClosingCurrentSeason` governs only the close-season button.
 */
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
    onEventFeedbackSaved: (Int?, List<Int>) -> Unit,
    onGuestReviewSaved: (Int, Int?, String) -> Unit,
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
    // Keyed by club id, season and round, so a removal picked for one round is dropped as soon as
    // any of the three changes, instead of being confirmed against another round.
    var pendingPlayerRemoval by remember(club.id, selectedSeason, selectedRound) {
        mutableStateOf<ClubParticipantRemovalTarget?>(null)
    }
    // While a target is pending, the confirmation dialog is shown. Confirming sends the target's
    // user id and guest ordinal to `onPlayerRemoved`, then clears the target. Dismissing only
    // clears it.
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
        // Keyed by the selected season, so switching seasons closes a deletion dialog opened for a
        // different season.
        var confirmingSeasonDeletion by remember(selectedSeason) { mutableStateOf(false) }
        // The filters get the full season and round lists and report picks upward. The selection
        // itself lives in the caller.
        ClubRoundsFilters(
            seasons = rounds.availableSeasons,
            selectedSeason = selectedSeason,
            rounds = rounds.rounds,
            selectedRound = selectedRound,
            onSeasonSelected = onSeasonSelected,
            onRoundSelected = onRoundSelected,
        )
        // Confirming clears the flag before calling `onDeleteSelectedSeason`, so the dialog closes
        // at once. The confirm button is disabled while a save runs, but dismissing is always
        // possible.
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
        // Both the manager permission and the per-season flag from `rounds` must hold. The button
        // only opens the confirmation dialog above.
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
        // Closing the season has no confirmation. The click goes straight to the callback, and the
        // button turns into a spinner and stays disabled while `isClosingCurrentSeason` is true.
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
        // Shows a generic save error below the actions. Clearing it is up to whoever owns
        // `showCloseCurrentSeasonError`.
        if (showCloseCurrentSeasonError) {
            Text(
                text = translatedString(TranslationKey.CommonSaveError),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        if (rounds.rounds.isEmpty()) {
            Text(
                text = translatedString(TranslationKey.ClubsRoundsEmpty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // Every section below depends on a selected event; with none, only the filters and season
        // controls remain.
        rounds.selectedSportEvent?.let { event ->
            // Display names keyed by (user id, guest ordinal) for every player in the event
            val displayNamesByParticipant = linkedMapOf<Pair<Int, Int?>, String>()
            // Example: a player with id 7, guest ordinal 2 and display name X is stored under (7,
            // 2) as "X +2". The member row (7, null) gets its own key, and a repeated key keeps
            // the last value.
            for (team in event.teams) {
                for (player in team.players) {
                    displayNamesByParticipant[player.id to player.guestOrdinal] = roundDisplayName(player)
                }
            }
            // Editing details builds the event key from the club, season and round (see
            // `onEventDetailsEdit`). Score and delete actions are handled inside the summary.
            ClubRoundSportEventSummary(
                sportEvent = event,
                canManage = canManageRounds,
                isSaving = isSavingRound,
                onDetailsEditSelected = { onEventDetailsEdit(onEventDetailsEditSelected, club, event) },
                onScoreChanged = onScoreChanged,
                onRoundDeleted = onRoundDeleted,
            )
            // Feedback and guest reviews appear only when the event carries feedback. Null player
            // ids are dropped before the selection is passed to `onEventFeedbackSaved`.
            event.feedback?.let { feedback ->
                ClubEventFeedbackSection(
                    feedback = feedback,
                    isSaving = isSavingRound,
                    onSave = { rating, selectedPlayerIds -> onEventFeedbackSaved(rating, selectedPlayerIds.filterNotNull()) },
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
            // Adding participants is offered only to managers, and only for team events, because
            // `addParticipant` always picks a team side.
            if (canManageRounds && event.participantMode == SportEventParticipantMode.Teams) {
                ClubRoundParticipantSearch(
                    club = club,
                    sportEvent = event,
                    query = externalUserQuery,
                    results = externalUserResults,
                    isSearching = isSearchingExternalUsers,
                    isSaving = isSavingRound,
                    onQueryChanged = onExternalUserQueryChanged,
                    onClubPlayerAdded = onClubPlayerAdded,
                    onExternalUserAdded = onExternalUserAdded,
                )
            }
            // Removal from the lineup does not call `onPlayerRemoved` directly. It looks up the
            // player by both user id and guest ordinal across all teams and stores a pending
            // target, which opens the confirmation dialog. If no player matches, the target
            // becomes null and no dialog opens. The name comes from the map built above, falling
            // back to the player's own display name.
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
    onPlayerRemoved: (Int, Int?) -> Unit,
    target: ClubParticipantRemovalTarget,
    pendingPlayerRemoval: MutableState<ClubParticipantRemovalTarget?>
) {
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
    setConfirmingSeasonDeletion(confirmingSeasonDeletion, false)
    onDeleteSelectedSeason()
}

// Event details are keyed as "jornada-<clubId>-<season>-<round>".
private fun onEventDetailsEdit(
    onEventDetailsEditSelected: (String) -> Unit,
    club: Club,
    sportEvent: ClubRoundSportEvent
) {
    // Example: club id 4, season 2, round 3 produce "jornada-4-2-3".
    onEventDetailsEditSelected(
        "jornada-${club.id}-${sportEvent.season}-${sportEvent.round}"
    )
}

private fun currentLanguageValue(
    state: State<AppLanguage>
): AppLanguage = state.value

/**
 * Reading `value` here during composition subscribes the calling composable, so setting the flag
 * recomposes the summary and opens or closes its dialog.
 */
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

/**
 * Owns the score-editing and delete-confirmation flags for one round and shows their dialogs. The
 * flags are handed as `MutableState` objects to the card content, whose buttons set them to true.
 * Both are keyed by season and round, so changing rounds closes any open dialog.
 */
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
    val editingScore = remember(sportEvent.season, sportEvent.round) { mutableStateOf(false) }
    val confirmingDelete = remember(sportEvent.season, sportEvent.round) { mutableStateOf(false) }

    // The score editor also requires team mode, so a stray flag on an individual event shows
    // nothing.
    if (isEditingScore(editingScore) && sportEvent.participantMode == SportEventParticipantMode.Teams) {
        ClubRoundScoreEditorDialog(
            sportEvent = sportEvent,
            isSaving = isSaving,
            onScoreChanged = onScoreChanged,
            onDismiss = { setEditingScore(editingScore, false) }
        )
    }

    // Confirming clears the flag first, then calls `onRoundDeleted`. The confirm button is
    // disabled while saving, while dismiss and cancel always just clear the flag.
    if (isConfirmingDelete(confirmingDelete)) {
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

    // The card background, with the summary content drawn inside.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer
    ) {
        // The same state objects created above are passed down, so writes from the content's
        // buttons are seen here on recomposition.
        ClubRoundSportEventSummaryContent(
            sportEvent = sportEvent,
            isSaving = isSaving,
            currentLanguage = translationManager.currentLanguage.collectAsState(),
            canManage = canManage,
            onDetailsEditSelected = onDetailsEditSelected,
            editingScore = editingScore,
            confirmingDelete = confirmingDelete,
        )
    }
}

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
            // Individual events label the headline as a participant count, and team events label
            // it as the result.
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
            // Individual mode counts the players across all teams; for example, teams of 3 and 4
            // show "7". Team mode shows the score, with "-" for a missing side.
            Text(
                text = if (sportEvent.participantMode == SportEventParticipantMode.Individual) {
                    sportEvent.teams.sumOf { it.players.size }.toString()
                } else {
                    sportEvent.scoreText()
                },
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
            // The date line is omitted when the event has no date. It is formatted in whichever
            // language the state holds at composition.
            sportEvent.date?.let { eventInstant ->
                Text(
                    text = eventInstant.toLocalizedShortDateText(currentLanguage.value),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // The actions sit in the top end corner over the centered text, and only managers see
        // them. Each is disabled while saving.
        if (canManage) {
            Row(
                modifier = Modifier.align(Alignment.TopEnd),
                horizontalArrangement = Arrangement.spacedBy(spacing.xs),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onDetailsEditSelected,
                    enabled = !isSaving,
                    modifier = Modifier.size(32.dp)
                ) {
                    Icon(
                        imageVector = Icons.Filled.Edit,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
                // The score button exists only for team events, matching the condition under which
                // the summary shows the score dialog.
                if (sportEvent.participantMode == SportEventParticipantMode.Teams) {
                    IconButton(
                        onClick = { editingScore.value = true },
                        enabled = !isSaving,
                        modifier = Modifier.size(32.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Scoreboard,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                }
                // Only raises the flag. The actual deletion happens in the summary's confirmation
                // dialog.
                IconButton(
                    onClick = { confirmingDelete.value = true },
                    enabled = !isSaving,
                    modifier = Modifier.size(32.dp)
                ) {
                    Icon(
                        imageVector = Icons.Filled.Delete,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.error
                    )
                }
            }
        }
    }

}

@Composable
private fun ClubRoundParticipantSearch(
    club: Club,
    sportEvent: ClubRoundSportEvent,
    query: String,
    results: List<ClubNextMatchUserOption>,
    isSearching: Boolean,
    isSaving: Boolean,
    onQueryChanged: (String) -> Unit,
    onClubPlayerAdded: (Int, String, ClubTeamSide) -> Unit,
    onExternalUserAdded: (Int, String, ClubTeamSide) -> Unit,
    modifier: Modifier = Modifier
) {
    // Users already playing in the event are hidden; players with a negative result value don't count.
    val currentPlayerIds = sportEvent.teams.flatMap { it.players }
        .filter { (it.resultValue ?: 0L) >= 0 }
        .map { it.id }
        .toSet()
    // Example: players 3 (no result value, so 0), 5 (result -1) and 8 (result 2) give the set {3,
    // 8}. Results 3, 5 and 9 then leave 5 and 9 visible.
    val visibleUsers = results.filterNot { it.id in currentPlayerIds }

    // A tinted container around the search content. Everything inside works on the already
    // filtered user list.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f)
    ) {ClubRoundParticipantSearchContent(isSaving = isSaving, query = query, onQueryChanged = onQueryChanged, isSearching = isSearching, visibleUsers = visibleUsers, club = club, sportEvent = sportEvent, onClubPlayerAdded = onClubPlayerAdded, onExternalUserAdded = onExternalUserAdded)}
}

// Participant search section: the search field, a loading indicator and the users
// grouped by relationship.
@Composable
private fun ClubRoundParticipantSearchContent(
    isSaving: Boolean,
    isSearching: Boolean,
    club: Club,
    query: String,
    sportEvent: ClubRoundSportEvent,
    onQueryChanged: (String) -> Unit,
    onClubPlayerAdded: (Int, String, ClubTeamSide) -> Unit,
    onExternalUserAdded: (Int, String, ClubTeamSide) -> Unit,
    visibleUsers: List<ClubNextMatchUserOption>,
) {
    Column(
        modifier = Modifier.padding(PririVikTheme.tokens.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        // The field is disabled while saving. Every keystroke goes to `onQueryChanged`, so running
        // the search and filling the results are up to the caller.
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChanged,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(Res.string.rounds_search_users_title)) },
            singleLine = true,
            enabled = !isSaving,
            trailingIcon = {
                ParticipantSearchTrailingIcon(query, onQueryChanged, isSaving)
            },
        )
        // The spinner appears above the current results and does not hide them, so older results
        // stay visible during a search.
        if (isSearching) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        }
        // A header is emitted whenever a user's relationship differs from the previous one, so
        // grouping depends on the results arriving sorted. For example, relationships A, A, B, A
        // produce headers before the 1st, 3rd and 4th rows.
        visibleUsers.forEachIndexed { index, user ->
            if (index == 0 || visibleUsers[index - 1].relationship != user.relationship) {
                SportEventUserRelationshipHeader(user.relationship)
            }
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surface.copy(alpha = 0.72f),
                contentColor = MaterialTheme.colorScheme.onSurface,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Users without an avatar URL get no avatar, and their name starts the row.
                    if (!user.avatarUrl.isNullOrBlank()) {
                        UserAvatar(
                            displayName = user.displayName,
                            avatarUrl = user.avatarUrl,
                            size = 28.dp,
                        )
                    }
                    Text(
                        text = user.displayName,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.labelMedium,
                        color = user.relationship.contentColor(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The public profile shortcut appears only for users who are not current
                    // members and who have a public profile.
                    PublicUserProfileIconSlot(
                        visible = user.relationship != SportEventUserRelationship.CurrentMember && user.hasPublicProfile,
                        userId = user.id,
                        sportId = club.sportInfo.id,
                        modifier = Modifier.size(32.dp),
                    )
                    // Adding picks the side and position and routes to the member or external
                    // callback inside `addParticipant`. Nothing in this list changes until the
                    // caller's data does.
                    IconButton(
                        onClick = {
                            addParticipant(user, club, onClubPlayerAdded, onExternalUserAdded, sportEvent)
                        },
                        modifier = Modifier.size(32.dp),
                        enabled = !isSaving,
                    ) {
                        Icon(
                            imageVector = Icons.Filled.PersonAdd,
                            contentDescription = "Invitar",
                        )
                    }
                }
            }
        }
    }
}

/**
 * Edits both scores as text and reports them as integers. The dialog closes itself after
 * accepting, without waiting for the save to finish.
 */
@Composable
private fun ClubRoundScoreEditorDialog(
    sportEvent: ClubRoundSportEvent,
    isSaving: Boolean,
    onScoreChanged: (Int, Int) -> Unit,
    onDismiss: () -> Unit,
) {
    val event = sportEvent
    // Keyed on season, round and both saved scores, so the fields reload when a save changes the
    // stored score. A missing score starts as an empty field.
    var homeScoreText by remember(event.season, event.round, event.homeScore, event.awayScore) {
        mutableStateOf(event.homeScore?.toString().orEmpty())
    }
    var awayScoreText by remember(event.season, event.round, event.homeScore, event.awayScore) {
        mutableStateOf(event.awayScore?.toString().orEmpty())
    }

    // An empty field parses to null, which keeps the accept button disabled until both sides hold
    // a number.
    val homeScore = homeScoreText.toIntOrNull()
    val awayScore = awayScoreText.toIntOrNull()

    // Tapping outside or pressing back is ignored while saving. The cancel button below still
    // closes the dialog.
    AlertDialog(
        onDismissRequest = {
            if (!isSaving) onDismiss()
        },
        title = { Text(translatedString(TranslationKey.ClubsRoundsEditResult)) },
        text = {
            Row(horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm)) {
                // Example: typing "1a2b34" leaves "123". Three digits cap a score at 999, which
                // always fits in an `Int`.
                OutlinedTextField(
                    value = homeScoreText,
                    // Digits only, at most three of them.
                    onValueChange = { value ->
                        homeScoreText = value.filter { it.isDigit() }.take(3)
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !isSaving,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
                OutlinedTextField(
                    value = awayScoreText,
                    onValueChange = { value ->
                        awayScoreText = value.filter { it.isDigit() }.take(3)
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !isSaving,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    onScoreChanged(homeScore ?: 0, awayScore ?: 0)
                    onDismiss()
                },
                enabled = !isSaving && homeScore != null && awayScore != null,
            ) {
                // Accepting sends both parsed scores, then dismisses straight away.
                Text(translatedString(TranslationKey.CommonAccept))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
            ) {
                // The cancel label reuses the club-deletion cancel key. This button is not
                // disabled while saving.
                Text(translatedString(TranslationKey.ClubsDeleteClubCancel))
            }
        },
    )
}

/**
 * A missing side prints as "-"; for example, home 2 and no away score give "2 - -".
 */
private fun ClubRoundSportEvent.scoreText(): String = "${homeScore ?: "-"} - ${awayScore ?: "-"}"

/**
 * Clearing is sent as an empty query through the normal change callback, so the caller treats it
 * like any other edit. The clear button is disabled while saving.
 */
@Composable
private fun ParticipantSearchTrailingIcon(query: String, onQueryChanged: (String) -> Unit, isSaving: Boolean) {
    SearchClearIconButton(query = query, onClear = { onQueryChanged("") }, enabled = !isSaving)
}

// A member joins with the event's spelling of their profile position, an external user with the
// first position; either on the side with fewer players.
private fun addParticipant(
    user: ClubNextMatchUserOption,
    club: Club,
    onClubPlayerAdded: (Int, String, ClubTeamSide) -> Unit,
    onExternalUserAdded: (Int, String, ClubTeamSide) -> Unit,
    sportEvent: ClubRoundSportEvent,
) {
    // The Away side is chosen only when it has strictly fewer players, and a missing team counts
    // as 0. Example: Home 5 and Away 4 give Away, while 4 and 4 give Home.
    val side = if ((sportEvent.teams.firstOrNull { it.side == ClubTeamSide.Away }?.players?.size ?: 0) <
        (sportEvent.teams.firstOrNull { it.side == ClubTeamSide.Home }?.players?.size ?: 0)
    ) ClubTeamSide.Away else ClubTeamSide.Home
    // The member's profile position is trimmed and matched case-insensitively against the event's
    // positions, and the event's own value is kept. For example, " goalkeeper " matches
    // "Goalkeeper". Non-members and unmatched positions yield null.
    val memberPosition = club.members.firstOrNull { it.id == user.id }?.position?.trim()?.let { position ->
        sportEvent.availablePositions.firstOrNull { it.value.equals(position, ignoreCase = true) }?.value
    }
    // Falls back to the first available position, or to an empty string when the event lists none.
    val position = memberPosition ?: sportEvent.availablePositions.firstOrNull()?.value.orEmpty()
    // Only current members go through the club-player callback. Every other relationship is added
    // as an external user.
    if (user.relationship == SportEventUserRelationship.CurrentMember) {
        onClubPlayerAdded(user.id, position, side)
    } else {
        onExternalUserAdded(user.id, position, side)
    }
}

/**
 * A guest entry is shown as its host's name plus the ordinal; for example, X with ordinal 2
 * becomes "X +2". Without an ordinal the name is unchanged.
 */
private fun roundDisplayName(player: ClubRoundPlayer): String =
    player.guestOrdinal?.let { "${player.displayName} +$it" } ?: player.displayName

// The round's players by team, with the team change and the removal for those who manage rounds.
@Composable
private fun ClubRoundLineups(
    sportEvent: ClubRoundSportEvent,
    sportId: Int,
    canManageRounds: Boolean,
    onPlayerPositionChanged: (Int, String) -> Unit,
    onPlayerTeamChanged: (Int, ClubTeamSide) -> Unit,
    onPlayerStatisticsChanged: (Int, Int, Int) -> Unit,
    onPlayerRemoved: (Int, Int?) -> Unit,
    isSaving: Boolean,
) {
    Text(translatedString(TranslationKey.ClubsRoundsLineups), style = MaterialTheme.typography.titleSmall)
    // Teams with no players are skipped. A team's title falls back from its name, to its side's
    // title, to a "no team" label.
    sportEvent.teams.filter { it.players.isNotEmpty() }.forEach { team ->
        Text(
            text = team.name ?: team.side?.let { translatedString(it.titleKey()) } ?: translatedString(TranslationKey.ClubsRoundsNoTeam),
            fontWeight = FontWeight.SemiBold,
        )
        team.players.forEach { player ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The position suffix prefers `positionName` over `position`, and is omitted when
                // both are null. For example, "X +1 · Goalkeeper".
                Text(
                    text = roundDisplayName(player) + (player.positionName ?: player.position)?.let { " · $it" }.orEmpty(),
                    modifier = Modifier.weight(1f),
                )
                if (canManageRounds) {
                    // Any side other than Home maps to Home, so the button always offers the
                    // opposite side, and its label shows that target side.
                    val otherSide = if (player.teamSide == ClubTeamSide.Home) ClubTeamSide.Away else ClubTeamSide.Home
                    TextButton(enabled = !isSaving, onClick = { onPlayerTeamChanged(player.id, otherSide) }) {
                        Text(translatedString(otherSide.titleKey()))
                    }
                    // Passes the user id and guest ordinal upward. In this screen that opens the
                    // removal confirmation rather than removing the player at once.
                    TextButton(enabled = !isSaving, onClick = { onPlayerRemoved(player.id, player.guestOrdinal) }) {
                        Text(translatedString(TranslationKey.ClubsRoundsRemovePlayerConfirm))
                    }
                }
            }
        }
    }
}

// The guests' reviews of the round: rate a guest (1-5), delete the own review, moderate the pending ones.
@Composable
private fun ClubEventGuestReviewsSection(
    reviews: ClubEventGuestReviews,
    sportId: Int,
    isSaving: Boolean,
    onReviewSaved: (Int, Int?, String) -> Unit,
    onReviewDeleted: (Int) -> Unit,
    onReviewModerated: (Int, Int, Boolean) -> Unit,
) {
    // Rating rows appear only when the viewer may review. Each guest gets five star buttons plus a
    // delete button once rated.
    if (reviews.canReview) {
        reviews.guests.forEach { guest ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(guest.displayName, modifier = Modifier.weight(1f))
                (1..5).forEach { stars ->
                    TextButton(enabled = !isSaving, onClick = { onReviewSaved(guest.userId, stars, guest.review.orEmpty()) }) {
                        // Stars up to the current rating are filled. Rating 3 shows ★★★☆☆, and no
                        // rating shows all five empty.
                        Text(if ((guest.rating ?: 0) >= stars) "★" else "☆")
                    }
                }
                if (guest.rating != null) {
                    // Deletion is offered only for a guest that already has a rating.
                    TextButton(enabled = !isSaving, onClick = { onReviewDeleted(guest.userId) }) { Text("✕") }
                }
            }
        }
    }
    // Each pending review shows the author, target and text, with one button that sends true and
    // one that sends false for that author and target pair.
    if (reviews.canModerate) {
        reviews.pendingReviews.forEach { pending ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${pending.authorName} → ${pending.targetName}: ${pending.review}", modifier = Modifier.weight(1f))
                TextButton(enabled = !isSaving, onClick = { onReviewModerated(pending.authorId, pending.targetId, true) }) { Text("✓") }
                TextButton(enabled = !isSaving, onClick = { onReviewModerated(pending.authorId, pending.targetId, false) }) { Text("✕") }
            }
        }
    }
}
