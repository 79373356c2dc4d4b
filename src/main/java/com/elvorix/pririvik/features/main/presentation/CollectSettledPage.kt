/*
 * Suspends to watch the pager's settled page and passes the item at that index to onItemSelected.
 * The selection therefore follows a swipe only once scrolling stops.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

private suspend fun collectSettledPage(
    pagerState: PagerState,
    items: List<SearchMapMarkerItem>,
    onItemSelected: (SearchMapMarkerItem) -> Unit
) {
    // A page with no matching item is skipped rather than reported. For example, page 3 with two
    // items makes getOrNull return null.
    snapshotFlow { pagerState.settledPage }
        .distinctUntilChanged()
        .collect { page ->
            items.getOrNull(page)?.let(onItemSelected)
        }
}
