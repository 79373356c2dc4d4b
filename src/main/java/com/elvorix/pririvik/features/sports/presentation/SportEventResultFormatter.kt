/*
 * Converts a clock-style duration to total seconds, and renders a stored individual result value
 * as text according to its result type.
 */
package com.elvorix.pririvik.features.sports.presentation

import com.elvorix.pririvik.features.sports.domain.SportEventResultType

private const val SecondsPerHour = 3_600L
private const val SecondsPerMinute = 60L

fun durationToSeconds(hours: Int, minutes: Int, seconds: Int): Long {
    // These checks throw IllegalArgumentException on a negative hour count or on minutes or
    // seconds outside 0..59. For example, 1, 2, 5 gives 3725.
    require(hours >= 0)
    require(minutes in 0..59)
    require(seconds in 0..59)
    return hours * SecondsPerHour + minutes * SecondsPerMinute + seconds
}

fun formatIndividualSportResult(
    resultType: SportEventResultType,
    value: Long,
): String? {
    // Any result type other than Time, Distance and Ranking yields null.
    return when (resultType) {
        SportEventResultType.Time -> {
            val hours = value / SecondsPerHour
            val minutes = value % SecondsPerHour / SecondsPerMinute
            val seconds = value % SecondsPerMinute
            // Each unit is zero-padded to two digits, so 3725 renders as 01:02:05. Hours above 99
            // keep all their digits.
            listOf(hours, minutes, seconds).joinToString(":") { it.toString().padStart(2, '0') }
        }
        SportEventResultType.Distance -> "$value m"
        SportEventResultType.Ranking -> "#$value"
        else -> null
    }
}
