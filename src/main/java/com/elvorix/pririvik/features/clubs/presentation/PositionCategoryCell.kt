/*
 * Draws a centered, semibold, single-line label on a rounded surface tinted by an optional hex
 * color. The hex is parsed into a background color, and the same hex gives the matching
 * contrasting content color. Without a usable color, the surface is transparent and the text uses
 * the theme's onSurfaceVariant.
 */
package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.color.contrastingColor
import com.elvorix.pririvik.core.designsystem.color.toColor
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme

@Composable
internal fun PositionCategoryCell(
    text: String,
    colorHex: String?,
    modifier: Modifier = Modifier,
) {
    // A transparent result counts as no color, so a hex that maps to Color.Transparent gets the
    // same look as a null hex.
    val categoryColor = colorHex?.toColor()?.takeIf { it != Color.Transparent }
    // Content color comes from the raw hex string, and only when categoryColor is set, so a
    // dropped categoryColor falls back to onSurfaceVariant.
    val categoryContentColor = colorHex?.takeIf { categoryColor != null }?.let(String::contrastingColor)
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = categoryColor ?: Color.Transparent,
        contentColor = categoryContentColor ?: MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        // No soft wrap, one line and an ellipsis keep the cell one row high, so long text is cut
        // off rather than wrapped.
        Text(
            modifier =
                Modifier.padding(
                    horizontal = PririVikTheme.tokens.spacing.xs,
                    vertical = PririVikTheme.tokens.spacing.xs,
                ),
            text = text,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}
