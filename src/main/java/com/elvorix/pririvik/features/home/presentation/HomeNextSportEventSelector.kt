/*
 * Filters agenda events in one pass and returns the earliest match by the shared chronological
 * comparator, using the first visible event's instant as the lower bound.
 */
package com.elvorix.pririvik.features.home.presentation

import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.agendaEventChronologicalComparator
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.domain.eventInstantOrNull

import kotlin.time.Instant

/**
 * Primer evento (cronológicamente) al que asiste el usuario, no terminado ni cancelado,
 * que empieza en o después del primer evento visible.
 */
fun List<AgendaSportEvent>.nextAttendingSportEventFrom(
    firstVisibleSportEvent: AgendaSportEvent?,
): AgendaSportEvent? {
    // Without a reference event, or when it has no instant, the result is null rather than the
    // earliest event overall.
    firstVisibleSportEvent ?: return null
    val minInstant: Instant = firstVisibleSportEvent.eventInstantOrNull() ?: return null
    // Injured counts only with isUserAttending set. The == true check drops events with no
    // instant, and >= keeps an event starting exactly at minInstant: with both at 10:00 it stays,
    // while one at 09:59 is skipped.
    return asSequence()
        .filter { sportEvent ->
            (sportEvent.attendanceStatus == AttendanceStatus.Attending ||
                (sportEvent.attendanceStatus == AttendanceStatus.Injured && sportEvent.isUserAttending)) &&
                sportEvent.status != SportEventStatus.Finished &&
                sportEvent.status != SportEventStatus.Cancelled &&
                sportEvent.eventInstantOrNull()?.let { it >= minInstant } == true
        }
        .minWithOrNull(agendaEventChronologicalComparator)
}
