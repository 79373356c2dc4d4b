/*
 * Three-way UI state for a remote image: Loading, Failed, or Loaded holding the decoded
 * ImageBitmap.
 */
package com.elvorix.pririvik.core.image

import androidx.compose.ui.graphics.ImageBitmap

internal sealed interface RemoteImageState {
    data object Loading : RemoteImageState
    data object Failed : RemoteImageState
    data class Loaded(
        val image: ImageBitmap,
    ) : RemoteImageState
}
