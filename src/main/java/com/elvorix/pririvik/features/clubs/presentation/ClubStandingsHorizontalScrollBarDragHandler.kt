package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Permite arrastrar el indicador de scroll horizontal del ranking. */
private class ClubStandingsHorizontalScrollBarDragHandler(
    private val scrollState: ScrollState,
    private val trackWidthPx: Float,
    private val coroutineScope: CoroutineScope
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Drag maps the thumb onto the content. Dragging across the free track (track minus thumb)
        // covers all of maxValue. For example, track 300, thumb 100 and maxScroll 1000: a 20px
        // drag scrolls 100. Travel is floored at 1 to avoid dividing by zero.
        var pendingScrollPx = 0f
        detectDragGestures(
            onDrag = { change, dragAmount ->
                change.consume()
                val maxScroll = scrollState.maxValue
                if (maxScroll <= 0) return@detectDragGestures
                val thumbWidthPx = standingsScrollbarThumbWidthPx(trackWidthPx, maxScroll)
                val travelPx = (trackWidthPx - thumbWidthPx).coerceAtLeast(1f)
                val scrollDelta = (dragAmount.x / travelPx) * maxScroll
                pendingScrollPx += scrollDelta
                val wholeDelta = pendingScrollPx.toInt()
                pendingScrollPx -= wholeDelta
                coroutineScope.launch {
                    // The fractional delta is carried over to later drags, and the target is
                    // clamped so it never goes past either end.
                    val target = (scrollState.value + wholeDelta).coerceIn(0, maxScroll)
                    scrollState.scrollTo(target)
                }
            }
        )
    }
}
