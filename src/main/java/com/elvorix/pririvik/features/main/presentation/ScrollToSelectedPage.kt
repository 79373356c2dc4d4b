/*
 * Animates the pager to the page whose key equals the selected item's key.
 */
package com.elvorix.pririvik.features.main.presentation

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToSelectedPage(
    pageKeys: List<String>,
    selectedItemKey: String?,
    pagerState: PagerState
) {
    // indexOf gives -1 for a null or absent key, so nothing scrolls. Being on that page already
    // also skips the animation.
    val selectedPage = pageKeys.indexOf(selectedItemKey)
    if (selectedPage >= 0 && pagerState.currentPage != selectedPage) {
        pagerState.animateScrollToPage(selectedPage)
    }
}
