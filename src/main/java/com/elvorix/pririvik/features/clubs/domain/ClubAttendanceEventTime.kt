/*
 * Converts an attendance event's local date, time and zone into an instant, and orders events
 * newest first by that instant, then by date, time and round.
 */
package com.elvorix.pririvik.features.clubs.domain

import kotlin.time.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

// Ordena de más reciente a más antiguo; los eventos sin instante válido quedan al final.
val clubAttendanceNewestFirstComparator: Comparator<ClubAttendanceEvent> =
    compareByDescending<ClubAttendanceEvent> { it.startInstantOrNull()?.toEpochMilliseconds() ?: Long.MIN_VALUE }
        .thenByDescending { it.date }
        .thenByDescending { it.time }
        .thenByDescending { it.round }

/**
 * Returns null when the date is missing or parsing fails; a missing time counts as midnight, and
 * an unusable zone id falls back to Europe/Madrid.
 */
internal fun ClubAttendanceEvent.startInstantOrNull(): Instant? = runCatching {
    val eventDate = date ?: return null
    val eventTime = LocalTime.parse(time ?: "00:00")
    val zone = runCatching { TimeZone.of(timeZoneId) }.getOrElse { TimeZone.of("Europe/Madrid") }
    LocalDateTime(
        year = eventDate.year,
        month = eventDate.month,
        day = eventDate.day,
        hour = eventTime.hour,
        minute = eventTime.minute,
        second = eventTime.second,
    ).toInstant(zone)
}.getOrNull()
