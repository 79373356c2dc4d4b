/*
 * Renders a small label naming a user relationship category, with text and color chosen per
 * relationship. The header composable gets its translation key from translationKey and its tint
 * from contentColor. Both mappings are exhaustive when expressions without an else branch, so
 * every new relationship value needs a branch in each.
 */
package com.elvorix.pririvik.features.sports.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.sports.domain.SportEventUserRelationship

@Composable
fun SportEventUserRelationshipHeader(
    relationship: SportEventUserRelationship,
    modifier: Modifier = Modifier,
) {
    Text(
        text = translatedString(relationship.translationKey()),
        modifier = modifier.padding(start = 4.dp, top = 4.dp),
        color = relationship.contentColor().copy(alpha = 0.82f),
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Medium,
    )
}

/**
 * This function reads MaterialTheme, so it can only be called during composition.
 */
@Composable
fun SportEventUserRelationship.contentColor(): Color {
    return when (this) {
        SportEventUserRelationship.CurrentMember -> MaterialTheme.colorScheme.primary
        SportEventUserRelationship.FormerMember -> MaterialTheme.colorScheme.tertiary
        SportEventUserRelationship.Other -> MaterialTheme.colorScheme.onSurfaceVariant
    }
}

/**
 * This function is not composable because it only maps to keys; translatedString in the header
 * turns them into text.
 */
private fun SportEventUserRelationship.translationKey(): TranslationKey {
    return when (this) {
        SportEventUserRelationship.CurrentMember -> TranslationKey.SportEventSearchCurrentMembers
        SportEventUserRelationship.FormerMember -> TranslationKey.SportEventSearchFormerMembers
        SportEventUserRelationship.Other -> TranslationKey.SportEventSearchOtherUsers
    }
}
