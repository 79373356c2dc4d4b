/*
 * Posts a system notification when a player joins or leaves a sport event. It derives a dismissal
 * key from the notification id and stops early if posting is not allowed or that key is already
 * marked dismissed. Otherwise it makes sure the channel exists and builds a MainActivity launch
 * intent. The intent's action and extras depend on whether both an event id and a date label are
 * present. It then builds a localized title and body and posts under a notification id and request
 * code, both derived from a hash of the notification id.
 */
package com.elvorix.pririvik.core.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.elvorix.pririvik.MainActivity
import com.elvorix.pririvik.R
import com.elvorix.pririvik.core.formatting.toLocalizedIsoDateText
import com.elvorix.pririvik.core.i18n.TranslationKey

class AndroidAttendanceChangeNotifier(
    context: Context
) : AttendanceChangeNotifier {
    private val applicationContext = context.applicationContext

    override fun showAttendanceChangeNotification(notification: AttendanceChangeNotification) {
        // Computed once, so the dismissal check below and the dismiss tracking attached to the
        // built notification use the same key.
        val dismissalKey = AndroidNotificationDismissalStore.key("attendance_change", notification.id)
        if (!applicationContext.canPostNotifications()) return
        if (AndroidNotificationDismissalStore.isDismissed(applicationContext, dismissalKey)) return
        val translationManager = applicationContext.notificationTranslationManager()
        val notificationManager = applicationContext.getSystemService(NotificationManager::class.java)!!
        // Runs on every post. Creating a channel whose id already exists only updates its name, so
        // a language change relabels the channel.
        notificationManager.createAttendanceChangesChannel(
            channelName = translationManager.translate(TranslationKey.AttendanceChangeNotificationsEnabled)
        )
        // A blank date label counts as missing, both here and when the event text is built.
        val eventDateLabel = notification.eventDateLabel?.takeIf(String::isNotBlank)
        // Example: event id "e1" with date label "2024-05-01" opens the attendance change. Event
        // id "e1" with a blank date, or a null id, opens the agenda.
        val contentIntentAction = if (!notification.sportEventId.isNullOrBlank() && eventDateLabel != null) {
            ActionOpenAttendanceChange
        } else {
            ActionOpenAgenda
        }
        // With FLAG_UPDATE_CURRENT, two intents with the same action and request code would share
        // one PendingIntent and overwrite each other's extras. A per-notification request code
        // keeps the extras apart.
        val contentIntentRequestCode = notification.contentIntentRequestCode()
        val launchIntent = Intent(applicationContext, MainActivity::class.java).apply {
            action = contentIntentAction
            notification.sportEventId?.takeIf(String::isNotBlank)?.let { sportEventId ->
                putExtra("sport_event_id", sportEventId)
            }
            eventDateLabel?.let { eventDate ->
                putExtra("event_date_label", eventDate)
            }
            // When a MainActivity instance already exists, the intent is delivered to it instead
            // of stacking a new one on top.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val contentIntent = PendingIntent.getActivity(
            applicationContext,
            contentIntentRequestCode,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Android O and later require the channel id created above. Older versions use the builder
        // without channels.
        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(applicationContext, AttendanceChangesChannelId)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(applicationContext)
        }
        val body = translationManager.translate(
            key = when (notification.changeType) {
                AttendanceChangeType.Joined -> TranslationKey.AttendanceChangeJoinedNotificationBody
                AttendanceChangeType.Left -> TranslationKey.AttendanceChangeLeftNotificationBody
            },
            language = translationManager.currentLanguage.value,
            arguments = mapOf(
                "player" to notification.playerName,
                "event" to (eventDateLabel
                    ?.toLocalizedIsoDateText(
                        language = translationManager.currentLanguage.value
                    )
                    ?.let { localizedDate ->
                        "${notification.sportEventTitle} ($localizedDate ${notification.timeZoneId})"
                    }
                    ?: notification.sportEventTitle)
            )
        )
        val platformNotification = notificationBuilder
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(translationManager.translate(TranslationKey.AttendanceChangeNotificationTitle))
            .setContentText(body)
            .setStyle(Notification.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .withDismissTracking(applicationContext, dismissalKey)
            .setContentIntent(contentIntent)
            .build()
        // Posting again with the same notification id replaces the earlier notification instead of
        // adding another.
        notificationManager.notify(notification.notificationId(), platformNotification)
    }

    private fun NotificationManager.createAttendanceChangesChannel(
        channelName: String
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        createNotificationChannel(
            NotificationChannel(
                AttendanceChangesChannelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    /**
     * The hash is masked to a non-negative value and reduced modulo 1000, so ids fall in
     * 4400..5399. Example: hash 123456 gives offset 456 and id 4856.
     */
    private fun AttendanceChangeNotification.notificationId(): Int {
        return AttendanceChangesNotificationIdBase +
            (id.hashCode().and(Int.MAX_VALUE) % NotificationIdRange)
    }

    /**
     * Uses the same offset on base 14400, giving 14400..15399. Hash 123456 gives request code
     * 14856, which stays clear of the notification id range.
     */
    private fun AttendanceChangeNotification.contentIntentRequestCode(): Int {
        return AttendanceChangesContentIntentRequestCodeBase +
            (id.hashCode().and(Int.MAX_VALUE) % NotificationIdRange)
    }

    companion object {
        const val ActionOpenAgenda = "com.elvorix.pririvik.action.OPEN_AGENDA"
        const val ActionOpenAttendanceChange = "com.elvorix.pririvik.action.OPEN_ATTENDANCE_CHANGE"
        private const val AttendanceChangesChannelId = "attendance_changes"
        private const val AttendanceChangesNotificationIdBase = 4_400
        private const val AttendanceChangesContentIntentRequestCodeBase = 14_400
        private const val NotificationIdRange = 1_000
    }
}
