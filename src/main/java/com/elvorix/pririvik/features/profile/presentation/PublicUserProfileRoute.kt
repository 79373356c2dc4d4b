/*
 * Shows another user's public profile. The route starts a load whenever its user or sport id
 * changes, then renders the view model's state as one of three views: a spinner, an error panel
 * with a retry button, or a lazy list. The list holds a header, sport ratings, the reviews and a
 * load-more button. State flows one way, from uiState into the UI, while retry, sport selection
 * and paging go back as view-model method references. Taps on a review author are passed up
 * through onViewUserProfile, so the caller handles navigation.
 */
package com.elvorix.pririvik.features.profile.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.component.UserAvatar
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import org.koin.androidx.compose.koinViewModel

@Composable
fun PublicUserProfileRoute(
    userId: Int,
    sportId: Int?,
    contentPadding: PaddingValues,
    onViewUserProfile: (Int, Int?) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PublicUserProfileViewModel = koinViewModel(),
) {
    // collectAsState recomposes the screen on each new uiState value, and the delegate lets the
    // code read it as a plain state object.
    val state by viewModel.uiState.collectAsState()
    // Keyed on both ids, so opening a different user or sport reruns load and cancels any run
    // still in progress. Recompositions with the same keys do not reload.
    LaunchedEffect(userId, sportId) {
        viewModel.load(userId, sportId)
    }

    // The start and end padding are resolved against the layout direction, so in a right-to-left
    // layout start is the right edge.
    val layoutDirection = LocalLayoutDirection.current
    val profile = state.profile
    // Only the start, end and bottom values of contentPadding are applied here. The top value is
    // left out.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(
                start = contentPadding.calculateStartPadding(layoutDirection),
                end = contentPadding.calculateEndPadding(layoutDirection),
                bottom = contentPadding.calculateBottomPadding(),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The branch order sets priority. Loading beats error, and error beats profile, so an
        // earlier profile stays hidden while a reload runs or after it fails. If the state is not
        // loading, has no error and has no profile, the Box stays empty.
        when {
            state.isLoading -> {
                CircularProgressIndicator()
            }

            state.error != null -> {
                PublicProfileErrorContent(
                    error = state.error,
                    onRetry = viewModel::retry,
                )
            }

            profile != null -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(PririVikTheme.tokens.spacing.lg),
                    verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    item {
                        // Falls back to the username when name is empty or only whitespace. For
                        // example, name "  " and username "ana" show "ana" both on the avatar and
                        // as the heading.
                        val displayName = profile.name.ifBlank { profile.username }
                        // widthIn caps the header at 760dp on wide screens, and fillMaxWidth still
                        // stretches it across narrower ones.
                        Column(
                            modifier = Modifier.widthIn(max = 760.dp).fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            UserAvatar(
                                displayName = displayName,
                                avatarUrl = profile.avatarUrl,
                                size = 72.dp,
                            )
                            Text(
                                text = displayName,
                                style = MaterialTheme.typography.headlineSmall,
                                fontWeight = FontWeight.Bold,
                            )
                            Text(
                                text = "@${profile.username}",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                    item {
                        // The selected sport comes from state rather than the sportId parameter.
                        // Changing it through selectSport therefore does not retrigger the
                        // LaunchedEffect above, whose keys are only the route parameters.
                        PublicProfileRatings(
                            ratings = profile.ratings,
                            selectedSportId = state.selectedSportId,
                            onSportSelected = viewModel::selectSport,
                        )
                    }
                    item {
                        Text(
                            translatedString(TranslationKey.PublicProfileReviewsTitle),
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // An empty review list shows a single placeholder line instead of rendering no
                    // items.
                    if (profile.reviews.isEmpty()) {
                        item {
                            Text(
                                translatedString(TranslationKey.PublicProfileNoReviews),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    } else {
                        // Each card reports the tapped author's id and the review's sport id.
                        items(profile.reviews) { review ->
                            PublicProfileReviewCard(
                                review = review,
                                onUserSelected = onViewUserProfile,
                            )
                        }
                    }
                    // A null nextReviewOffset means no further page exists, so the button appears
                    // only while more reviews can be fetched.
                    if (profile.nextReviewOffset != null) {
                        item {
                            // Disabled while a page is loading, so repeated taps cannot start
                            // overlapping loadMore calls.
                            Button(
                                onClick = viewModel::loadMore,
                                enabled = !state.isLoadingMore,
                            ) {
                                // While a page loads, a small spinner replaces the label inside
                                // the same button.
                                if (state.isLoadingMore) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(18.dp),
                                        strokeWidth = 2.dp,
                                    )
                                } else {
                                    Text(translatedString(TranslationKey.PublicProfileLoadMore))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Chooses its message from the error value. NotFound gets its own text, and any other value,
 * including null, gets the generic load-error text.
 */
@Composable
private fun PublicProfileErrorContent(
    error: PublicUserProfileError?,
    onRetry: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
    ) {
        // contentDescription is null, so accessibility services skip this icon and rely on the
        // message text below it.
        Icon(
            imageVector = Icons.Filled.Error,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = MaterialTheme.colorScheme.error,
        )
        Text(
            text = translatedString(
                if (error == PublicUserProfileError.NotFound) {
                    TranslationKey.PublicProfileNotFound
                } else {
                    TranslationKey.PublicProfileLoadError
                },
            ),
        )
        // The route passes viewModel::retry here, so the view model decides what a retry reloads.
        Button(onClick = onRetry) {
            Icon(Icons.Filled.Refresh, contentDescription = null)
            Text(translatedString(TranslationKey.ProfileRetry))
        }
    }
}
