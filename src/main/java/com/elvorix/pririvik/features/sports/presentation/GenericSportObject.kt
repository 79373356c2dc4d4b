/*
 * Draws a circular badge with a generic sports icon. The badge takes the sport's hex color when
 * present and falls back to the theme's secondary container colors otherwise.
 */
package com.elvorix.pririvik.features.sports.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Sports
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.elvorix.pririvik.core.designsystem.color.contrastingColor
import com.elvorix.pririvik.core.designsystem.color.toRgbColor
import com.elvorix.pririvik.features.sports.domain.SportInfo

@Composable
fun GenericSportObject(
    sportInfo: SportInfo,
    modifier: Modifier = Modifier
) {
    // Falls back to the theme color when colorHex is null or toRgbColor gives null.
    val sportColor = sportInfo.colorHex
        ?.toRgbColor()
        ?.toColor()
        ?: MaterialTheme.colorScheme.secondaryContainer
    // The icon color comes straight from the hex string, so it does not pass through toRgbColor.
    val contentColor = sportInfo.colorHex
        ?.contrastingColor()
        ?: MaterialTheme.colorScheme.onSecondaryContainer

    // The fill is drawn at 88% opacity, so whatever lies behind shows through slightly.
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = sportColor.copy(alpha = 0.88f),
        contentColor = contentColor
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // A null description marks the icon as decorative, so screen readers skip it.
            Icon(
                imageVector = Icons.Default.Sports,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(4.dp),
                tint = contentColor
            )
        }
    }
}
