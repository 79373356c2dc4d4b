package com.elvorix.pririvik.core.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.elvorix.pririvik.R
import com.elvorix.pririvik.core.i18n.AndroidAppLanguagePreferenceStore
import com.elvorix.pririvik.core.i18n.AndroidAppLanguageProvider
import com.elvorix.pririvik.core.i18n.TranslationManager

/**
 * MainActivity, named by class so that core/notifications does not depend on the app shell. It
 * reads the launch target from the intent action and the extras below.
 */
internal const val MainActivityClassName = "com.elvorix.pririvik.MainActivity"
internal const val ActionOpenAttendanceConfirmation = "com.elvorix.pririvik.action.OPEN_ATTENDANCE_CONFIRMATION"
internal const val ExtraLaunchSportEventId = "sport_event_id"
internal const val ExtraLaunchEventDateLabel = "event_date_label"

/**
 * Before API 33 no runtime permission is needed to post notifications.
 */
internal fun Context.canPostNotifications(): Boolean {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
}

/**
 * Texts follow the language the user picked in the app, else the device language, as in MainActivity.
 */
internal fun Context.notificationTranslationManager(): TranslationManager = TranslationManager(
    initialLanguage = AndroidAppLanguageProvider().currentLanguage(),
    languagePreferenceStore = AndroidAppLanguagePreferenceStore(applicationContext)
)

/**
 * Keeps the hash non-negative before the modulo, giving a slot from 0 to 999 that is added to the
 * id or request code base of each kind of notification.
 */
internal fun notificationSlot(id: String): Int = id.hashCode().and(Int.MAX_VALUE) % 1_000

/**
 * Posts a notification that opens MainActivity at the launch target given by launchAction, the
 * event id and its date. The channel is created on every post so its name follows the language.
 */
internal fun Context.postLaunchTargetNotification(
    channelId: String,
    channelName: String,
    notificationId: Int,
    contentIntentRequestCode: Int,
    title: String,
    body: String,
    launchAction: String,
    sportEventId: String,
    eventDateLabel: String?,
    dismissalKey: String
) {
    val notificationManager = getSystemService(NotificationManager::class.java)!!
    notificationManager.createNotificationChannel(
        NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
    )
    val launchIntent = Intent()
        .setClassName(this, MainActivityClassName)
        .setAction(launchAction)
        .putExtra(ExtraLaunchSportEventId, sportEventId)
        .apply {
            eventDateLabel?.takeIf(String::isNotBlank)?.let { eventDate ->
                putExtra(ExtraLaunchEventDateLabel, eventDate)
            }
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    val contentIntent = PendingIntent.getActivity(
        this,
        contentIntentRequestCode,
        launchIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val notification = Notification.Builder(this, channelId)
        .setSmallIcon(R.drawable.ic_launcher_foreground)
        .setContentTitle(title)
        .setContentText(body)
        .setStyle(Notification.BigTextStyle().bigText(body))
        .setAutoCancel(true)
        .withDismissTracking(this, dismissalKey)
        .setContentIntent(contentIntent)
        .build()
    notificationManager.notify(notificationId, notification)
}
