/*
 * Draws a sport's playing-surface image over two stacked colour layers: a sport-colour wash, then
 * a semi-transparent theme-surface veil, with the tinted image on top. The theme is classified as
 * dark or light from the surface luminance. Every alpha and tint value branches on that flag, on
 * monochrome mode, and on whether the sport colour converts to an RGB value. The bundled drawable
 * from the sport-code lookup is passed to the image as its fallback painter.
 */
package com.elvorix.pririvik.features.sports.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import com.elvorix.pririvik.core.designsystem.color.RgbColor
import com.elvorix.pririvik.core.designsystem.color.toRgbColor
import com.elvorix.pririvik.core.image.RemoteImage
import com.elvorix.pririvik.features.sports.domain.SportInfo
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.painterResource

@Composable
fun SportPlayingSurfaceBackground(
    sportInfo: SportInfo,
    modifier: Modifier = Modifier,
    monochrome: Boolean = false,
    contentScale: ContentScale = ContentScale.FillWidth,
) {
    // The theme is read from the surface colour rather than from a flag, and luminance below 0.5
    // counts as dark.
    val isDarkTheme = MaterialTheme.colorScheme.surface.luminance() < 0.5f
    val sportRgb = sportInfo.colorHex?.toRgbColor()
    val sportAccentColor = if (monochrome) {
        // In monochrome mode the accent falls back to surfaceVariant when there is no RGB value,
        // so the accent is never null while monochrome is on.
        sportRgb?.toThemeAwareGrayscaleColor(isDarkTheme) ?: MaterialTheme.colorScheme.surfaceVariant
    } else {
        // Outside monochrome mode, a missing or unconvertible colour leaves the accent null, which
        // makes the wash layer transparent.
        sportRgb?.toColor()
    }
    // The veil is thinner when an accent exists so the wash shows through. With no accent it is
    // heavy (0.72 on dark, 0.86 on light), and the card reads as plain surface.
    val surfaceTintAlpha = when {
        monochrome -> if (isDarkTheme) 0.34f else 0.50f
        sportAccentColor != null -> if (isDarkTheme) 0.22f else 0.36f
        else -> if (isDarkTheme) 0.72f else 0.86f
    }
    val sportWashAlpha = when {
        monochrome -> if (isDarkTheme) 0.58f else 0.40f
        isDarkTheme -> 0.82f
        else -> 0.72f
    }
    val defaultLineTintBase = MaterialTheme.colorScheme.onSurface
    val defaultLineTintAlpha = if (isDarkTheme) 0.32f else 0.34f
    // The line colour is pure white or black in monochrome mode. Otherwise it is the
    // contrastingColor of the sport RGB, or onSurface when there is no RGB value.
    val lineTintBase = when {
        monochrome -> if (isDarkTheme) Color.White else Color.Black
        sportRgb != null -> sportRgb.contrastingColor()
        else -> defaultLineTintBase
    }
    val lineTintAlpha = if (monochrome) {
        if (isDarkTheme) 0.34f else 0.28f
    } else {
        if (sportRgb != null) {
            if (isDarkTheme) 0.48f else 0.42f
        } else {
            defaultLineTintAlpha
        }
    }
    // A tint filter paints the image's opaque pixels in this single colour at the chosen alpha, so
    // the artwork reads as line art over the colour layers.
    val colorFilter = ColorFilter.tint(
        color = lineTintBase.copy(alpha = lineTintAlpha),
    )

    // Children stack in declaration order: the wash, then the veil, then the image. Each layer
    // fills the box that the caller's modifier sizes.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    sportAccentColor?.copy(alpha = sportWashAlpha) ?: Color.Transparent,
                ),
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    MaterialTheme.colorScheme.surface.copy(alpha = surfaceTintAlpha),
                ),
        )

        // The empty placeholder draws nothing while the image loads. The fallback painter is null
        // for codes that have no bundled card.
        RemoteImage(
            url = sportInfo.assets.playingSurface,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = contentScale,
            colorFilter = colorFilter,
            fallbackPainter = sportInfo.playingSurfaceFallbackResource()?.let { resource ->
                painterResource(resource)
            },
            placeholder = {},
        )
    }
}

// Maps the perceived luminance of the sport colour to a gray that stays dark on dark themes and light on light themes.
private fun RgbColor.toThemeAwareGrayscaleColor(isDarkTheme: Boolean): Color {
    // This is weighted luma with each channel clamped to 0..255, giving a value in 0..1. Example:
    // pure red (255, 0, 0) gives 0.299.
    val luminance = ((red.coerceIn(0, 255) * 0.299f) +
        (green.coerceIn(0, 255) * 0.587f) +
        (blue.coerceIn(0, 255) * 0.114f)) / 255f
    // Dark themes map luminance 0..1 to gray 78 down to 36, and light themes map it to 178 up to
    // 226. Pure red gives 65 on dark and 192 on light.
    val channel = if (isDarkTheme) {
        (78f - (42f * luminance)).roundToInt()
    } else {
        ((48f * luminance) + 178f).roundToInt()
    }
    return Color(channel, channel, channel)
}
