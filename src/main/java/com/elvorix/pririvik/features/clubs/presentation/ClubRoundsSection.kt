/*
 * Renders the club rounds card, showing one of four states from ClubsUiState: a loading spinner, a
 * rounds load error, an empty message, or the full rounds content. Most actions come in as caller
 * callbacks and pass straight through to ClubRoundsContent. Player statistics, event feedback and
 * guest review actions are instead bound directly to a ClubsViewModel resolved from Koin. The
 * selected season and round prefer the values held in state and fall back to the ones carried by
 * the loaded rounds data.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide
import org.koin.compose.viewmodel.koinViewModel

/*
 * FILE ROLE:
 * Presentation panel for club rounds, seasons, assignments, and round administration.
 */

@Composable
fun ClubRoundsPanel(
    state: ClubsUiState,
    club: Club,
    onSeasonSelected: (Int) -> Unit,
    onRoundSelected: (Int) -> Unit,
    onEventDetailsEditSelected: (String) -> Unit,
    canManageRounds: Boolean,
    onPlayerPositionChanged: (Int, String) -> Unit,
    onPlayerTeamChanged: (Int, ClubTeamSide) -> Unit,
    onPlayerRemoved: (Int, Int?) -> Unit,
    onScoreChanged: (Int, Int) -> Unit,
    onRoundDeleted: () -> Unit,
    onClubPlayerAdded: (Int, String, ClubTeamSide) -> Unit,
    onExternalUserQueryChanged: (String) -> Unit,
    onExternalUserAdded: (Int, String, ClubTeamSide) -> Unit,
    onCloseCurrentSeasonSelected: () -> Unit,
    onDeleteSelectedSeason: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The view model is resolved here only to supply the five statistics, feedback and guest
    // review handlers below. Each is wrapped in remember keyed on this instance, so the same
    // method reference object is reused across recompositions until the view model itself changes.
    val viewModel: ClubsViewModel = koinViewModel()
    // The card always fills the available width, and any caller modifier is applied before that
    // width rule.
    ElevatedCard(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        // Padding and gap sizes come from the theme spacing tokens rather than fixed dp values, so
        // the panel follows the design system.
        Column(
            modifier = Modifier.padding(PririVikTheme.tokens.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
            horizontalAlignment = Alignment.Start
        ) {
            // Branch order decides what wins when several flags are set. Loading is checked first,
            // so with isLoadingRounds true and error RoundsLoadFailed the spinner still shows. The
            // load error comes before the null check, so a failed load shows the error rather than
            // the empty message.
            when {
                // The fixed 160dp height keeps the card from shrinking to the spinner's size while
                // rounds load.
                state.isLoadingRounds -> Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The indicator is indeterminate because state exposes no load progress.
                    CircularProgressIndicator()
                }

                // Only RoundsLoadFailed replaces the panel's content. Any other error value, such
                // as CloseCurrentSeasonFailed, falls through to the content branch, where that
                // case is passed as a flag instead.
                state.error == ClubsError.RoundsLoadFailed -> Text(
                    text = translatedString(TranslationKey.ClubsRoundsLoadError),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.error
                )

                // A null rounds value with no load error is treated as nothing to show. Because
                // this branch takes the null case, the else branch can pass state.rounds and read
                // its selectedSeason and selectedRound directly.
                state.rounds == null -> Text(
                    text = translatedString(TranslationKey.ClubsRoundsEmpty),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )

                else -> ClubRoundsContent(
                    rounds = state.rounds,
                    club = club,
                    selectedSeason = state.roundsSelectedSeason ?: state.rounds.selectedSeason,
                    selectedRound = state.roundsSelectedRound ?: state.rounds.selectedRound,
                    onSeasonSelected = onSeasonSelected,
                    onRoundSelected = onRoundSelected,
                    onEventDetailsEditSelected = onEventDetailsEditSelected,
                    canManageRounds = canManageRounds,
                    onPlayerPositionChanged = onPlayerPositionChanged,
                    onPlayerTeamChanged = onPlayerTeamChanged,
                    onPlayerStatisticsChanged = remember(viewModel) { viewModel::onRoundPlayerStatisticsChanged },
                    onPlayerRemoved = onPlayerRemoved,
                    onScoreChanged = onScoreChanged,
                    onRoundDeleted = onRoundDeleted,
                    onEventFeedbackSaved = remember(viewModel) { viewModel::onRoundEventFeedbackSaved },
                    onGuestReviewSaved = remember(viewModel) { viewModel::onRoundGuestReviewSaved },
                    onGuestReviewDeleted = remember(viewModel) { viewModel::onRoundGuestReviewDeleted },
                    onGuestReviewModerated = remember(viewModel) { viewModel::onRoundGuestReviewModerated },
                    onClubPlayerAdded = onClubPlayerAdded,
                    externalUserQuery = state.roundExternalUserQuery,
                    onExternalUserQueryChanged = onExternalUserQueryChanged,
                    externalUserResults = state.roundExternalUserResults,
                    isSearchingExternalUsers = state.isSearchingRoundExternalUsers,
                    onExternalUserAdded = onExternalUserAdded,
                    onCloseCurrentSeasonSelected = onCloseCurrentSeasonSelected,
                    isClosingCurrentSeason = state.isClosingCurrentSeason,
                    isSavingRound = state.isSavingRound,
                    onDeleteSelectedSeason = onDeleteSelectedSeason,
                    showCloseCurrentSeasonError = state.error == ClubsError.CloseCurrentSeasonFailed
                )
            }
        }
    }
}
