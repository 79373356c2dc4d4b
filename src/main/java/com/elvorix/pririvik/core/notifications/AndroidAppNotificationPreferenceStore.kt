/*
 * Persists notification toggles and two monitor states in a private SharedPreferences file. Each
 * toggle is a plain boolean under its own key, and its read method returns null until something
 * has been saved, so callers can tell "never set" apart from "off". Each monitor state is
 * serialized to one JSON string under its own key and rebuilt on read. Any malformed or incomplete
 * JSON makes the read return null instead of throwing. All writes go through apply(), so later
 * reads on the same preferences see the value at once while the disk write finishes in the
 * background.
 */
package com.elvorix.pririvik.core.notifications

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

class AndroidAppNotificationPreferenceStore(
    context: Context
) : AppNotificationPreferenceStore {
    /**
     * Built from the application context, so the store does not keep a shorter-lived context such
     * as an Activity alive.
     */
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE)

    override fun savedPendingAttendanceReminderEnabled(): Boolean? = savedBoolean(
        KeyPendingAttendanceReminderEnabled
    )

    override fun savePendingAttendanceReminderEnabled(enabled: Boolean) {
        saveBoolean(KeyPendingAttendanceReminderEnabled, enabled)
    }

    override fun savedAttendanceConfirmationReminderEnabled(): Boolean? = savedBoolean(
        KeyAttendanceConfirmationReminderEnabled
    )

    override fun saveAttendanceConfirmationReminderEnabled(enabled: Boolean) {
        saveBoolean(KeyAttendanceConfirmationReminderEnabled, enabled)
    }

    override fun savedAttendanceChangeNotificationsEnabled(): Boolean? = savedBoolean(
        KeyAttendanceChangeNotificationsEnabled
    )

    override fun saveAttendanceChangeNotificationsEnabled(enabled: Boolean) {
        saveBoolean(KeyAttendanceChangeNotificationsEnabled, enabled)
    }

    override fun savedNewClubEventNotificationsEnabled(): Boolean? = savedBoolean(
        KeyNewClubEventNotificationsEnabled
    )

    override fun saveNewClubEventNotificationsEnabled(enabled: Boolean) {
        saveBoolean(KeyNewClubEventNotificationsEnabled, enabled)
    }

    /**
     * Returns null when nothing is saved, and also when the string is not valid JSON or lacks
     * owner_user_id or known_sport_event_ids. Those cases throw JSONException, which runCatching
     * turns into null.
     */
    override fun savedNewClubEventMonitorState(): NewClubEventMonitorState? {
        val serializedState = preferences.getString(KeyNewClubEventMonitorState, null) ?: return null
        return runCatching {
            val jsonState = JSONObject(serializedState)
            val jsonIds = jsonState.getJSONArray(JsonKnownSportEventIds)
            NewClubEventMonitorState(
                ownerUserId = jsonState.getInt(JsonOwnerUserId),
                knownSportEventIds = List(jsonIds.length()) { index -> jsonIds.getString(index) }
            )
        }.getOrNull()
    }

    /**
     * Replaces the whole stored state in one write. The IDs keep their list order, and the JSON
     * keys must match those read by savedNewClubEventMonitorState.
     */
    override fun saveNewClubEventMonitorState(state: NewClubEventMonitorState) {
        val jsonIds = JSONArray().also { array ->
            state.knownSportEventIds.forEach(array::put)
        }
        val serializedState = JSONObject()
            .put(JsonOwnerUserId, state.ownerUserId)
            .put(JsonKnownSportEventIds, jsonIds)
            .toString()
        preferences.edit().putString(KeyNewClubEventMonitorState, serializedState).apply()
    }

    /**
     * Behaves like the club-event read: one bad snapshot or attendee anywhere makes parseSnapshots
     * throw, and the whole state is dropped as null.
     */
    override fun savedAttendanceMonitorState(): AttendanceMonitorState? {
        val serializedState = preferences.getString(KeyAttendanceMonitorSnapshots, null) ?: return null
        return runCatching {
            val jsonState = JSONObject(serializedState)
            AttendanceMonitorState(
                ownerUserId = jsonState.getInt(JsonOwnerUserId),
                snapshots = parseSnapshots(jsonState.getJSONArray(JsonSnapshots))
            )
        }.getOrNull()
    }

    /**
     * Stored shape: an object with owner_user_id and a snapshots array. Each snapshot holds its
     * id, title, date label, time_zone and an attendees array of {user_id, player_name}.
     * parseSnapshots must read exactly these keys.
     */
    override fun saveAttendanceMonitorState(state: AttendanceMonitorState) {
        val jsonSnapshots = JSONArray().also { array ->
            state.snapshots.forEach { snapshot ->
                array.put(
                    JSONObject()
                        .put(JsonSportEventId, snapshot.sportEventId)
                        .put(JsonSportEventTitle, snapshot.sportEventTitle)
                        .put(JsonEventDateLabel, snapshot.eventDateLabel)
                        .put(JsonTimeZoneId, snapshot.timeZoneId)
                        .put(JsonAttendees, JSONArray().also { attendees ->
                            snapshot.attendees.forEach { attendee ->
                                attendees.put(
                                    JSONObject()
                                        .put(JsonUserId, attendee.userId)
                                        .put(JsonPlayerName, attendee.playerName)
                                )
                            }
                        })
                )
            }
        }
        val serializedState = JSONObject()
            .put(JsonOwnerUserId, state.ownerUserId)
            .put(JsonSnapshots, jsonSnapshots)
            .toString()
        preferences.edit().putString(KeyAttendanceMonitorSnapshots, serializedState).apply()
    }

    /**
     * getString, getInt and getJSONArray throw when a key is missing or has the wrong type. The
     * exception is not caught here; it reaches the runCatching in savedAttendanceMonitorState.
     */
    private fun parseSnapshots(snapshotsJson: JSONArray): List<AttendanceMonitorSnapshot> {
        return List(snapshotsJson.length()) { index ->
            val snapshot = snapshotsJson.getJSONObject(index)
            val attendeesJson = snapshot.getJSONArray(JsonAttendees)
            AttendanceMonitorSnapshot(
                sportEventId = snapshot.getString(JsonSportEventId),
                sportEventTitle = snapshot.getString(JsonSportEventTitle),
                eventDateLabel = snapshot.getString(JsonEventDateLabel),
                timeZoneId = snapshot.optString(JsonTimeZoneId).takeIf(String::isNotBlank) ?: "Europe/Madrid",
                attendees = List(attendeesJson.length()) { attendeeIndex ->
                    val attendee = attendeesJson.getJSONObject(attendeeIndex)
                    AttendanceMonitorAttendee(
                        userId = attendee.getInt(JsonUserId),
                        playerName = attendee.getString(JsonPlayerName)
                    )
                }
            )
        }
    }

    /**
     * The contains check is what yields null for an unset toggle, so the caller can choose its own
     * default. Once the key exists, the true passed to getBoolean is not what is returned.
     */
    private fun savedBoolean(key: String): Boolean? {
        return if (preferences.contains(key)) {
            preferences.getBoolean(key, true)
        } else {
            null
        }
    }

    private fun saveBoolean(key: String, enabled: Boolean) {
        preferences.edit().putBoolean(key, enabled).apply()
    }

    /**
     * These names form the on-disk format. Renaming any of them makes values saved earlier read
     * back as unset or null.
     */
    private companion object {
        const val PreferencesName = "pririvik_notifications"
        const val KeyAttendanceMonitorSnapshots = "attendance_monitor_snapshots"
        const val KeyPendingAttendanceReminderEnabled = "pending_attendance_reminder_enabled"
        const val KeyAttendanceConfirmationReminderEnabled = "attendance_confirmation_reminder_enabled"
        const val KeyAttendanceChangeNotificationsEnabled = "attendance_change_notifications_enabled"
        const val KeyNewClubEventNotificationsEnabled = "new_club_event_notifications_enabled"
        const val KeyNewClubEventMonitorState = "new_club_event_monitor_state"
        const val JsonOwnerUserId = "owner_user_id"
        const val JsonKnownSportEventIds = "known_sport_event_ids"
        const val JsonSnapshots = "snapshots"
        const val JsonSportEventId = "sport_event_id"
        const val JsonSportEventTitle = "sport_event_title"
        const val JsonEventDateLabel = "event_date_label"
        const val JsonTimeZoneId = "time_zone"
        const val JsonAttendees = "attendees"
        const val JsonUserId = "user_id"
        const val JsonPlayerName = "player_name"
    }
}
