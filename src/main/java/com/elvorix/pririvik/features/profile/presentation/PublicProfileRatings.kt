/*
 * Renders the per-sport ratings section of a public profile as a title, one row per visible sport
 * with a star bar and rating count, and a row of filter chips. The caller owns the selected sport:
 * it passes selectedSportId in and receives chip taps through onSportSelected, and a null id means
 * all sports. Rows are filtered by that id, while the chips always list every rating. Sport names
 * for both rows and chips come from publicProfileSportName, and star bars come from
 * PublicProfileRatingStars.
 */
package com.elvorix.pririvik.features.profile.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedLiteral
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.profile.domain.PublicUserSportRating
import kotlin.math.roundToInt

/**
 * Width and height of each of the five star icons in a rating bar.
 */
private val PublicProfileRatingStarSize = 20.dp

/**
 * Maximum width shared by the title and each rating row, so they line up inside the wider 760.dp
 * column.
 */
private val PublicProfileRatingContentMaxWidth = 400.dp

@Composable
fun PublicProfileRatings(
    ratings: List<PublicUserSportRating>,
    selectedSportId: Int?,
    onSportSelected: (Int?) -> Unit,
) {
    // With no ratings, nothing is emitted at all, including the title and the chips.
    if (ratings.isEmpty()) return
    Column(
        modifier = Modifier
            .widthIn(max = 760.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = translatedString(TranslationKey.PublicProfileRatingsTitle),
            modifier = Modifier
                .widthIn(max = PublicProfileRatingContentMaxWidth)
                .fillMaxWidth(),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        // A null selection shows every rating. A selected id that matches no rating shows no rows,
        // though the chips stay visible. Duplicate sportIds all pass the filter.
        ratings
            .filter { selectedSportId == null || it.sportId == selectedSportId }
            .forEach { rating ->
                Row(
                    modifier = Modifier
                        .widthIn(max = PublicProfileRatingContentMaxWidth)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                ) {
                    // customName is null here, so the name resolves from the sport code, then from
                    // sportName, then from the code itself.
                    Text(
                        text = publicProfileSportName(rating.sportCode, rating.sportName, null),
                        modifier = Modifier.weight(1f),
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
                    ) {
                        PublicProfileRatingStars(averageRating = rating.averageRating)
                        Text(
                            text = translatedString(
                                TranslationKey.PublicProfileRatingCount,
                                mapOf("count" to rating.ratingCount.toString()),
                            ),
                        )
                    }
                }
            }
        // The chips are built from the unfiltered list, so the user can switch sports while rows
        // are hidden.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(
                space = PririVikTheme.tokens.spacing.sm,
                alignment = Alignment.CenterHorizontally,
            ),
        ) {
            // The leading chip is selected only when no sport is chosen, and tapping it clears the
            // selection by sending null.
            item {
                FilterChip(
                    selected = selectedSportId == null,
                    onClick = { onSportSelected(null) },
                    label = {
                        Text(text = translatedString(TranslationKey.PublicProfileAllSports))
                    },
                )
            }
            // Each chip is selected when its sportId equals the current selection. With duplicate
            // ids, several chips can show as selected at once.
            items(ratings) { rating ->
                FilterChip(
                    selected = rating.sportId == selectedSportId,
                    onClick = { onSportSelected(rating.sportId) },
                    label = {
                        Text(
                            text = translatedString(
                                TranslationKey.PublicProfileSportFilter,
                                mapOf("sport" to publicProfileSportName(rating.sportCode, rating.sportName, null)),
                            ),
                        )
                    },
                )
            }
        }
    }
}

/**
 * Draws five stars filled to the average rating, with a partly filled star for fractions.
 */
@Composable
private fun PublicProfileRatingStars(averageRating: Double) {
    // Values outside 0..5 are pinned to the nearest bound, for example 7.2 becomes 5.0 and -1.0
    // becomes 0.0.
    val clampedRating = averageRating.coerceIn(0.0, 5.0)
    // Rounded to the nearest quarter star.
    val displayRating = (clampedRating * 4).roundToInt() / 4f
    Row(
        modifier = Modifier.semantics {
            // The icons have null content descriptions, so this range info is the value
            // accessibility services can read. It reports the rounded rating, not the raw average.
            progressBarRangeInfo = ProgressBarRangeInfo(
                current = displayRating,
                range = 0f..5f,
            )
        },
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each star gets the part of the rating above its index. For 3.6, rounded to 3.5, stars 0
        // to 2 get 1, star 3 gets 0.5 and star 4 gets 0.
        repeat(5) { index ->
            val starFraction = (displayRating - index).coerceIn(0f, 1f)
            Box(modifier = Modifier.size(PublicProfileRatingStarSize)) {
                // The outline star is always drawn, so an empty or partial star keeps its border.
                Icon(
                    imageVector = Icons.Filled.StarBorder,
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    tint = MaterialTheme.colorScheme.primary,
                )
                // A fraction of 0 skips the filled icon entirely, which leaves just the outline.
                if (starFraction > 0f) {
                    // The filled star is clipped to the part of this star covered by the rating.
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        modifier = Modifier
                            .matchParentSize()
                            .drawWithContent {
                                // The clip keeps a left strip as wide as the fraction, so a 0.5
                                // star on a 20.dp box shows its left 10.dp filled.
                                clipRect(
                                    left = 0f,
                                    top = 0f,
                                    right = size.width * starFraction,
                                    bottom = size.height,
                                ) {
                                    // The qualified receiver draws the icon's own content inside
                                    // the clip.
                                    this@drawWithContent.drawContent()
                                }
                            },
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
            }
        }
    }
}

/**
 * Resolves the display name for a sport. A non-blank custom name is returned as is. Otherwise a
 * known code is mapped to a translation key and the result is passed through translatedLiteral.
 */
@Composable
fun publicProfileSportName(code: String, fallback: String, customName: String?): String {
    // A custom name bypasses both the key lookup and translatedLiteral.
    if (!customName.isNullOrBlank()) return customName
    // Codes are matched exactly and case-sensitively, and any other code gets no key.
    val key = when (code) {
        SPORT_CODE_FUTSAL -> TranslationKey.ClubsSportFutsal
        SPORT_CODE_FOOTBALL_7 -> TranslationKey.ClubsSportFootball7
        SPORT_CODE_FOOTBALL -> TranslationKey.ClubsSportFootball
        SPORT_CODE_BASKETBALL -> TranslationKey.ClubsSportBasketball
        else -> null
    }
    val translated = key?.let { translatedString(it) }
    // The order is the translated key, then a non-blank fallback, then the code. For example, code
    // "tennis" with a blank fallback yields "tennis".
    val original = translated ?: fallback.takeIf { it.isNotBlank() } ?: code
    // The code and the resolved name are passed as the last two arguments, after two fixed
    // strings.
    return translatedLiteral(
        "deportes",
        "Nombre",
        code,
        original,
    )
}

/**
 * Sport codes recognised by publicProfileSportName. Any other code falls through to the fallback
 * name.
 */
private const val SPORT_CODE_FUTSAL = "futsal"

private const val SPORT_CODE_FOOTBALL_7 = "football7"

private const val SPORT_CODE_FOOTBALL = "football"

private const val SPORT_CODE_BASKETBALL = "basketball"
