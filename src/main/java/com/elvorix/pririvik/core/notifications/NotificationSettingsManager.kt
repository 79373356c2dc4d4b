/*
 * Keeps four notification on/off preferences as observable flows, seeded from an optional
 * preference store (enabled when the store is absent or returns null) and written back to it on
 * every change. Turning a reminder preference off cancels the reminders already scheduled, and the
 * reminder synchronize methods check the current flag before passing lists to their schedulers.
 * The attendance and new-event monitors compare each incoming snapshot list with the state saved
 * by the previous call for the same owner, raise notifications for the differences, then save the
 * new state as the next baseline. Without a store, both monitors do nothing.
 */
package com.elvorix.pririvik.core.notifications

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Every collaborator defaults to a no-op, so a bare instance only tracks flags in memory.
 */
class NotificationSettingsManager(
    private val notificationPreferenceStore: AppNotificationPreferenceStore? = null,
    private val pendingAttendanceReminderScheduler: PendingAttendanceReminderScheduler =
        NoOpPendingAttendanceReminderScheduler,
    private val attendanceConfirmationReminderScheduler: AttendanceConfirmationReminderScheduler =
        NoOpAttendanceConfirmationReminderScheduler,
    private val attendanceChangeNotifier: AttendanceChangeNotifier =
        NoOpAttendanceChangeNotifier,
    private val newClubEventNotifier: NewClubEventNotifier =
        NoOpNewClubEventNotifier
) {
    /**
     * Read once at construction; later changes made directly in the store are not picked up.
     */
    private val _pendingAttendanceReminderEnabled = MutableStateFlow(
        notificationPreferenceStore?.savedPendingAttendanceReminderEnabled() ?: true
    )
    val pendingAttendanceReminderEnabled: StateFlow<Boolean> = _pendingAttendanceReminderEnabled.asStateFlow()

    private val _attendanceConfirmationReminderEnabled = MutableStateFlow(
        notificationPreferenceStore?.savedAttendanceConfirmationReminderEnabled() ?: true
    )
    val attendanceConfirmationReminderEnabled: StateFlow<Boolean> =
        _attendanceConfirmationReminderEnabled.asStateFlow()

    private val _attendanceChangeNotificationsEnabled = MutableStateFlow(
        notificationPreferenceStore?.savedAttendanceChangeNotificationsEnabled() ?: true
    )
    val attendanceChangeNotificationsEnabled: StateFlow<Boolean> =
        _attendanceChangeNotificationsEnabled.asStateFlow()

    private val _newClubEventNotificationsEnabled = MutableStateFlow(
        notificationPreferenceStore?.savedNewClubEventNotificationsEnabled() ?: true
    )
    val newClubEventNotificationsEnabled: StateFlow<Boolean> =
        _newClubEventNotificationsEnabled.asStateFlow()

    fun setPendingAttendanceReminderEnabled(enabled: Boolean) {
        // Returning on an unchanged value skips a redundant save and a repeated cancel.
        if (_pendingAttendanceReminderEnabled.value == enabled) return

        _pendingAttendanceReminderEnabled.value = enabled
        notificationPreferenceStore?.savePendingAttendanceReminderEnabled(enabled)

        // Only disabling touches the scheduler; enabling schedules nothing until the next
        // synchronizePendingAttendanceReminders call.
        if (!enabled) {
            pendingAttendanceReminderScheduler.cancelPendingAttendanceReminders()
        }
    }

    fun setAttendanceConfirmationReminderEnabled(enabled: Boolean) {
        if (_attendanceConfirmationReminderEnabled.value == enabled) return

        _attendanceConfirmationReminderEnabled.value = enabled
        notificationPreferenceStore?.saveAttendanceConfirmationReminderEnabled(enabled)

        if (!enabled) {
            attendanceConfirmationReminderScheduler.cancelAttendanceConfirmationReminders()
        }
    }

    /**
     * No scheduler here; this flag is only read by synchronizeAttendanceMonitorSnapshots.
     */
    fun setAttendanceChangeNotificationsEnabled(enabled: Boolean) {
        if (_attendanceChangeNotificationsEnabled.value == enabled) return

        _attendanceChangeNotificationsEnabled.value = enabled
        notificationPreferenceStore?.saveAttendanceChangeNotificationsEnabled(enabled)
    }

    fun setNewClubEventNotificationsEnabled(enabled: Boolean) {
        if (_newClubEventNotificationsEnabled.value == enabled) return

        _newClubEventNotificationsEnabled.value = enabled
        notificationPreferenceStore?.saveNewClubEventNotificationsEnabled(enabled)
    }

    fun synchronizePendingAttendanceReminders(reminders: List<PendingAttendanceReminder>) {
        // Cancelling rather than just returning clears reminders scheduled before the flag was
        // turned off, whatever the incoming list holds.
        if (!_pendingAttendanceReminderEnabled.value) {
            pendingAttendanceReminderScheduler.cancelPendingAttendanceReminders()
            return
        }

        pendingAttendanceReminderScheduler.synchronizePendingAttendanceReminders(reminders)
    }

    fun synchronizeAttendanceConfirmationReminders(reminders: List<AttendanceConfirmationReminder>) {
        if (!_attendanceConfirmationReminderEnabled.value) {
            attendanceConfirmationReminderScheduler.cancelAttendanceConfirmationReminders()
            return
        }

        attendanceConfirmationReminderScheduler.synchronizeAttendanceConfirmationReminders(
            reminders = reminders
        )
    }

    fun synchronizeAttendanceMonitorSnapshots(
        ownerUserId: Int,
        snapshots: List<AttendanceMonitorSnapshot>
    ) {
        // No store means no saved baseline to diff against, so no notifications are shown at all.
        val store = notificationPreferenceStore ?: return
        val currentState = AttendanceMonitorState(
            ownerUserId = ownerUserId,
            snapshots = snapshots
        )
        val previousState = store.savedAttendanceMonitorState()

        // A first call, or a call for a different owner, only records a baseline, so switching
        // users does not report every attendee as joined.
        if (previousState == null || previousState.ownerUserId != ownerUserId) {
            store.saveAttendanceMonitorState(currentState)
            return
        }

        // The baseline is still replaced while disabled, so re-enabling later does not report
        // changes that happened meanwhile.
        if (!_attendanceChangeNotificationsEnabled.value) {
            store.saveAttendanceMonitorState(currentState)
            return
        }

        // associateBy keeps the last snapshot when an event id appears twice.
        val previousSnapshotsById = previousState.snapshots.associateBy { it.sportEventId }

        // Events with no previous snapshot raise nothing, and events absent from the current list
        // raise no Left notifications.
        snapshots.forEach { currentSnapshot ->
            val previousSnapshot = previousSnapshotsById[currentSnapshot.sportEventId] ?: return@forEach
            val previousByUserId = previousSnapshot.attendees.associateBy { it.userId }
            val currentByUserId = currentSnapshot.attendees.associateBy { it.userId }

            // Example: previous attendees {1, 2}, current {2, 3}: user 3 gets Joined here and user
            // 1 gets Left below.
            currentSnapshot.attendees
                .filter { it.userId !in previousByUserId }
                .forEach { attendance ->
                    attendanceChangeNotifier.showAttendanceChangeNotification(
                        attendance.toNotification(
                            snapshot = currentSnapshot,
                            changeType = AttendanceChangeType.Joined
                        )
                    )
                }

            // Left notifications take title, date and time zone from the current snapshot, not the
            // previous one.
            previousSnapshot.attendees
                .filter { it.userId !in currentByUserId }
                .forEach { attendance ->
                    attendanceChangeNotifier.showAttendanceChangeNotification(
                        attendance.toNotification(
                            snapshot = currentSnapshot,
                            changeType = AttendanceChangeType.Left
                        )
                    )
                }
        }

        // Saved only after all notifications; if the notifier throws, the old baseline stays and
        // the next call diffs against it again.
        store.saveAttendanceMonitorState(currentState)
    }

    fun synchronizeNewClubEventSnapshots(
        ownerUserId: Int,
        snapshots: List<NewClubEventSnapshot>
    ) {
        val store = notificationPreferenceStore ?: return
        val previousState = store.savedNewClubEventMonitorState()
        val currentEventIds = snapshots.map { it.sportEventId }

        // As with attendance, a first call or an owner change stores the current ids as known
        // without notifying.
        if (previousState == null || previousState.ownerUserId != ownerUserId) {
            store.saveNewClubEventMonitorState(
                NewClubEventMonitorState(
                    ownerUserId = ownerUserId,
                    knownSportEventIds = currentEventIds
                )
            )
            return
        }

        val knownIds = previousState.knownSportEventIds.toSet()

        // While disabled, ids are still merged below, so those events are never announced once
        // notifications are re-enabled.
        if (_newClubEventNotificationsEnabled.value) {
            snapshots
                .filterNot { it.sportEventId in knownIds }
                .forEach { snapshot ->
                    newClubEventNotifier.showNewClubEventNotification(ownerUserId, snapshot)
                }
        }

        // distinct keeps the first occurrence, so known [1, 2] plus current [2, 3] gives [1, 2,
        // 3]; takeLast then drops the earliest ids past the cap, and a dropped id that reappears
        // is notified again.
        store.saveNewClubEventMonitorState(
            NewClubEventMonitorState(
                ownerUserId = ownerUserId,
                knownSportEventIds = (previousState.knownSportEventIds + currentEventIds)
                    .distinct()
                    .takeLast(MaxKnownClubSportEvents)
            )
        )
    }

    private fun AttendanceMonitorAttendee.toNotification(
        snapshot: AttendanceMonitorSnapshot,
        changeType: AttendanceChangeType
    ): AttendanceChangeNotification {
        // The id joins event id, user id and change name, for example 42:7:Joined, so the same
        // change for the same attendee always yields the same id.
        return AttendanceChangeNotification(
            id = listOf(snapshot.sportEventId, userId, changeType.name).joinToString(":"),
            sportEventId = snapshot.sportEventId,
            playerName = playerName,
            sportEventTitle = snapshot.sportEventTitle,
            eventDateLabel = snapshot.eventDateLabel,
            changeType = changeType,
            timeZoneId = snapshot.timeZoneId
        )
    }

    private companion object {
        /**
         * Upper bound on remembered event ids, applied by takeLast in
         * synchronizeNewClubEventSnapshots.
         */
        const val MaxKnownClubSportEvents = 500
    }
}
