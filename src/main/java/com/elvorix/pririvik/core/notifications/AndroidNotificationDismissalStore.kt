package com.elvorix.pririvik.core.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Remembers the notifications the user swiped away, so the same one is not posted again. Keys are
 * "category:id"; retainCategory forgets the keys of one category that are no longer current.
 */
internal object AndroidNotificationDismissalStore {
    private const val PreferencesName = "pririvik_notification_dismissals"
    private const val KeyDismissed = "dismissed_keys"

    fun key(category: String, id: String): String = "$category:$id"

    fun isDismissed(context: Context, key: String): Boolean {
        return key in dismissed(context)
    }

    fun markDismissed(context: Context, key: String) {
        save(context, dismissed(context) + key)
    }

    fun retainCategory(context: Context, category: String, keys: Set<String>) {
        save(
            context,
            dismissed(context).filterTo(mutableSetOf()) { key ->
                !key.startsWith("$category:") || key in keys
            }
        )
    }

    private fun dismissed(context: Context): Set<String> {
        return preferences(context).getStringSet(KeyDismissed, emptySet()).orEmpty()
    }

    private fun save(context: Context, keys: Set<String>) {
        preferences(context).edit().putStringSet(KeyDismissed, keys).apply()
    }

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE)
}

/**
 * Sets a delete intent that records the key in AndroidNotificationDismissalStore when the user
 * dismisses the notification. Tapping it (auto cancel) does not count as a dismissal.
 */
internal fun Notification.Builder.withDismissTracking(
    context: Context,
    key: String
): Notification.Builder {
    val intent = Intent(context, NotificationDismissalReceiver::class.java)
        .setAction(NotificationDismissalReceiver.ActionNotificationDismissed)
        .setData(Uri.parse("pririvik://dismissed/${Uri.encode(key)}"))
        .putExtra(NotificationDismissalReceiver.ExtraDismissalKey, key)
    return setDeleteIntent(
        PendingIntent.getBroadcast(
            context,
            key.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    )
}
