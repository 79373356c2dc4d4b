/*
 * Supplies the navigator that opens another user's public profile through a composition local,
 * plus two composables that draw an icon button calling it. The button reads the current navigator
 * and remembers a click lambda bound to the user and sport ids. It colours its icon by whether the
 * user has published reviews. The slot wraps the button in a centred Box, and the Box is still
 * laid out when the button is hidden.
 */
package com.elvorix.pririvik.features.profile.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonSearch
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString

val LocalPublicUserProfileNavigator: ProvidableCompositionLocal<PublicUserProfileNavigator> =
    staticCompositionLocalOf<PublicUserProfileNavigator> {
        // The default does nothing, so a tap navigates only when a navigator is provided higher in
        // the tree.
        object : PublicUserProfileNavigator {
            override fun open(userId: Int, sportId: Int?) = Unit
        }
    }

/**
 * Renders the public-profile action as an icon button; nothing is shown for a non-positive user id.
 */
@Composable
fun PublicUserProfileIconButton(
    userId: Int,
    sportId: Int? = null,
    hasPublishedReviews: Boolean = false,
    iconSize: Dp? = null,
    modifier: Modifier = Modifier
) {
    if (userId <= 0) return

    val navigator = LocalPublicUserProfileNavigator.current
    val originSportId = sportId
    // The lambda instance is reused across recompositions until the navigator, user id or sport id
    // changes; a change from user 7 to user 8 builds a new one.
    val open = remember(navigator, userId, originSportId) {
        { navigator.open(userId, originSportId) }
    }
    IconButton(onClick = open, modifier = modifier) {
        Icon(
            imageVector = Icons.Default.PersonSearch,
            contentDescription = translatedString(TranslationKey.PublicProfileViewAction),
            tint = if (hasPublishedReviews) {
                // Users with published reviews get the primary tint, and all others get the muted
                // tint.
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
            modifier = if (iconSize != null) Modifier.size(iconSize) else Modifier
        )
    }
}

@Composable
fun PublicUserProfileIconSlot(
    userId: Int,
    sportId: Int? = null,
    visible: Boolean,
    iconSize: Dp? = null,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The button is composed only when it is visible and the user id is positive.
        if (visible && userId > 0) {
            PublicUserProfileIconButton(
                userId = userId,
                sportId = sportId,
                hasPublishedReviews = false,
                iconSize = iconSize,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
