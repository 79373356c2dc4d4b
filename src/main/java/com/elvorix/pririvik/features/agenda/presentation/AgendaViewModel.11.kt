package com.elvorix.pririvik.features.agenda.presentation

import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AgendaDaySection
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventPendingKind
import com.elvorix.pririvik.features.agenda.domain.UserAgenda
import com.elvorix.pririvik.features.agenda.domain.agendaEventChronologicalComparator
import com.elvorix.pririvik.features.agenda.domain.eventInstantOrNull

internal fun AgendaSportEvent.updateSportEventPublication(
    sportEventId: String,
    publicationMode: SportEventPublicationMode,
    isPublished: Boolean
): AgendaSportEvent {
    // Other ids return this same instance unchanged.
    if (id != sportEventId) return this
    return copy(
        publicationMode = publicationMode,
        isPublished = isPublished
    )
}

internal fun UserAgenda.withoutPendingUserEventJoinRequests(): UserAgenda {
    val filteredSections = daySections
        .mapNotNull { section ->
            val filteredEvents = section.sportEvents.filterNot { it.isPendingUserEventJoinRequest() }
            // Sections left with no events are dropped rather than kept empty.
            if (filteredEvents.isEmpty()) {
                null
            } else {
                section.copy(sportEvents = filteredEvents)
            }
        }
    // The next event is recomputed from the filtered events so it never points at a removed join
    // request.
    return copy(
        nextSportEvent = filteredSections
            .flatMap { it.sportEvents }
            .nextSportEventPreferringAttendanceAtSameTime(),
        daySections = filteredSections
    )
}

/**
 * Past or finished events are skipped; returns null when none remain.
 */
fun List<AgendaSportEvent>.nextSportEventPreferringAttendanceAtSameTime(): AgendaSportEvent? {
    val upcomingEvents = filterNot { event ->
        event.dayLabel == AgendaDayLabel.Past || event.status == SportEventStatus.Finished
    }.sortedWith(agendaEventChronologicalComparator)
    val firstEvent = upcomingEvents.firstOrNull() ?: return null
    // If this is null, other events without an instant count as the same time.
    val firstInstant = firstEvent.eventInstantOrNull()

    // Among events starting at the same time as the first one, prefer one the user attends.
    return upcomingEvents.firstOrNull { event ->
        event.eventInstantOrNull() == firstInstant &&
            event.attendanceStatus == AttendanceStatus.Attending
    } ?: firstEvent
}

/**
 * A join request whose attendance is no longer pending is kept.
 */
private fun AgendaSportEvent.isPendingUserEventJoinRequest(): Boolean {
    return pendingKind == StandaloneSportEventPendingKind.JoinRequest &&
        attendanceStatus == AttendanceStatus.Pending
}
