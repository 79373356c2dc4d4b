/*
 * Turns a count of seconds into a localized phrase of hours, minutes and seconds, for use during
 * composition. formatNaturalDuration splits the total into units and builds a piece for each
 * non-zero unit with durationPart, which picks a singular or plural translation. It then hands the
 * last two pieces to joinDurationParts, which fills the translated join template.
 */
package com.elvorix.pririvik.features.sports.presentation

import androidx.compose.runtime.Composable
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString

private const val SecondsPerHour = 3_600L
private const val SecondsPerMinute = 60L

@Composable
fun formatNaturalDuration(totalSeconds: Long): String {
    // Negative input is clamped to zero, so it renders the same as an empty duration.
    val safeSeconds = totalSeconds.coerceAtLeast(0L)
    val hours = safeSeconds / SecondsPerHour
    // This takes the remainder after whole hours and converts it to minutes: for 3725 seconds,
    // 3725 % 3600 = 125, and 125 / 60 = 2.
    val minutes = safeSeconds % SecondsPerHour / SecondsPerMinute
    val seconds = safeSeconds % SecondsPerMinute

    val parts = mutableListOf<String>()
    if (hours > 0L) {
        parts += durationPart(
            value = hours,
            singularKey = TranslationKey.SportEventDurationHour,
            pluralKey = TranslationKey.SportEventDurationHours,
        )
    }
    if (minutes > 0L) {
        parts += durationPart(
            value = minutes,
            singularKey = TranslationKey.SportEventDurationMinute,
            pluralKey = TranslationKey.SportEventDurationMinutes,
        )
    }
    // Seconds are also added when no other part was, so 0 gives one part with value 0. A value of
    // 3600 gives only the hour part.
    if (seconds > 0L || parts.isEmpty()) {
        parts += durationPart(
            value = seconds,
            singularKey = TranslationKey.SportEventDurationSecond,
            pluralKey = TranslationKey.SportEventDurationSeconds,
        )
    }

    // With three parts, for example 3725 giving 1 hour, 2 minutes and 5 seconds, the first part is
    // comma-joined ahead of the template that joins the last two.
    return when (parts.size) {
        1 -> parts.first()
        2 -> joinDurationParts(parts[0], parts[1])
        else -> "${parts.dropLast(2).joinToString(", ")}, ${
            joinDurationParts(parts[parts.lastIndex - 1], parts.last())
        }"
    }
}

@Composable
private fun durationPart(
    value: Long,
    singularKey: TranslationKey,
    pluralKey: TranslationKey,
): String {
    // Only exactly 1 takes the singular key; 0 and larger values take the plural key.
    val unit = translatedString(if (value == 1L) singularKey else pluralKey)
    return "$value $unit"
}

@Composable
private fun joinDurationParts(first: String, last: String): String {
    return translatedString(
        TranslationKey.SportEventDurationJoin,
        mapOf(
            "first" to first,
            "last" to last,
        ),
    )
}
