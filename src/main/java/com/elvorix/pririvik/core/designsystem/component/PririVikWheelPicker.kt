/*
 * Renders a Compose wheel picker over a long virtual list whose indices wrap onto the options, so
 * scrolling looks endless. The list opens on a middle index that maps to the current value. One
 * LaunchedEffect jumps back to that index whenever options or value change. A second effect waits
 * for a scroll to end, takes the row nearest the viewport center and reports its option if it
 * differs from the latest value. Tapping a row animates it to the center and reports it at once,
 * while a tinted band and two edge gradients mark the center row.
 */
package com.elvorix.pririvik.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Rows shown above and below the center row; it sets both the picker height (1 gives 44dp * 3 =
 * 132dp) and the vertical content padding that lets the outer virtual rows reach the center.
 */
private const val WheelPickerSideVisibleItems = 1
private const val WheelPickerDisabledAlpha = 0.12f
private const val WheelPickerSideTextAlpha = 0.62f
private const val WheelPickerSelectedItemAlpha = 0.08f
/**
 * Wrapping only looks endless: a long enough scroll reaches index 0 or 9_999 and stops there.
 */
private const val WheelPickerVirtualItemCount = 10_000

private val WheelPickerItemHeight = 44.dp
private val WheelPickerHeight = WheelPickerItemHeight * (WheelPickerSideVisibleItems * 2 + 1)

/**
 * PririVik wheel picker that cycles through [options] and reports the option snapped to the center.
 */
@Composable
fun PririVikWheelPicker(
    value: String,
    options: List<String>,
    onOptionSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isError: Boolean = false,
    shape: Shape = MaterialTheme.shapes.extraSmall,
) {
    // Held as updated state so the long-running scroll collector reads the newest value and
    // callback without restarting its effect.
    val currentValue = rememberUpdatedState(value)
    val currentOnOptionSelected = rememberUpdatedState(onOptionSelected)
    val canScroll = enabled && options.isNotEmpty()
    // The initial index is used only on first composition; later option or value changes reach the
    // list through the effect below.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = initialWheelPickerIndex(options = options, value = value),
    )
    val flingBehavior = rememberSnapFlingBehavior(listState)
    val scope = rememberCoroutineScope()
    val borderColor = if (isError) {
        MaterialTheme.colorScheme.error
    } else {
        MaterialTheme.colorScheme.outlineVariant
    }
    val containerColor = if (enabled) {
        MaterialTheme.colorScheme.surface
    } else {
        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = WheelPickerDisabledAlpha)
    }
    val selectedItemColor = if (isError) {
        MaterialTheme.colorScheme.errorContainer.copy(alpha = WheelPickerSelectedItemAlpha)
    } else {
        MaterialTheme.colorScheme.primary.copy(alpha = WheelPickerSelectedItemAlpha)
    }

    // With one row of top padding, scrollToItem puts the target index in the center row. The
    // effect also runs after the parent accepts a new value, which re-anchors the list on the
    // middle copy of that option. It is skipped when options are empty because no items exist.
    LaunchedEffect(options, value) {
        if (options.isNotEmpty()) {
            listState.scrollToItem(
                index = initialWheelPickerIndex(options = options, value = value),
            )
        }
    }

    LaunchedEffect(listState, options) {
        // The collector's first emission is usually false; this flag makes only a true-to-false
        // change count as a finished scroll.
        var wasScrolling = false
        snapshotFlow { listState.isScrollInProgress }.collect { scrolling ->
            if (scrolling) {
                wasScrolling = true
            } else if (wasScrolling && options.isNotEmpty()) {
                wasScrolling = false
                // Read after scrolling stops, so the snap fling has already settled the layout on
                // a row.
                val centeredIndex = centeredVisibleItemIndex(listState)
                if (centeredIndex != null) {
                    // Maps the virtual index back to an option, e.g. index 4999 with 3 options
                    // gives 4999 % 3 = 1, so options[1].
                    val selected = options[centeredIndex.floorMod(options.size)]
                    // Compared with the latest value so a scroll that settles on the already
                    // selected option reports nothing.
                    if (selected != currentValue.value) {
                        currentOnOptionSelected.value(selected)
                    }
                }
            }
        }
    }

    Box(
        modifier = modifier
            .height(WheelPickerHeight)
            .clip(shape)
            .background(containerColor)
            .border(1.dp, borderColor, shape),
        contentAlignment = Alignment.Center,
    ) {
        // One-row band behind the list, centered by the parent Box, marking the selection slot.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(WheelPickerItemHeight)
                .background(selectedItemColor),
        )

        // With no options only the band and fades are drawn, and canScroll is already false.
        if (options.isNotEmpty()) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    horizontal = 0.dp,
                    vertical = WheelPickerItemHeight * WheelPickerSideVisibleItems,
                ),
                horizontalAlignment = Alignment.CenterHorizontally,
                flingBehavior = flingBehavior,
                userScrollEnabled = canScroll,
            ) {
                items(WheelPickerVirtualItemCount) { index ->
                    val option = options[index.floorMod(options.size)]
                    // Matched by text, so every virtual copy of value is styled as selected, as
                    // are duplicate strings in options.
                    val selected = option == value

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(WheelPickerItemHeight)
                            .clickable(enabled = canScroll) {
                                // The scroll is launched asynchronously and the callback fires
                                // before it ends. When the animation stops, the scroll-end
                                // collector reports again only if the tapped option still differs
                                // from the latest value.
                                scope.launch {
                                    listState.animateScrollToItem(index)
                                }
                                currentOnOptionSelected.value(option)
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        val style = if (selected) {
                            MaterialTheme.typography.bodyLarge
                        } else {
                            MaterialTheme.typography.bodyMedium
                        }
                        val textColor = when {
                            selected && isError -> MaterialTheme.colorScheme.error
                            selected -> MaterialTheme.colorScheme.onSurface
                            else -> MaterialTheme.colorScheme.onSurfaceVariant.copy(
                                alpha = WheelPickerSideTextAlpha,
                            )
                        }
                        val fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal

                        Text(
                            text = option,
                            color = textColor,
                            fontWeight = fontWeight,
                            style = style,
                        )
                    }
                }
            }
        }

        // Drawn last so the gradients sit over the outer rows of the list.
        WheelPickerEdgeFade(containerColor = containerColor)
    }
}

/**
 * Covers the top and bottom rows with gradients that run from the container color at the edge to
 * transparent toward the center, so side rows fade into the background.
 */
@Composable
private fun WheelPickerEdgeFade(containerColor: Color) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(WheelPickerItemHeight)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            containerColor,
                            containerColor.copy(alpha = 0f),
                        ),
                    ),
                ),
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(WheelPickerItemHeight)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            containerColor.copy(alpha = 0f),
                            containerColor,
                        ),
                    ),
                ),
        )
    }
}

// Starts near the middle of the virtual list, on an index that maps to the selected option.
private fun initialWheelPickerIndex(options: List<String>, value: String): Int {
    // Nothing is composed for empty options, so 0 is only a placeholder index.
    if (options.isEmpty()) return 0

    // A value not found in options falls back to the first option.
    val selectedIndex = options.indexOf(value).takeIf { it >= 0 } ?: 0
    val centeredBase = WheelPickerVirtualItemCount / 2

    // Rounds the midpoint down to a multiple of options.size, then adds the option's position.
    // E.g. 5000 with 3 options gives 5000 - 2 = 4998, and selectedIndex 1 gives 4999, which maps
    // back to options[1].
    return centeredBase - (centeredBase % options.size) + selectedIndex
}

/**
 * Returns the visible row whose center is closest to the viewport midpoint; on a tie minByOrNull
 * keeps the earlier row, and it returns null when no rows are visible. Item offsets and viewport
 * bounds both come from layoutInfo, so the distance compares like coordinates.
 */
private fun centeredVisibleItemIndex(listState: LazyListState): Int? {
    val viewportCenter =
        (listState.layoutInfo.viewportStartOffset + listState.layoutInfo.viewportEndOffset) / 2

    return listState.layoutInfo.visibleItemsInfo
        .minByOrNull { item ->
            abs((item.offset + item.size / 2) - viewportCenter)
        }
        ?.index
}

/**
 * Kotlin's % keeps the sign of the dividend, so a negative remainder is shifted up, e.g. -1 with 3
 * gives -1 + 3 = 2. A zero divisor would throw, and callers only call this when options are not
 * empty.
 */
private fun Int.floorMod(other: Int): Int {
    val result = this % other
    return if (result >= 0) result else result + other
}
