package com.elvorix.pririvik.features.main.presentation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.EventNote
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.clubs.presentation.ClubMenuOption
import com.elvorix.pririvik.features.main.domain.CurrentDateLabel
import com.elvorix.pririvik.features.main.domain.DateMonth
import com.elvorix.pririvik.features.main.domain.DateWeekday

/**
 * Tabs outside these four get no top bar icon.
 */
private fun MainTab.primaryTopBarIcon(): ImageVector? = when (this) {
    MainTab.Home -> Icons.Default.Home
    MainTab.Agenda -> Icons.AutoMirrored.Filled.EventNote
    MainTab.Club -> Icons.Default.Groups
    MainTab.SearchSportEvent -> Icons.Default.Search
    else -> null
}

/**
 * The day is inserted unpadded, so the 5th renders as "5" within the translated format.
 */
@Composable
private fun CurrentDateLabel.toDisplayText(): String = translatedString(
    TranslationKey.MainCurrentDateFormat,
    mapOf(
        "weekday" to translatedString(dayOfWeek.translationKey()),
        "day" to dayOfMonth.toString(),
        "month" to translatedString(month.translationKey()),
    ),
)

private fun DateWeekday.translationKey(): TranslationKey = when (this) {
    DateWeekday.Monday -> TranslationKey.MainWeekdayMonday
    DateWeekday.Tuesday -> TranslationKey.MainWeekdayTuesday
    DateWeekday.Wednesday -> TranslationKey.MainWeekdayWednesday
    DateWeekday.Thursday -> TranslationKey.MainWeekdayThursday
    DateWeekday.Friday -> TranslationKey.MainWeekdayFriday
    DateWeekday.Saturday -> TranslationKey.MainWeekdaySaturday
    DateWeekday.Sunday -> TranslationKey.MainWeekdaySunday
}

private fun DateMonth.translationKey(): TranslationKey = when (this) {
    DateMonth.January -> TranslationKey.MainMonthJanuary
    DateMonth.February -> TranslationKey.MainMonthFebruary
    DateMonth.March -> TranslationKey.MainMonthMarch
    DateMonth.April -> TranslationKey.MainMonthApril
    DateMonth.May -> TranslationKey.MainMonthMay
    DateMonth.June -> TranslationKey.MainMonthJune
    DateMonth.July -> TranslationKey.MainMonthJuly
    DateMonth.August -> TranslationKey.MainMonthAugust
    DateMonth.September -> TranslationKey.MainMonthSeptember
    DateMonth.October -> TranslationKey.MainMonthOctober
    DateMonth.November -> TranslationKey.MainMonthNovember
    DateMonth.December -> TranslationKey.MainMonthDecember
}

// Parses "jornada-<id>-<season>-<round>"; every number must be positive.
private fun String.toAgendaSportEventKey(): AgendaSportEventKey? {
    val parts = split('-')
    // Splitting on '-' means a signed number such as "-1" adds an extra part, so the size check
    // rejects it before any parsing; "jornada-7-3-2" gives four parts.
    if (parts.size != 4 || parts[0] != "jornada") {
        return null
    }
    // Each `?: return null` leaves the whole function, so a zero, non-numeric or overflowing part
    // yields no key rather than a partial one.
    return AgendaSportEventKey(
        parts[1].toIntOrNull()?.takeIf { it > 0 } ?: return null,
        parts[2].toIntOrNull()?.takeIf { it > 0 } ?: return null,
        parts[3].toIntOrNull()?.takeIf { it > 0 } ?: return null,
    )
}

/**
 * Unlike valueOf this never throws: a null, unknown or differently cased name yields null.
 */
private fun ClubMenuOption.Companion.valueOfOrNull(name: String?): ClubMenuOption? =
    ClubMenuOption.entries.find { it.name == name }
