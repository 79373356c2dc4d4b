/*
 * Turns an event's year, month, day, time label and zone id into an instant, and orders events by
 * it with the raw fields as tie-breakers. relabelAgendaSections sorts with the comparator;
 * nextAgendaDayBoundary uses eventTimeZone.
 */
package com.elvorix.pririvik.features.agenda.domain

import kotlin.time.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.Month
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

// Events without a parseable instant sort last.
internal val agendaEventChronologicalComparator: Comparator<AgendaSportEvent> =
        compareBy<AgendaSportEvent> { it.eventInstantOrNull()?.toEpochMilliseconds() ?: Long.MAX_VALUE }
                .thenBy(AgendaSportEvent::year)
                .thenBy(AgendaSportEvent::month)
                .thenBy(AgendaSportEvent::dayOfMonth)
                .thenBy(AgendaSportEvent::timeLabel)

/**
 * Uses the same Madrid fallback as agendaDayLabelFor, so labels and instants agree on the zone.
 */
internal fun AgendaSportEvent.eventTimeZone(): TimeZone {
    return try {
        TimeZone.of(timeZoneId)
    } catch (throwable: Throwable) {
        TimeZone.of("Europe/Madrid")
    }
}

/**
 * Any failure yields null, e.g. month 2 with day 30 throws while building LocalDateTime, so the
 * comparator sorts that event last by Long.MAX_VALUE.
 */
internal fun AgendaSportEvent.eventInstantOrNull(): Instant? {
    return try {
        // "HH:mm" labels get seconds appended before parsing.
        val eventTime = LocalTime.parse(if (timeLabel.length == 5) "$timeLabel:00" else timeLabel)
        LocalDateTime(
                        year = year,
                        month = Month(month),
                        day = dayOfMonth,
                        hour = eventTime.hour,
                        minute = eventTime.minute,
                        second = eventTime.second,
                        nanosecond = eventTime.nanosecond,
                )
                .toInstant(eventTimeZone())
    } catch (throwable: Throwable) {
        null
    }
}
