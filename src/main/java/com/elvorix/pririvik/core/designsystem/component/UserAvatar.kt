/*
 * Draws a circular avatar of the given size that shows the image at avatarUrl, cropped to fill the
 * circle. UserAvatar passes RemoteImage a placeholder that holds bold initials, which userInitials
 * derives from the display name.
 */
package com.elvorix.pririvik.core.designsystem.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.image.RemoteImage

@Composable
fun UserAvatar(
    displayName: String,
    avatarUrl: String?,
    modifier: Modifier = Modifier,
    size: Dp = 32.dp,
) {
    // The Surface clips its content to the circle and sets primary as the content color, so the
    // placeholder initials are drawn in primary.
    Surface(
        modifier = modifier.size(size),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.primary,
    ) {
        RemoteImage(
            url = avatarUrl,
            contentDescription = displayName,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            placeholder = {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = userInitials(displayName),
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold,
                    )
                }
            },
        )
    }
}

private fun userInitials(displayName: String): String {
    // Splitting on single spaces leaves empty pieces where spaces repeat, so blanks are filtered
    // out. For example, "ada  lovelace king" gives "AL", and a blank name gives "?".
    return displayName.trim()
        .split(' ')
        .filter(String::isNotBlank)
        .take(2)
        .joinToString(separator = "") { part -> part.first().uppercase() }
        .ifBlank { "?" }
}
