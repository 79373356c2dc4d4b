/*
 * Outcome of a load: either the decoded image, or Failure, which carries no error detail.
 */
package com.elvorix.pririvik.core.image

import androidx.compose.ui.graphics.ImageBitmap

sealed interface RemoteImageLoadResult {
    data class Success(
        val image: ImageBitmap,
    ) : RemoteImageLoadResult

    data object Failure : RemoteImageLoadResult
}
