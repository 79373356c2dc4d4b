/*
 * Wraps the AndroidX BackHandler so shared code can intercept system back presses while enabled is
 * true.
 */
package com.elvorix.pririvik.core.platform

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

@Composable
fun PlatformBackHandler(
    enabled: Boolean,
    onBack: () -> Unit,
) {
    BackHandler(enabled = enabled, onBack = onBack)
}
