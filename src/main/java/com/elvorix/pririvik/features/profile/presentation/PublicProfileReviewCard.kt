/*
 * Renders one public review as a card, with a clickable author header above the review body. The
 * header shows the author's avatar and name, then a context line built from a translated template
 * filled with the sport, club and event date. A tap on the header passes the review's author id
 * and sport id to the caller, which decides what happens next.
 */
package com.elvorix.pririvik.features.profile.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonSearch
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.elvorix.pririvik.core.designsystem.component.SelectableText
import com.elvorix.pririvik.core.designsystem.component.UserAvatar
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.formatting.toLocalizedIsoDateText
import com.elvorix.pririvik.core.i18n.LocalTranslationManager
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.profile.domain.PublicUserReview

@Composable
fun PublicProfileReviewCard(
    review: PublicUserReview,
    onUserSelected: (userId: Int, sportId: Int) -> Unit,
) {
    val translationManager = LocalTranslationManager.current
    // collectAsState subscribes to the current language, so a language change recomposes the card
    // and the event date is formatted again for the new language.
    val language by translationManager.currentLanguage.collectAsState()
    Card(
        modifier = Modifier
            .widthIn(max = 760.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Column(
            modifier = Modifier.padding(PririVikTheme.tokens.spacing.md),
            verticalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        ) {
            // The click handler sits on the whole header row, so the avatar, the names and the
            // trailing icon all trigger it. The review text below is outside this row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onUserSelected(review.authorId, review.sportId) },
                horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                UserAvatar(
                    displayName = review.authorName,
                    avatarUrl = review.authorAvatarUrl,
                    size = 32.dp,
                )
                // weight(1f) gives this column all the width the avatar and icon leave over, which
                // keeps the icon at the end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = review.authorName, fontWeight = FontWeight.SemiBold)
                    Text(
                        text = translatedString(
                            TranslationKey.PublicProfileReviewContext,
                            mapOf(
                                "sport" to publicProfileSportName(
                                    review.sportCode,
                                    review.sportName,
                                    review.customSportName,
                                ),
                                "club" to review.clubName,
                                "date" to review.eventDate.toLocalizedIsoDateText(language),
                            ),
                        ),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // The second argument is the icon's content description, so screen readers
                // announce the translated action label.
                Icon(
                    Icons.Default.PersonSearch,
                    translatedString(TranslationKey.PublicProfileViewAction),
                )
            }
            // The review body sits outside the clickable row, so selecting its text does not also
            // fire onUserSelected.
            SelectableText(review.text)
        }
    }
}
