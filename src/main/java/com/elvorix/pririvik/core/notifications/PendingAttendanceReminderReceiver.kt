/*
 * Turns an upcoming-event alarm into a localized reminder notification. Its signature is built
 * only from the owner, the event id and the date label, so the time label and the time zone do not
 * change it. That same signature keys the delivery store and the "upcoming_event" dismissal key,
 * and through notificationSlot it also sets the notification id and the request code.
 */
package com.elvorix.pririvik.core.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.elvorix.pririvik.core.formatting.toLocalizedIsoDateText
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.notifications.AndroidPendingAttendanceReminderScheduler.Companion.ActionOpenUpcomingEvent
import com.elvorix.pririvik.core.notifications.AndroidPendingAttendanceReminderScheduler.Companion.ActionPendingAttendanceReminder
import com.elvorix.pririvik.core.notifications.AndroidPendingAttendanceReminderScheduler.Companion.ExtraEventDateLabel
import com.elvorix.pririvik.core.notifications.AndroidPendingAttendanceReminderScheduler.Companion.ExtraEventTimeLabel
import com.elvorix.pririvik.core.notifications.AndroidPendingAttendanceReminderScheduler.Companion.ExtraOwnerUserId
import com.elvorix.pririvik.core.notifications.AndroidPendingAttendanceReminderScheduler.Companion.ExtraSportEventId
import com.elvorix.pririvik.core.notifications.AndroidPendingAttendanceReminderScheduler.Companion.ExtraTimeZoneId

/**
 * Fired by the alarm that AndroidPendingAttendanceReminderScheduler sets. Posts the reminder once:
 * it is marked delivered, and skipped if it was already delivered or dismissed. Tapping it opens
 * the event in the agenda.
 */
class PendingAttendanceReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ActionPendingAttendanceReminder) return
        val sportEventId = intent.getStringExtra(ExtraSportEventId)?.takeIf(String::isNotBlank) ?: return
        val eventDateLabel = intent.getStringExtra(ExtraEventDateLabel) ?: return
        val eventTimeLabel = intent.getStringExtra(ExtraEventTimeLabel).orEmpty()
        // A blank zone becomes null, so the body never shows empty parentheses.
        val timeZoneId = intent.getStringExtra(ExtraTimeZoneId)?.takeIf(String::isNotBlank)
        // A missing owner id reads as 0.
        val ownerUserId = intent.getIntExtra(ExtraOwnerUserId, 0)
        val signature = AndroidReminderDeliveryStore.upcomingSignature(
            ownerUserId = ownerUserId,
            sportEventId = sportEventId,
            eventDateLabel = eventDateLabel
        )
        // The same key goes out with the notification below and is checked by isDismissed, so a
        // dismissal recorded for it stops any repost.
        val dismissalKey = AndroidNotificationDismissalStore.key("upcoming_event", signature)
        // The order matches the call-up reminder: permission, then delivered, then dismissed.
        if (!context.canPostNotifications()) return
        if (AndroidReminderDeliveryStore.wasUpcomingDelivered(context, signature)) return
        if (AndroidNotificationDismissalStore.isDismissed(context, dismissalKey)) return
        val translationManager = context.notificationTranslationManager()
        val language = translationManager.currentLanguage.value
        // Example of the time argument: a time label 18:30 with zone Europe/Madrid gives "18:30
        // (Europe/Madrid)", a blank time gives "(Europe/Madrid)", and neither gives an empty
        // string. A slot of 3 gives notification id 5_403 and request code 15_403.
        context.postLaunchTargetNotification(
            channelId = UpcomingEventsChannelId,
            channelName = translationManager.translate(TranslationKey.PendingAttendanceReminderEnabled),
            notificationId = UpcomingEventsNotificationIdBase + notificationSlot(signature),
            contentIntentRequestCode = UpcomingEventsContentIntentRequestCodeBase + notificationSlot(signature),
            title = translationManager.translate(TranslationKey.PendingAttendanceReminderNotificationTitle),
            body = translationManager.translate(
                key = TranslationKey.PendingAttendanceReminderNotificationBody,
                language = language,
                arguments = mapOf(
                    "date" to eventDateLabel.toLocalizedIsoDateText(language),
                    "time" to listOfNotNull(eventTimeLabel.takeIf(String::isNotBlank), timeZoneId?.let { "($it)" }).joinToString(" ")
                )
            ),
            launchAction = ActionOpenUpcomingEvent,
            sportEventId = sportEventId,
            eventDateLabel = eventDateLabel,
            dismissalKey = dismissalKey
        )
        // It is marked only after the notification is posted.
        AndroidReminderDeliveryStore.markUpcomingDelivered(context, signature)
    }

    /**
     * These bases are kept apart from the call-up receiver's 6_400 and 16_400.
     */
    private companion object {
        const val UpcomingEventsChannelId = "upcoming_events"
        const val UpcomingEventsNotificationIdBase = 5_400
        const val UpcomingEventsContentIntentRequestCodeBase = 15_400
    }
}
