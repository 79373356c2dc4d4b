/*
 * Formats an ISO-8601 instant string as a local date and time for display, and returns input that
 * fails to parse unchanged.
 */
package com.elvorix.pririvik.features.support.presentation

import kotlin.text.padStart
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun String.toSupportLocalTime(
    timeZone: TimeZone = TimeZone.currentSystemDefault(),
): String {
    val instant = try {
        Instant.parse(this)
    } catch (e: IllegalArgumentException) {
        return this
    }
    val local = instant.toLocalDateTime(timeZone)
    val h = local.hour.toString().padStart(2, '0')
    val m = local.minute.toString().padStart(2, '0')
    // Seconds are dropped, so hour 9 and minute 5 render as 09:05 after the ISO date.
    return "${local.date} $h:$m"
}
