package com.elvorix.pririvik.features.clubs.presentation

import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun currentClubDate(timeZoneId: String, now: Instant = Clock.System.now()): LocalDate {
    // Unknown or malformed zone ids fall back to the default club zone.
    val timeZone = runCatching { TimeZone.of(timeZoneId) }
        .getOrElse { TimeZone.of("Europe/Madrid") }
    // The date is read in the club's zone, so 23:30 UTC is 01:30 the next day in Madrid summer
    // time.
    return now.toLocalDateTime(timeZone).date
}
