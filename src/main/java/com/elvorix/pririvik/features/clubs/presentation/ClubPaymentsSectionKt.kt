package com.elvorix.pririvik.features.clubs.presentation

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import kotlinx.coroutines.launch

// Month navigation row of the payments section: two icon buttons that scroll the month
// strip one page back and forward, laid out beside a spacer for the player column.
@Composable
private fun PaymentsMonthNavigation(
    scrollState: ScrollState,
    visibleMonthCount: Int,
) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Page width in pixels, because animateScrollBy takes pixels. For example, 3 visible months of
    // 80.dp at density 2 give a 480px page.
    val pageWidthPx = with(density) { (PaymentMonthColumnWidth * visibleMonthCount).toPx() }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Same width as the player column, so the arrows sit over the month columns rather than
        // the names.
        Spacer(modifier = Modifier.width(PaymentPlayerColumnWidth))
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // Enabled only once the strip has scrolled past its start; reading scrollState.value
            // here recomposes the buttons as scrolling moves.
            IconButton(
                onClick = { scope.launch { scrollState.animateScrollBy(-pageWidthPx) } },
                enabled = scrollState.value > 0,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Meses anteriores",
                )
            }
            // Disabled when the strip is already at maxValue, its right end.
            IconButton(
                onClick = { scope.launch { scrollState.animateScrollBy(pageWidthPx) } },
                enabled = scrollState.value < scrollState.maxValue,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = "Más meses",
                )
            }
        }
    }
}
