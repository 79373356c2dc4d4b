/*
 * Posts a notification for a newly seen club event in the app's language, unless posting is
 * blocked or the user already dismissed the same one. The owner and event ids form one id. That id
 * gives the dismissal key, the notification id and the request code, so a repeat for the same
 * owner and event replaces the earlier notification rather than adding another.
 */
package com.elvorix.pririvik.core.notifications

import android.content.Context
import com.elvorix.pririvik.core.formatting.toLocalizedIsoDateText
import com.elvorix.pririvik.core.i18n.TranslationKey

/**
 * Posts one system notification per new club event, in the manner of
 * AndroidAttendanceChangeNotifier. Tapping it opens the event in the agenda.
 */
class AndroidNewClubEventNotifier(
    context: Context
) : NewClubEventNotifier {
    private val applicationContext = context.applicationContext

    override fun showNewClubEventNotification(ownerUserId: Int, event: NewClubEventSnapshot) {
        // For example, owner 12 and event a7 give the id 12|a7 and the dismissal key
        // new_club_event:12|a7.
        val id = "$ownerUserId|${event.sportEventId}"
        val dismissalKey = AndroidNotificationDismissalStore.key("new_club_event", id)
        // Both checks run before any translation work, so a blocked or dismissed event costs only
        // preference reads.
        if (!applicationContext.canPostNotifications()) return
        if (AndroidNotificationDismissalStore.isDismissed(applicationContext, dismissalKey)) return
        val translationManager = applicationContext.notificationTranslationManager()
        // The language is read once, so the title, body and date format all use the same one.
        val language = translationManager.currentLanguage.value
        // The slot is 0 to 999, so notification ids fall in 7400..8399 and request codes in
        // 17400..18399. Two ids that land in the same slot share one notification.
        applicationContext.postLaunchTargetNotification(
            channelId = NewClubEventsChannelId,
            channelName = translationManager.translate(TranslationKey.NewClubEventNotificationsEnabled),
            notificationId = NewClubEventsNotificationIdBase + notificationSlot(id),
            contentIntentRequestCode = NewClubEventsContentIntentRequestCodeBase + notificationSlot(id),
            title = translationManager.translate(
                key = TranslationKey.NewClubEventNotificationTitle,
                language = language,
                arguments = mapOf("club" to event.clubName)
            ),
            body = translationManager.translate(
                key = TranslationKey.NewClubEventNotificationBody,
                language = language,
                arguments = mapOf(
                    "event" to event.sportEventTitle,
                    "date" to event.eventDateLabel.toLocalizedIsoDateText(language),
                    "time" to "${event.eventTimeLabel} (${event.timeZoneId})"
                )
            ),
            launchAction = AndroidPendingAttendanceReminderScheduler.ActionOpenUpcomingEvent,
            sportEventId = event.sportEventId,
            eventDateLabel = event.eventDateLabel,
            dismissalKey = dismissalKey
        )
    }

    private companion object {
        const val NewClubEventsChannelId = "new_club_events"
        /**
         * These bases keep this kind of notification in its own id and request-code range, apart
         * from other notification kinds.
         */
        const val NewClubEventsNotificationIdBase = 7_400
        const val NewClubEventsContentIntentRequestCodeBase = 17_400
    }
}
