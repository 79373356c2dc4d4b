/*
 * Holds RGB channels as unclamped Ints and clamps each one to 0..255 only when converting to a
 * Compose Color, a hex string or a contrast choice.
 */
package com.elvorix.pririvik.core.designsystem.color

import androidx.compose.ui.graphics.Color

data class RgbColor(
    val red: Int,
    val green: Int,
    val blue: Int,
) {
    fun toColor(): Color = Color(
        red = red.coerceIn(MinColorChannel, MaxColorChannel),
        green = green.coerceIn(MinColorChannel, MaxColorChannel),
        blue = blue.coerceIn(MinColorChannel, MaxColorChannel),
    )

    /**
     * Each channel becomes two uppercase digits, for example (300, -4, 16) gives "FF0010".
     */
    fun toHex(): String = listOf(red, green, blue).joinToString("") { channel ->
        channel.coerceIn(MinColorChannel, MaxColorChannel).toHexComponent()
    }

    // White on dark colors, black on light ones, split at half the maximum channel sum.
    fun contrastingColor(): Color {
        val brightness = red.coerceIn(MinColorChannel, MaxColorChannel) +
            green.coerceIn(MinColorChannel, MaxColorChannel) +
            blue.coerceIn(MinColorChannel, MaxColorChannel)
        // The threshold is 382.5, so mid-grey (128, 128, 128) sums to 384 and gets black.
        return if (brightness < MaxColorChannel * 1.5f) Color.White else Color.Black
    }

}
