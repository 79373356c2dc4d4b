/*
 * Holds a hue in degrees with saturation and value expected in 0..1, and converts it to 8-bit RGB
 * using the six-sector HSV formula.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.core.designsystem.color.RgbColor
import kotlin.math.abs
import kotlin.math.max

internal data class HsvColor(
    val hue: Float,
    val saturation: Float,
    val value: Float
) {
    fun withVisibleHue(newHue: Float): HsvColor {
        // Near-grey colours show no visible hue, so saturation is forced to full and value is
        // raised to at least 1.
        return if (saturation <= 0.01f) {
            copy(hue = newHue, saturation = 1f, value = max(value, 1f))
        } else {
            copy(hue = newHue)
        }
    }

    fun toRgbColor(): RgbColor {
        // A hue of 360 gives segment 6, which falls into the last branch with x = 0, so it
        // produces the same pure red as 0.
        val normalizedHue = hue.coerceIn(0f, 360f)
        val chroma = value * saturation
        // Example: hue 90 with s = v = 1 gives segment 1.5 and x = 0.5, which picks (x, chroma, 0)
        // and yields RGB (128, 255, 0).
        val hueSegment = normalizedHue / 60f
        val x = chroma * (1f - abs((hueSegment % 2f) - 1f))
        val match = value - chroma
        val (red, green, blue) = when {
            hueSegment < 1f -> Triple(chroma, x, 0f)
            hueSegment < 2f -> Triple(x, chroma, 0f)
            hueSegment < 3f -> Triple(0f, chroma, x)
            hueSegment < 4f -> Triple(0f, x, chroma)
            hueSegment < 5f -> Triple(x, 0f, chroma)
            else -> Triple(chroma, 0f, x)
        }

        return RgbColor(
            red = ((red + match) * 255f).roundToIntChannel(),
            green = ((green + match) * 255f).roundToIntChannel(),
            blue = ((blue + match) * 255f).roundToIntChannel()
        )
    }
}

/**
 * Adding 0.5 before truncating rounds non-negative values half up; the clamp keeps the channel
 * within 0..255.
 */
private fun Float.roundToIntChannel(): Int =
    (this + 0.5f).toInt().coerceIn(0, 255)
