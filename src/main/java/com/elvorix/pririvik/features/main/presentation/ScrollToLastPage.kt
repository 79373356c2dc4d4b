package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToLastPage(
    pageKeys: List<String>,
    pagerState: PagerState
) {
    val lastIndex = pageKeys.lastIndex
    // An empty list gives lastIndex -1, so nothing scrolls when there are no pages.
    if (lastIndex >= 0 && pagerState.currentPage > lastIndex) {
        // Si la lista se acortó, salta sin animar a la última página válida.
        pagerState.scrollToPage(lastIndex)
    }
}
