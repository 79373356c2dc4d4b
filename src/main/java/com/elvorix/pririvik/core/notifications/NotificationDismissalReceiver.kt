/*
 * Records that a notification was dismissed: the delete intent carries a dismissal key, and the
 * receiver ignores a blank or missing key and any other action. It marks the key in
 * AndroidNotificationDismissalStore, which both reminder receivers read before posting.
 */
package com.elvorix.pririvik.core.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the delete intent set by withDismissTracking.
 */
class NotificationDismissalReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ActionNotificationDismissed) return
        val key = intent.getStringExtra(ExtraDismissalKey)?.takeIf(String::isNotBlank) ?: return
        AndroidNotificationDismissalStore.markDismissed(context, key)
    }

    companion object {
        const val ActionNotificationDismissed = "com.elvorix.pririvik.action.NOTIFICATION_DISMISSED"
        const val ExtraDismissalKey = "dismissal_key"
    }
}
