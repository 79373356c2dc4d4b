/*
 * Renders a club event's feedback card, and the layout depends on the feedback state. While
 * feedback is open and the user is eligible, it shows a five-star rating picker, optional
 * best-player vote selectors and a save button. When feedback is closed and results are visible,
 * it shows the average rating as partly filled stars plus the names of the top-voted players;
 * otherwise it shows a closed message. The rating and the three player slots are held as local
 * Compose state seeded from `feedback`, and they are handed to `onSave` unchanged. The internal
 * helpers at the end are pure functions that compute the results view's star fills, clip widths,
 * top players and joined names.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.component.UserAvatar
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.core.location.presentation.visibleTimeZoneId
import com.elvorix.pririvik.features.clubs.domain.ClubEventFeedback
import com.elvorix.pririvik.features.clubs.domain.ClubEventFeedbackCandidate
import com.elvorix.pririvik.features.clubs.domain.ClubEventFeedbackResult

@Composable
fun ClubEventFeedbackSection(
    feedback: ClubEventFeedback,
    isSaving: Boolean,
    onSave: (rating: Int?, selectedPlayerIds: List<Int?>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // When feedback is disabled, nothing is drawn at all, not even the card.
    if (!feedback.enabled) return
    // An open event hides the card from ineligible users, but a closed event still shows results
    // or the closed message to everyone.
    if (feedback.isOpen && !feedback.isEligible) return

    // The `remember` keys mean any new server rating or a change in open state discards the user's
    // unsaved pick and re-seeds it from `feedback`.
    var rating by remember(feedback.rating, feedback.isOpen) { mutableStateOf(feedback.rating) }
    var selectedPlayers by remember(feedback.selectedPlayerIds, feedback.isOpen) {
        // This always builds exactly three slots, padding with null or truncating. For example,
        // `[7]` becomes `[7, null, null]` and `[1, 2, 3, 4]` becomes `[1, 2, 3]`, so later index
        // lookups stay in range.
        mutableStateOf(List(3) { index -> feedback.selectedPlayerIds.getOrNull(index) })
    }

    // Only the first three weights are considered, and a slot is voteable only if its weight is
    // positive. For example, weights `[3, 0, 1, 2]` give indexes `[0, 2]`.
    val enabledIndexes = feedback.voteWeights.indices.take(3).filter { feedback.voteWeights[it] > 0 }
    // Changes in disabled slots are ignored, so they can never make the form look dirty.
    val selectedPlayersChanged = enabledIndexes.any { index ->
        selectedPlayers.getOrNull(index) != feedback.selectedPlayerIds.getOrNull(index)
    }
    // Player changes count only when voting is enabled. With voting off, only a rating change can
    // enable saving.
    val hasChanges = rating != feedback.rating || (feedback.votingEnabled && selectedPlayersChanged)
    // Saving needs a change plus either a rating from 1 to 5 or at least one filled voteable slot.
    // A player-only edit can therefore be saved while the rating is still null.
    val canSave = hasChanges && (
        (rating ?: 0) in 1..5 || (
            feedback.votingEnabled && enabledIndexes.any { index ->
                selectedPlayers.getOrNull(index) != null
            }
            )
        )

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.secondaryContainer,
        contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
    ) {
        Column(
            modifier = Modifier.padding(PririVikTheme.tokens.spacing.md),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.md),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Default.EmojiEvents, contentDescription = null)
                Spacer(Modifier.width(PririVikTheme.tokens.spacing.sm))
                Text(translatedString(TranslationKey.ClubsEventFeedbackTitle), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                // The weighted spacer pushes the completion check icon to the far end of the title
                // row.
                Spacer(Modifier.weight(1f))
                if (feedback.isComplete) {
                    Icon(Icons.Default.CheckCircle, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                }
            }

            if (feedback.isEligible && feedback.isOpen) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(translatedString(TranslationKey.ClubsEventRatingTitle), fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // Tapping star N sets the rating to N, and stars 1 through N are drawn
                        // filled. The picker has no way to clear the rating back to null.
                        for (value in 1..5) {
                            IconButton(
                                onClick = { rating = value },
                                modifier = Modifier.size(36.dp),
                            ) {
                                Icon(
                                    imageVector = if ((rating ?: 0) >= value) Icons.Default.Star else Icons.Default.StarBorder,
                                    contentDescription = value.toString(),
                                    tint = MaterialTheme.colorScheme.primary,
                                )
                            }
                        }
                    }
                }

                if (feedback.votingEnabled) {
                    Text(translatedString(TranslationKey.ClubsEventBestPlayersTitle), fontWeight = FontWeight.Medium)
                    ClubEventVoteSelectors(
                        feedback = feedback,
                        enabledIndexes = enabledIndexes,
                        selectedPlayers = selectedPlayers,
                        onSelected = { index, playerId ->
                            selectedPlayers = selectedPlayers.toMutableList().apply { this[index] = playerId }
                        },
                    )
                }

                // Only the first ten characters of the deadline string are shown. The time zone
                // label is appended after a middle dot only when `visibleTimeZoneId` returns one.
                feedback.deadline?.take(10)?.let { date ->
                    val deadlineText = translatedString(TranslationKey.ClubsEventFeedbackDeadline, mapOf("date" to date))
                    val timeZoneLabel = visibleTimeZoneId(feedback.timeZoneId)
                    Text(
                        text = if (timeZoneLabel == null) deadlineText else "$deadlineText · $timeZoneLabel",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.75f),
                    )
                }

                Button(
                    onClick = { onSave(rating, selectedPlayers) },
                    enabled = canSave && !isSaving,
                    modifier = Modifier.align(Alignment.End),
                ) {
                    if (isSaving) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        Text(translatedString(TranslationKey.ClubsEventFeedbackSave))
                    }
                }
            } else if (!feedback.isOpen && feedback.resultsVisible) {
                ClubEventFeedbackResults(feedback)
            } else {
                Text(translatedString(TranslationKey.ClubsEventFeedbackClosed))
            }
        }
    }
}

@Composable
private fun ClubEventVoteSelectors(
    feedback: ClubEventFeedback,
    enabledIndexes: List<Int>,
    selectedPlayers: List<Int?>,
    onSelected: (index: Int, playerId: Int) -> Unit,
) {
    // `BoxWithConstraints` supplies `maxWidth`, which decides whether the selectors share one row
    // or stack vertically.
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        val itemSpacing = PririVikTheme.tokens.spacing.sm
        // The width needed is one inline width per enabled slot plus spacing between them. For
        // example, two slots need twice 310dp plus one `sm` gap. With zero slots the coercion
        // keeps the gap count at zero, so the required width is 0dp.
        val requiredWidth = ClubEventVoteInlineItemWidth * enabledIndexes.size + itemSpacing * (enabledIndexes.size - 1).coerceAtLeast(0)
        val placeAllOnOneLine = maxWidth >= requiredWidth

        val selector: @Composable (index: Int, itemModifier: Modifier) -> Unit = { index, itemModifier ->
            ClubEventVoteSelector(
                index = index,
                points = feedback.voteWeights[index],
                candidates = feedback.candidates.filter { candidate ->
                    val selected = selectedPlayers[index]
                    // Each dropdown lists players not already chosen in any slot, plus this slot's
                    // own current choice. This prevents one player from filling two places.
                    candidate.id == selected || candidate.id !in selectedPlayers
                },
                selectedId = selectedPlayers[index],
                onSelected = { playerId -> onSelected(index, playerId) },
                modifier = itemModifier,
            )
        }

        if (placeAllOnOneLine) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Equal weights split the row evenly, so each selector gets the same share of the
                // width.
                enabledIndexes.forEach { index -> selector(index, Modifier.weight(1f)) }
            }
        } else {
            Column(
                verticalArrangement = Arrangement.spacedBy(itemSpacing),
                horizontalAlignment = Alignment.Start,
            ) {
                enabledIndexes.forEach { index -> selector(index, Modifier.fillMaxWidth()) }
            }
        }
    }
}

/**
 * This is the fixed width of each selector's dropdown button. It is separate from the inline item
 * width below.
 */
private val ClubEventVoteSelectorWidth = 190.dp
/**
 * This is the per-item width used only to decide whether all selectors fit on one line.
 */
private val ClubEventVoteInlineItemWidth = 310.dp

@Composable
private fun ClubEventVoteSelector(
    index: Int,
    points: Int,
    candidates: List<ClubEventFeedbackCandidate>,
    selectedId: Int?,
    onSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Open state is local to each selector and starts closed on first composition.
    var expanded by remember { mutableStateOf(false) }
    // The selected candidate is looked up among the filtered candidates. If the id is not among
    // them, the button falls back to the placeholder text.
    val selectedCandidate = candidates.firstOrNull { it.id == selectedId }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label shows the one-based place and the slot's point weight. For example, index 0
        // with weight 3 fills place 1 and points 3.
        Text(
            translatedString(
                TranslationKey.ClubsEventVotePlace,
                mapOf("place" to (index + 1).toString(), "points" to points.toString()),
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelMedium,
        )
        Box(Modifier.width(ClubEventVoteSelectorWidth)) {
            OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
                // The avatar and its spacer appear only for a non-blank URL, so a selection
                // without a picture shows just the name.
                if (!selectedCandidate?.avatarUrl.isNullOrBlank()) {
                    UserAvatar(displayName = selectedCandidate?.displayName.orEmpty(), avatarUrl = selectedCandidate?.avatarUrl, size = 28.dp)
                    Spacer(Modifier.width(PririVikTheme.tokens.spacing.xs))
                }
                Text(
                    selectedCandidate?.displayName ?: translatedString(TranslationKey.ClubsEventSelectPlayer),
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Choosing an item closes the menu before reporting the id upward. Dismissing the menu
            // changes nothing.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                candidates.forEach { candidate ->
                    DropdownMenuItem(
                        text = {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                            ) {
                                // A fixed 28dp box is drawn even without an avatar, which keeps
                                // every name in the list at the same indent.
                                Box(Modifier.size(size = 28.dp)) {
                                    if (!candidate.avatarUrl.isNullOrBlank()) {
                                        UserAvatar(displayName = candidate.displayName, avatarUrl = candidate.avatarUrl, size = 28.dp)
                                    }
                                }
                                Text(candidate.displayName)
                            }
                        },
                        onClick = {
                            expanded = false
                            onSelected(candidate.id)
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun ClubEventFeedbackResults(feedback: ClubEventFeedback) {
    // The average row is skipped entirely when there is no average rating.
    feedback.averageRating?.let { average ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                translatedString(TranslationKey.ClubsEventAverageRating),
                modifier = Modifier.weight(1f, fill = false),
            )
            Row(
                modifier = Modifier.semantics {
                    // The star icons carry no content description, so the average is exposed to
                    // accessibility services as a progress value in the range 0 to 5.
                    progressBarRangeInfo = ProgressBarRangeInfo(
                        current = average.toFloat(),
                        range = 0f..5f,
                    )
                },
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                verticalAlignment = Alignment.Top,
            ) {
                // Each star is a filled icon clipped from the left, with an outline icon drawn
                // over it, so a partial fill still shows the full star border.
                eventRatingStarFills(average).forEach { fill ->
                    Box(Modifier.size(size = 28.dp)) {
                        Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = null,
                            modifier = Modifier
                                .matchParentSize()
                                .drawWithContent {
                                    // The clip keeps the left part of the filled star up to width
                                    // times fraction. A fraction of 1 shows the whole star, and 0
                                    // shows none of the fill.
                                    clipRect(
                                        left = 0f,
                                        top = 0f,
                                        right = size.width * eventRatingStarClipFraction(fill),
                                        bottom = size.height,
                                    ) {
                                        this@drawWithContent.drawContent()
                                    }
                                },
                            tint = MaterialTheme.colorScheme.primary,
                        )
                        Icon(
                            imageVector = Icons.Default.StarBorder,
                            contentDescription = null,
                            modifier = Modifier.matchParentSize(),
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
            }
        }
    }

    // Only the names of players tied for the highest points are shown.
    val topVotedNames = topVotedEventPlayers(feedback.results).map { it.displayName }
    if (topVotedNames.isNotEmpty()) {
        val names = joinNamesWithConjunction(
            topVotedNames,
            translatedString(TranslationKey.ClubsEventNamesConjunction),
        )
        // The joined names are limited to one line and ellipsized if they do not fit.
        Text(
            translatedString(TranslationKey.ClubsEventMostVotedNames, mapOf("names" to names)),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Returns every result tied at the maximum points, in input order. For example, points `[5, 3, 5]`
 * keep both fives. An empty list, or a maximum of zero or less, yields no one.
 */
internal fun topVotedEventPlayers(results: List<ClubEventFeedbackResult>): List<ClubEventFeedbackResult> {
    val maximumPoints = results.maxOfOrNull { it.points }
    return if (maximumPoints == null || maximumPoints <= 0) emptyList() else results.filter { it.points == maximumPoints }
}

/**
 * Joins names without a serial comma. For example, `["A", "B"]` becomes "A and B", and `["A", "B",
 * "C"]` becomes "A, B and C".
 */
internal fun joinNamesWithConjunction(names: List<String>, conjunction: String): String = when (names.size) {
    0 -> ""
    1 -> names.first()
    2 -> names.joinToString(" $conjunction ")
    else -> names.dropLast(1).joinToString(", ") + " $conjunction " + names.last()
}

/**
 * Converts an average into five per-star fills, snapping the fractional star to a quarter, half or
 * three-quarter fill. For example, 3.4 gives `[1, 1, 1, 0.5, 0]`.
 */
internal fun eventRatingStarFills(rating: Double): List<Float> {
    val starCount = 5
    // NaN and infinite values become 0, and other values are clamped to 0 through 5, so every fill
    // stays in range.
    val boundedRating = if (rating.isFinite()) rating.coerceIn(0.0, starCount.toDouble()) else 0.0
    // Because of the clamp, a rating of 5.0 gives `fullStars` equal to 5, so no index matches the
    // partial case and all five stars are full.
    val fullStars = boundedRating.toInt()
    val decimalPart = boundedRating - fullStars
    val partialFill = when {
        // Only an exact whole number leaves the next star empty. Any fraction, however small,
        // shows at least a quarter fill; for example, 2.01 gives 0.25 on the third star.
        decimalPart == 0.0 -> 0f
        decimalPart < 1.0 / 3.0 -> 0.25f
        decimalPart < 2.0 / 3.0 -> 0.5f
        else -> 0.75f
    }
    return (0 until starCount).map { index ->
        when {
            index < fullStars -> 1f
            index == fullStars -> partialFill
            else -> 0f
        }
    }
}

// Maps a star's fill level to the fraction of the icon width left unclipped.
internal fun eventRatingStarClipFraction(fill: Float): Float = when (fill) {
    // Only these three exact fill values get the special fractions. Any other fill, such as 0 or
    // 1, passes through clamped to the range 0 to 1.
    0.25f -> 0.4266325f
    0.5f -> 0.50016564f
    0.75f -> 0.5737703f
    else -> fill.coerceIn(0f, 1f)
}
