/*
 * Private Box-scoped wrapper that renders DefaultRemoteImagePlaceholder and can only be called
 * within a BoxScope.
 */
package com.elvorix.pririvik.core.image

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

@Composable
private fun BoxScope.RemoteImagePlaceholderInBox() {
    DefaultRemoteImagePlaceholder()
}
