/*
 * Buckets agenda events by calendar day relative to a given instant, judged in each event's own
 * time zone. relabelAgendaSections flattens sections, relabels every event through
 * agendaDayLabelFor, sorts chronologically and regroups; nextAgendaDayBoundary gives the next
 * local midnight at which a label may change.
 */
package com.elvorix.pririvik.features.agenda.domain

import kotlin.time.Instant
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

internal fun agendaDayLabelFor(date: LocalDate, timeZoneId: String, now: Instant): AgendaDayLabel {
    // Unknown zone ids fall back to Madrid time.
    val timeZone =
            try {
                TimeZone.of(timeZoneId)
            } catch (throwable: Throwable) {
                TimeZone.of("Europe/Madrid")
            }
    // Today is taken in the event's zone, so at 23:30 UTC a zone two hours ahead is already on the
    // next date, and one instant can label events differently.
    val today = now.toLocalDateTime(timeZone).date
    return when {
        date < today -> AgendaDayLabel.Past
        date == today -> AgendaDayLabel.Today
        date == today.plus(1, DateTimeUnit.DAY) -> AgendaDayLabel.Tomorrow
        else -> AgendaDayLabel.Upcoming
    }
}

internal fun relabelAgendaSections(
    sections: List<AgendaDaySection>,
    now: Instant,
): List<AgendaDaySection> {
    val events =
            sections
                    .flatMap(AgendaDaySection::sportEvents)
                    .map { event ->
                        event.copy(
                                dayLabel =
                                        agendaDayLabelFor(
                                                LocalDate(
                                                        event.year,
                                                        event.month,
                                                        event.dayOfMonth,
                                                ),
                                                event.timeZoneId,
                                                now,
                                        ),
                        )
                    }
                    .sortedWith(agendaEventChronologicalComparator)

    // groupBy keeps input order inside each group, so events stay chronological within a section;
    // sections follow enum ordinal, and labels without events get no section.
    return events.groupBy(AgendaSportEvent::dayLabel).toList().sortedBy { it.first.ordinal }.map {
        monthDay ->
        AgendaDaySection(label = monthDay.first, sportEvents = monthDay.second)
    }
}

// Earliest upcoming local midnight across the time zones of the given events.
internal fun nextAgendaDayBoundary(events: List<AgendaSportEvent>, now: Instant): Instant? {
    // Empty lists give null; if now is 23:30 in any event's zone, the result is at most 30 minutes
    // ahead.
    return events.map(AgendaSportEvent::eventTimeZone).distinct().minOfOrNull { timeZone ->
        now.toLocalDateTime(timeZone).date.plus(1, DateTimeUnit.DAY).atStartOfDayIn(timeZone)
    }
}
