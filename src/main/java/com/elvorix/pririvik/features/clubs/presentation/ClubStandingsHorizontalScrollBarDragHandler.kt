package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.scrollBy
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
        detectDragGestures(
            onDrag = { change, dragAmount ->
                change.consume()
                val maxScroll = scrollState.maxValue
                if (maxScroll <= 0) return@detectDragGestures
                val thumbWidthPx = standingsScrollbarThumbWidthPx(trackWidthPx, maxScroll)
                val travelPx = (trackWidthPx - thumbWidthPx).coerceAtLeast(1f)
                val scrollDelta = (dragAmount.x / travelPx) * maxScroll
                coroutineScope.launch {
                    // scrollBy, as the standings table's own scroll bar uses it, carries the
                    // fractional delta over to later drags and stops at either end.
                    scrollState.scrollBy(scrollDelta)
                }
            }
        )
    }
}
