package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

// Saturation/value picker: saturation runs along the x axis, value decreases along the y axis.
@Composable
private fun SaturationValueArea(
    hsv: HsvColor,
    onColorSelected: (HsvColor) -> Unit,
    modifier: Modifier = Modifier
) {
    fun updateColor(position: Offset, size: IntSize) {
        // Drags can leave the area, so both axes are clamped; on a 200-pixel-wide area, x = 50
        // gives saturation 0.25.
        val saturation = (position.x / size.width).coerceIn(0f, 1f)
        val value = (1f - position.y / size.height).coerceIn(0f, 1f)
        onColorSelected(hsv.copy(saturation = saturation, value = value))
    }
    Canvas(
        modifier = modifier
            .size(width = 190.dp, height = 120.dp)
            .border(1.dp, MaterialTheme.colorScheme.outline)
            .pointerInput(hsv.hue) {
                // Keying both detectors on hue restarts them when the hue changes, so copy keeps
                // the current hue; saturation and value are always replaced.
                detectTapGestures(
                    onPress = { updateColor(it, this@pointerInput.size) }
                )
            }
            .pointerInput(hsv.hue) {
                detectDragGestures(
                    onDragStart = { updateColor(it, this.size) }
                ) { change, _ ->
                    updateColor(change.position, this.size)
                }
            }
    ) {
        // Layers: pure hue, then white fading rightward, then black fading downward.
        drawRect(hsv.copy(saturation = 1f, value = 1f).toRgbColor().toColor())
        drawRect(Brush.horizontalGradient(listOf(Color.White, Color.Transparent)))
        drawRect(Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
        val x = hsv.saturation.coerceIn(0f, 1f) * size.width
        val y = (1f - hsv.value.coerceIn(0f, 1f)) * size.height
        // A white ring around a black dot keeps the marker visible on light and dark colors.
        drawCircle(Color.White, radius = 6.dp.toPx(), center = Offset(x, y))
        drawCircle(Color.Black, radius = 4.dp.toPx(), center = Offset(x, y))
    }
}
