/*
 * Turns a call-up reminder alarm into a localized notification. The intent extras rebuild a
 * signature from the owner, the event, the date label and the deadline. That one signature keys
 * the delivery store and the dismissal key, and through notificationSlot it also sets the
 * notification id and the content intent's request code, so all four refer to the same reminder.
 * The checks run before any text is built, and the delivered mark is written only after
 * postLaunchTargetNotification returns.
 */
package com.elvorix.pririvik.core.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.elvorix.pririvik.core.formatting.toLocalizedIsoDateText
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.notifications.AndroidAttendanceConfirmationReminderScheduler.Companion.ActionAttendanceConfirmationReminder
import com.elvorix.pririvik.core.notifications.AndroidAttendanceConfirmationReminderScheduler.Companion.DismissalCategory
import com.elvorix.pririvik.core.notifications.AndroidAttendanceConfirmationReminderScheduler.Companion.ExtraConfirmationDeadline
import com.elvorix.pririvik.core.notifications.AndroidAttendanceConfirmationReminderScheduler.Companion.ExtraEventDateLabel
import com.elvorix.pririvik.core.notifications.AndroidAttendanceConfirmationReminderScheduler.Companion.ExtraEventTitle
import com.elvorix.pririvik.core.notifications.AndroidAttendanceConfirmationReminderScheduler.Companion.ExtraOwnerUserId
import com.elvorix.pririvik.core.notifications.AndroidAttendanceConfirmationReminderScheduler.Companion.ExtraSportEventId

/**
 * Fired by the alarm that AndroidAttendanceConfirmationReminderScheduler sets. Posts the reminder
 * once (marked delivered, skipped if delivered or dismissed); tapping it opens the call-up to
 * answer in the agenda.
 */
class AttendanceConfirmationReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        if (intent.action != ActionAttendanceConfirmationReminder) return
        // A missing or blank event id stops here, since both the signature and the launch target
        // need it.
        val sportEventId = intent.getStringExtra(ExtraSportEventId)?.takeIf(String::isNotBlank) ?: return
        // The date label is required too, while a missing title only becomes an empty event name
        // in the body.
        val eventDateLabel = intent.getStringExtra(ExtraEventDateLabel) ?: return
        val eventTitle = intent.getStringExtra(ExtraEventTitle).orEmpty()
        // A null deadline picks the body without a deadline below and enters the signature as
        // null.
        val confirmationDeadline = intent.getStringExtra(ExtraConfirmationDeadline)
        // A missing owner id reads as 0 here.
        val signature = AndroidReminderDeliveryStore.attendanceConfirmationSignature(
            ownerUserId = intent.getIntExtra(ExtraOwnerUserId, 0),
            sportEventId = sportEventId,
            eventDateLabel = eventDateLabel,
            deadlineLabel = confirmationDeadline
        )
        val dismissalKey = AndroidNotificationDismissalStore.key(DismissalCategory, signature)
        // Permission is checked first, then the delivered flag, then the dismissed flag, so a
        // reminder already shown or dismissed by the user is not posted again.
        if (!context.canPostNotifications()) return
        if (AndroidReminderDeliveryStore.wasAttendanceConfirmationDelivered(context, signature)) return
        if (AndroidNotificationDismissalStore.isDismissed(context, dismissalKey)) return
        val translationManager = context.notificationTranslationManager()
        val language = translationManager.currentLanguage.value
        // Both bodies localize the ISO date; the deadline variant adds a third argument, the
        // deadline, localized the same way.
        val body = if (confirmationDeadline == null) {
            translationManager.translate(
                key = TranslationKey.AttendanceConfirmationReminderNotificationBody,
                language = language,
                arguments = mapOf(
                    "event" to eventTitle,
                    "date" to eventDateLabel.toLocalizedIsoDateText(language)
                )
            )
        } else {
            translationManager.translate(
                key = TranslationKey.AttendanceConfirmationReminderNotificationBodyWithDeadline,
                language = language,
                arguments = mapOf(
                    "event" to eventTitle,
                    "date" to eventDateLabel.toLocalizedIsoDateText(language),
                    "deadline" to confirmationDeadline.toLocalizedIsoDateText(language)
                )
            )
        }
        // Both offsets use the same slot: a slot of 3 gives notification id 6_403 and content
        // request code 16_403, and these bases differ from the upcoming-event receiver's 5_400 and
        // 15_400. The label of the enable setting serves as the channel name.
        context.postLaunchTargetNotification(
            channelId = AttendanceConfirmationsChannelId,
            channelName = translationManager.translate(TranslationKey.AttendanceConfirmationReminderEnabled),
            notificationId = AttendanceConfirmationsNotificationIdBase + notificationSlot(signature),
            contentIntentRequestCode = AttendanceConfirmationsContentIntentRequestCodeBase + notificationSlot(signature),
            title = translationManager.translate(TranslationKey.AttendanceConfirmationReminderNotificationTitle),
            body = body,
            launchAction = ActionOpenAttendanceConfirmation,
            sportEventId = sportEventId,
            eventDateLabel = eventDateLabel,
            dismissalKey = dismissalKey
        )
        // It is marked only after posting, so any earlier return leaves the reminder undelivered.
        AndroidReminderDeliveryStore.markAttendanceConfirmationDelivered(context, signature)
    }

    private companion object {
        const val AttendanceConfirmationsChannelId = "attendance_confirmations"
        const val AttendanceConfirmationsNotificationIdBase = 6_400
        const val AttendanceConfirmationsContentIntentRequestCodeBase = 16_400
    }
}
