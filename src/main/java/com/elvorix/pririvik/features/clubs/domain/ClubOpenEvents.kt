/*
 * Sorts open event summaries by their actual start instant, built from date, optional time and
 * time zone, and breaks ties by season and then round.
 */
package com.elvorix.pririvik.features.clubs.domain

import kotlin.time.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

internal val clubOpenEventChronologicalComparator =
    compareBy<ClubOpenEventSummary> {
        // An event with no computable start gets Long.MAX_VALUE, so it sorts after every dated
        // event.
        it.startInstantOrNull()?.toEpochMilliseconds() ?: Long.MAX_VALUE
    }.thenBy { it.season }.thenBy { it.round }

internal fun ClubOpenEventSummary.startInstantOrNull(): Instant? = runCatching {
    val eventDate = date ?: return@runCatching null
    // A missing time means midnight, and any parse failure makes the whole result null.
    val eventTime = LocalTime.parse(time ?: "00:00")
    // If TimeZone.of rejects the id, Europe/Madrid is used instead.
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
