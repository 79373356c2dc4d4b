/*
 * Remembers which reminder notifications have already been shown, as two string sets in private
 * shared preferences: one for upcoming-event reminders and one for attendance confirmations.
 * Callers build a signature, check it before showing a notification, mark it afterwards and
 * periodically retain only the signatures still relevant. Because a signature joins the owner id,
 * event id, date label and, for confirmations, the deadline with "|", any change to those values
 * produces a fresh signature that reads as undelivered.
 */
package com.elvorix.pririvik.core.notifications

import android.content.Context

internal object AndroidReminderDeliveryStore {
    private const val PreferencesName = "pririvik_notification_deliveries"
    private const val UpcomingEventKey = "upcoming_events"
    private const val AttendanceConfirmationKey = "attendance_confirmations"

    fun upcomingSignature(
        ownerUserId: Int,
        sportEventId: String,
        eventDateLabel: String
    ): String {
        return "$ownerUserId|$sportEventId|$eventDateLabel"
    }

    fun attendanceConfirmationSignature(
        ownerUserId: Int,
        sportEventId: String,
        eventDateLabel: String,
        deadlineLabel: String?
    ): String {
        // A null deadline becomes empty, giving "7|e1|Sat 3|" with a trailing separator; this
        // stays distinct from the upcoming signature "7|e1|Sat 3".
        return listOf(
            ownerUserId.toString(),
            sportEventId,
            eventDateLabel,
            deadlineLabel.orEmpty()
        ).joinToString(separator = "|")
    }

    fun wasUpcomingDelivered(context: Context, signature: String): Boolean {
        return signature in delivered(context, UpcomingEventKey)
    }

    fun wasAttendanceConfirmationDelivered(context: Context, signature: String): Boolean {
        return signature in delivered(context, AttendanceConfirmationKey)
    }

    fun markUpcomingDelivered(context: Context, signature: String) {
        markDelivered(context, UpcomingEventKey, signature)
    }

    fun markAttendanceConfirmationDelivered(context: Context, signature: String) {
        markDelivered(context, AttendanceConfirmationKey, signature)
    }

    fun retainUpcoming(context: Context, signatures: Set<String>) {
        retain(context, UpcomingEventKey, signatures)
    }

    fun retainAttendanceConfirmations(context: Context, signatures: Set<String>) {
        retain(context, AttendanceConfirmationKey, signatures)
    }

    private fun delivered(context: Context, key: String): Set<String> {
        return preferences(context).getStringSet(key, emptySet()).orEmpty()
    }

    /**
     * Writes a new set built with plus rather than changing the set read back from preferences;
     * marking an existing signature again leaves the set unchanged.
     */
    private fun markDelivered(context: Context, key: String, signature: String) {
        preferences(context).edit()
            .putStringSet(key, delivered(context, key) + signature)
            .apply()
    }

    /**
     * The stored set shrinks to signatures present in both sets, so an empty argument clears that
     * category entirely.
     */
    private fun retain(context: Context, key: String, signatures: Set<String>) {
        preferences(context).edit()
            .putStringSet(key, delivered(context, key).intersect(signatures))
            .apply()
    }

    /**
     * Resolves through applicationContext on every call, so any Context passed in reads the same
     * file.
     */
    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE)
}
