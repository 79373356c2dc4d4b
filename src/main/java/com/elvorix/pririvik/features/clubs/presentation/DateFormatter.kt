/*
 * Formats dates and date-times as short numeric text whose day/month order and separator depend on
 * AppLanguage. String inputs are first parsed as an Instant and shifted into the given time zone,
 * then fall back to reading the leading ten characters as an ISO date. Text that fails every parse
 * comes back as those leading characters.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.core.i18n.AppLanguage
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Instant

fun LocalDate.toLocalizedShortDateText(
    language: AppLanguage
): String {
    val day = day.toString().padStart(2, '0')
    // Month ordinals start at zero, so March (ordinal 2) becomes "03".
    val month = (month.ordinal + 1).toString().padStart(2, '0')
    val year = year

    // This when is an expression with no else branch, so a new AppLanguage entry will not compile
    // until it gets a branch here.
    return when (language) {
        AppLanguage.Spanish,
        AppLanguage.French,
        AppLanguage.Italian,
        AppLanguage.Portuguese,
        AppLanguage.Catalan,
        AppLanguage.Galician -> "$day/$month/$year"

        // Day 5 of month 3 renders as "03/05/year" here, and as "05/03/year" for the slash
        // languages above.
        AppLanguage.English -> "$month/$day/$year"
        AppLanguage.German -> "$day.$month.$year"
    }
}

fun String.toLocalizedShortDateTimeText(
    language: AppLanguage,
    timeZone: TimeZone = TimeZone.currentSystemDefault()
): String {
    // An Instant's local date-time prints as "yyyy-MM-ddTHH:mm", with seconds only when non-zero;
    // swapping T for a space puts the time from index 11.
    val normalized = try {
        Instant.parse(trim())
            .toLocalDateTime(timeZone)
            .toString()
            .replace('T', ' ')
    } catch (e: IllegalArgumentException) {
        // Text without an offset, such as a plain local timestamp, cannot be read as an Instant
        // and is used unchanged apart from the T swap.
        trim().replace('T', ' ')
    }
    val datePart = normalized.toLocalizedShortDateText(language)
    // The first 10 characters are the date; the next five non-blank characters are HH:mm, and the
    // time is left off when fewer than five remain.
    val timePart = normalized.drop(10)
        .trim()
        .take(5)
        .takeIf { it.length == 5 }

    return if (timePart == null) datePart else "$datePart $timePart"
}

fun String.toLocalizedShortDateText(language: AppLanguage): String {
    val rawDate = trim().replace('T', ' ').take(10)
    val localDate = rawDate.toLocalDateOrNull() ?: return rawDate
    return localDate.toLocalizedShortDateText(language)
}

fun String.toLocalizedUtcShortDateText(
    language: AppLanguage,
    timeZone: TimeZone = TimeZone.currentSystemDefault()
): String {
    val localDate = try {
        Instant.parse(trim())
            .toLocalDateTime(timeZone)
            .date
    } catch (e: IllegalArgumentException) {
        null
    }

    // Without a parsable Instant, the leading date is read as written, with no time-zone shift.
    return localDate?.toLocalizedShortDateText(language) ?: toLocalizedShortDateText(language)
}

private fun String.toLocalDateOrNull(): LocalDate? {
    return try {
        LocalDate.parse(this)
    } catch (e: IllegalArgumentException) {
        null
    }
}
