/*
 * Animates the pager one page forward from currentPage, for example from page 2 to page 3.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToNextPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
