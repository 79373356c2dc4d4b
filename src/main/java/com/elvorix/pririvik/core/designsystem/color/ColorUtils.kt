/*
 * Parses six-digit hex strings into RgbColor, allowing a leading '#' and surrounding whitespace,
 * and derives Compose colors from them; toRgbColor returns null for any other input and toColor
 * falls back to transparent.
 */
package com.elvorix.pririvik.core.designsystem.color

import androidx.compose.ui.graphics.Color

fun String.toColor(): Color = toRgbColor()?.toColor() ?: Color.Transparent

fun String.toRgbColor(): RgbColor? {
    val normalized = trim().removePrefix("#").uppercase()
    if (!HexColorRegex.matches(normalized)) {
        return null
    }

    // After the regex check, each pair of digits is one channel, for example "#1a2B3c" gives 26,
    // 43, 60.
    val red = normalized.substring(0, 2).toInt(16)
    val green = normalized.substring(2, 4).toInt(16)
    val blue = normalized.substring(4, 6).toInt(16)

    return RgbColor(red, green, blue)
}

fun String.contrastingColor(): Color? = toRgbColor()?.contrastingColor()

private val HexColorRegex = Regex("[0-9A-F]{${HexColorLength}}")

/**
 * The padding width is 6 / 3 = 2, so 5 becomes "05".
 */
internal fun Int.toHexComponent(): String = toString(16).uppercase().padStart(HexColorLength / 3, '0')

const val HexColorLength = 6
const val MaxColorChannel = 255
const val MinColorChannel = 0
