/*
 * Passes an agenda's attendance-monitor snapshots to the notification settings manager under the
 * agenda's monitor owner id.
 */
package com.elvorix.pririvik.features.agenda.domain

import com.elvorix.pririvik.core.notifications.NotificationSettingsManager

class SynchronizeAttendanceChangeNotificationsUseCase(
    private val notificationSettingsManager: NotificationSettingsManager,
) {
    operator fun invoke(agenda: UserAgenda) {
        // Agendas without a monitor owner return early, so the manager is not called.
        val ownerUserId = agenda.attendanceMonitorOwnerId ?: return
        notificationSettingsManager.synchronizeAttendanceMonitorSnapshots(
            ownerUserId = ownerUserId,
            snapshots = agenda.attendanceMonitorSnapshots,
        )
    }
}
