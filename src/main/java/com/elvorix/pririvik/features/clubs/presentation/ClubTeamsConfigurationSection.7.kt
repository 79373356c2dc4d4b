package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/**
 * Both ends map to red because hue 360 equals hue 0, so the strip starts and ends on the same
 * color.
 */
private val HueStops = listOf(0f, 60f, 120f, 180f, 240f, 300f, 360f)

// Vertical rainbow strip that lets the user pick a hue by pressing or dragging.
@Composable
private fun HueBar(
    hue: Float,
    onHueSelected: (Float) -> Unit,
    modifier: Modifier = Modifier
) {
    // Maps the vertical pointer position to a hue in [0, 360].
    fun PointerInputScope.updateHue(position: Offset) {
        // Presses or drags past either end are clamped. For example, y = 30 on a bar 120 px tall
        // gives 0.25, which is hue 90.
        val fraction = (position.y / size.height).coerceIn(0f, 1f)
        onHueSelected(fraction * 360f)
    }

    val drawHue = remember(hue) {
        fun DrawScope.() {
            val stops = HueStops.map { HsvColor(it, 1f, 1f).toRgbColor().toColor() }
            drawRect(brush = Brush.verticalGradient(stops))
            val markerY = (hue / 360f).coerceIn(0f, 1f) * size.height
            // The white band is drawn first and the black line on top of it, leaving a 1dp white
            // edge on each side so the marker stays visible on both dark and light hues.
            drawRect(
                color = Color.White,
                topLeft = Offset(0f, markerY - 2.dp.toPx()),
                size = Size(size.width, 4.dp.toPx())
            )
            drawRect(
                color = Color.Black,
                topLeft = Offset(0f, markerY - 1.dp.toPx()),
                size = Size(size.width, 2.dp.toPx())
            )
        }
    }

    Canvas(
        modifier = modifier
            .size(width = 20.dp, height = 120.dp)
            .border(1.dp, MaterialTheme.colorScheme.outline)
            .pointerInput(Unit) { detectTapGestures(onPress = { updateHue(it) }) }
            .pointerInput(Unit) { detectDragGestures(onDragStart = { updateHue(it) }, onDrag = { change, _ -> updateHue(change.position) }) },
        onDraw = drawHue
    )
}
