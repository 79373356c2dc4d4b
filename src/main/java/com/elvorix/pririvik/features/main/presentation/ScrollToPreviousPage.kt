/*
 * Animates the pager one page back from currentPage, for example from page 2 to page 1.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPreviousPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}
