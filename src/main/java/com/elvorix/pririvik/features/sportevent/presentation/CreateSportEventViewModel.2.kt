package com.elvorix.pririvik.features.sportevent.presentation

import com.elvorix.pririvik.features.sportevent.domain.sportEventLocalTimeExists
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock
import kotlin.time.Instant

private const val EventHoursPerDay = 24
private const val MaximumProposedHourSearch = 48

/**
 * The device zone is kept only if it passes the standalone rule.
 */
internal fun defaultStandaloneTimeZoneId(deviceTimeZoneId: String?): String =
    deviceTimeZoneId
        ?.takeIf { validStandaloneTimeZone(it) != null }
        ?: "Europe/Madrid"

internal fun CreateSportEventUiState.scheduleTimeZone(): TimeZone =
    when {
        usesStandaloneTimeZone() ->
            validStandaloneTimeZone(timeZoneId) ?: TimeZone.of("Europe/Madrid")

        // These modes skip the UTC-or-'/' rule. Any id that TimeZone.of accepts is used.
        mode == SportEventFormMode.Edit ||
                mode == SportEventFormMode.CreateClubRound ||
                mode == SportEventFormMode.CreateClubEvent ->
            runCatching { TimeZone.of(timeZoneId) }
                .getOrElse { TimeZone.of("Europe/Madrid") }

        else ->
            TimeZone.currentSystemDefault()
    }
internal fun CreateSportEventUiState.usesStandaloneTimeZone(): Boolean =
    mode == SportEventFormMode.CreateSportEvent ||
        mode == SportEventFormMode.Edit && isStandaloneEvent

// Only "UTC" or region-style ids (containing '/') are accepted.
internal fun validStandaloneTimeZone(timeZoneId: String): TimeZone? {
    val trimmed = timeZoneId.trim()

    if (trimmed != "UTC" && '/' !in trimmed) return null

    return runCatching { TimeZone.of(trimmed) }.getOrNull()
}

// Proposes the next whole hour that exists in the zone and lies after now.
internal fun defaultCreateDateTime(
    timeZone: TimeZone,
    now: Instant = Clock.System.now(),
): LocalDateTime {
    val localNow = now.toLocalDateTime(timeZone)

    // Tries up to 48 following whole hours. Candidates that fall in a skipped local hour, or that
    // are not after now, are passed over. Example: at 23:30, offset 0 gives 24 hours, so the
    // candidate is 00:00 on the next day.
    repeat(MaximumProposedHourSearch) { offset ->
        val totalHours = localNow.hour + offset + 1
        val candidate = LocalDateTime(
            date = localNow.date.plus(totalHours / EventHoursPerDay, DateTimeUnit.DAY),
            time = LocalTime(hour = totalHours % EventHoursPerDay, minute = 0),
        )

        val exists = sportEventLocalTimeExists(candidate.date, candidate.time, timeZone)

        // The comparison is made on instants, not on local wall-clock times.
        if (exists && candidate.toInstant(timeZone) > now) {
            return candidate
        }
    }

    // Throws IllegalStateException when none of the 48 candidates qualifies.
    error("No valid event hour found in time zone ${timeZone.id}")
}
