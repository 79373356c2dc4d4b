package com.elvorix.pririvik.features.sportevent.domain

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

// A local time exists in the zone only if it survives a round trip through an instant.
internal fun sportEventLocalTimeExists(date: LocalDate, time: LocalTime, timeZone: TimeZone): Boolean {
    val civilDateTime = LocalDateTime(date, time)
    // A conversion that throws counts as a time that does not exist.
    return runCatching {
        // A time inside a forward gap comes back shifted, so the equality fails.
        civilDateTime.toInstant(timeZone).toLocalDateTime(timeZone) == civilDateTime
    }.getOrDefault(false)
}
