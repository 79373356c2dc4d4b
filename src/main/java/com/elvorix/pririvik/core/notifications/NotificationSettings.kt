/*
 * Exposes a NotificationSettingsManager to Compose code, with a fresh default instance used
 * wherever none is provided.
 */
package com.elvorix.pririvik.core.notifications

import androidx.compose.runtime.staticCompositionLocalOf

val LocalNotificationSettingsManager = staticCompositionLocalOf { NotificationSettingsManager() }
