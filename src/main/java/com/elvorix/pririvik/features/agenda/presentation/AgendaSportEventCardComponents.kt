package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.color.RgbColor
import com.elvorix.pririvik.core.designsystem.color.toRgbColor
import com.elvorix.pririvik.core.image.RemoteImage
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.presentation.playingSurfaceFallbackResource
import org.jetbrains.compose.resources.painterResource

private val SportEventDateBlockHeight = 118.dp
private val SportEventDateBlockHeightWithTimeZone = 138.dp

// Dibuja la superficie de juego del deporte como fondo completo de la tarjeta,
// con un overlay del color principal del deporte y la superficie del tema actual.
@Composable
fun SportEventPlayingSurfaceBackground(
    sportEvent: AgendaSportEvent,
    modifier: Modifier = Modifier,
    monochrome: Boolean = false,
) {
    // Dark theme is inferred from the current surface color (luminance below 0.5), not from a
    // system setting.
    val isDarkTheme = MaterialTheme.colorScheme.surface.luminance() < 0.5f
    val sportColor = sportEvent.sportInfo.colorHex?.toRgbColor()
    val sportSurfaceColor = if (monochrome) {
        // In monochrome mode a missing sport color falls back to surfaceVariant; otherwise it
        // stays null and the color layer is transparent.
        sportColor?.toThemeAwareGrayscaleColor(isDarkTheme = isDarkTheme) ?: MaterialTheme.colorScheme.surfaceVariant
    } else {
        sportColor?.toColor()
    }
    // The surface wash is lighter when a sport color exists so that color shows through. It is
    // heavier without one, to mute the image.
    val baseOverlayAlpha = when {
        monochrome && isDarkTheme -> 0.34f
        monochrome -> 0.5f
        sportSurfaceColor != null && isDarkTheme -> 0.22f
        sportSurfaceColor != null -> 0.36f
        isDarkTheme -> 0.72f
        else -> 0.86f
    }
    val sportOverlayAlpha = when {
        monochrome && isDarkTheme -> 0.58f
        monochrome -> 0.40f
        isDarkTheme -> 0.82f
        else -> 0.72f
    }
    val fallbackTint = MaterialTheme.colorScheme.onSurface.copy(alpha = if (isDarkTheme) 0.32f else 0.34f)
    val overlayTint = when {
        monochrome -> (if (isDarkTheme) Color.White else Color.Black).copy(alpha = if (isDarkTheme) 0.34f else 0.28f)
        sportColor != null -> sportColor.contrastingColor().copy(alpha = if (isDarkTheme) 0.48f else 0.42f)
        else -> fallbackTint
    }

    Box(
        modifier = modifier.fillMaxWidth().fillMaxHeight(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Box stacks children in order: sport color first, then the surface wash, then the tinted
        // image on top.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(sportSurfaceColor?.copy(alpha = sportOverlayAlpha) ?: Color.Transparent),
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface.copy(alpha = baseOverlayAlpha)),
        )
        // ColorFilter.tint recolors the whole image with overlayTint, so only its shape and
        // transparency remain.
        RemoteImage(
            imageUrl = sportEvent.sportInfo.assets.playingSurface,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillWidth,
            colorFilter = ColorFilter.tint(overlayTint),
            fallbackPainter = sportEvent.sportInfo.playingSurfaceFallbackResource()?.let { painterResource(it) },
            {},
        )
    }
}

// Devuelve el marcador final formateado si el evento terminó con resultado, o null si no aplica.
fun AgendaSportEvent.finishedResultText(): String? {
    if (status != SportEventStatus.Finished) return null
    // Only Score and Sets results produce text, and both scores must be present.
    if (resultType !in setOf(SportEventResultType.Score, SportEventResultType.Sets)) return null
    val home = homeScore ?: return null
    val away = awayScore ?: return null
    // For example, homeScore 3 and awayScore 1 give "3 - 1".
    return "$home - $away"
}
