/*
 * Turns the agenda's eligible club events into notification snapshots and passes the whole list to
 * the notification settings manager under the agenda owner's id. An event is eligible when it has
 * a club, the user is a club member and is called up, it is not in a past day, and it is neither
 * cancelled nor finished. An event found in several day sections is sent once.
 */
package com.elvorix.pririvik.features.agenda.domain

import com.elvorix.pririvik.core.notifications.NewClubEventSnapshot
import com.elvorix.pririvik.core.notifications.NotificationSettingsManager
import kotlinx.datetime.LocalDate

/**
 * Prepara snapshots de los eventos de club elegibles y los sincroniza con el gestor de notificaciones.
 */
class SynchronizeNewClubEventNotificationsUseCase(
    private val notificationSettingsManager: NotificationSettingsManager
) {
    operator fun invoke(agenda: UserAgenda) {
        // With no owner id the method returns early, so the manager is not called at all.
        val ownerUserId = agenda.attendanceMonitorOwnerId ?: return
        // distinctBy keeps the first event seen for each id.
        val currentSnapshots = agenda.daySections
            .flatMap { section -> section.sportEvents }
            .filter { event -> event.isEligibleForNewClubEventNotification() }
            .distinctBy { event -> event.id }
            .map { event ->
                NewClubEventSnapshot(
                    sportEventId = event.id,
                    clubName = event.clubName.orEmpty(),
                    sportEventTitle = event.sportInfo.name.ifBlank { event.competition }.orEmpty(),
                    eventDateLabel = LocalDate(event.year, event.month, event.dayOfMonth).toString(),
                    eventTimeLabel = event.timeLabel,
                    timeZoneId = event.timeZoneId
                )
            }

        notificationSettingsManager.synchronizeNewClubEventSnapshots(
            ownerUserId = ownerUserId,
            snapshots = currentSnapshots
        )
    }

    private fun AgendaSportEvent.isEligibleForNewClubEventNotification(): Boolean =
        clubId != null &&
            isCurrentUserClubMember &&
            isUserCalledUp &&
            dayLabel != AgendaDayLabel.Past &&
            status != SportEventStatus.Cancelled &&
            status != SportEventStatus.Finished
}
