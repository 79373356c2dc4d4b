package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme

/**
 * Fixed body-cell height; together with single-line text it keeps every row the same height,
 * however long a value is.
 */
private val StandingsCellHeight = 28.dp

@Composable
internal fun ClubStandingsHeaderCellContent(
    text: String,
    sortDescending: Boolean?
) {
    val tokens = PririVikTheme.tokens

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = tokens.spacing.xs),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Null means the column is not the sort key, so no arrow is drawn. True shows a down
            // arrow and false an up arrow.
            if (sortDescending != null) {
                Icon(
                    imageVector = if (sortDescending) {
                        Icons.Default.KeyboardArrowDown
                    } else {
                        Icons.Default.KeyboardArrowUp
                    },
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
        }
    }
}

@Composable
fun ClubStandingsBodyCell(
    text: String,
    width: Dp,
    textAlign: TextAlign
) {
    // Padding comes after width and height, so the 1.dp inset sits inside the fixed size. A 28.dp
    // cell draws a 26.dp-high surface, leaving a 2.dp gap between neighbouring cells.
    Surface(
        modifier = Modifier
            .width(width)
            .height(StandingsCellHeight)
            .padding(1.dp),
        shape = RoundedCornerShape(6.dp),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = null
    ) {
        ClubStandingsBodyCellContent(
            textAlign = textAlign,
            text = text
        )
    }
}

/**
 * Caller-supplied alignment applies to the text itself, while the surrounding Box centres it.
 */
@Composable
private fun ClubStandingsBodyCellContent(
    textAlign: TextAlign,
    text: String
) {
    val tokens = PririVikTheme.tokens

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = tokens.spacing.xs),
        contentAlignment = Alignment.Center
    ) {
        // Single line with ellipsis so overflowing text is cut off instead of wrapping past the
        // fixed cell height.
        Text(
            text = text,
            style = MaterialTheme.typography.bodySmall,
            textAlign = textAlign,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
