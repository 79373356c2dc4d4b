package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme

// Meta row that pairs an icon with a line of text on a sport event card; actionable rows
// get a highlighted, underlined look.
@Composable
fun SportEventMetaRow(
    icon: ImageVector,
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    shouldFillMaxWidth: Boolean = true,
    isActionable: Boolean = false,
) {
    val baseModifier = if (shouldFillMaxWidth) {
        modifier.fillMaxWidth()
    } else {
        modifier
    }
    val emphasisModifier = if (isActionable) {
        // clip must come before background so the tint gets rounded corners. padding comes after
        // background, so the spacing sits inside the tinted area.
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.55f))
            .padding(
                horizontal = PririVikTheme.tokens.spacing.sm,
                vertical = PririVikTheme.tokens.spacing.xs,
            )
    } else {
        Modifier
    }
    // The caller's modifier and fillMaxWidth come first, so the highlight spans the full row width
    // when shouldFillMaxWidth is true.
    Row(
        modifier = baseModifier.then(emphasisModifier),
        horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text beside the icon carries the meaning, so the icon has no content description.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (isActionable) {
                // Actionable rows sit on secondaryContainer, so the icon and text switch to its
                // matching "on" colour to stay readable.
                MaterialTheme.colorScheme.onSecondaryContainer
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
        )
        // Text past maxLines (one line by default) is cut off with an ellipsis.
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = if (isActionable) {
                MaterialTheme.colorScheme.onSecondaryContainer
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            maxLines = maxLines,
            fontWeight = if (isActionable) FontWeight.SemiBold else FontWeight.Normal,
            textDecoration = if (isActionable) TextDecoration.Underline else null,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
