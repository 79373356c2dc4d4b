/*
 * Turns ISO weekday and month numbers into the DateWeekday and DateMonth enums.
 * GetCurrentDateLabelUseCase feeds these from kotlinx.datetime values, so the inputs are
 * one-based.
 */
package com.elvorix.pririvik.features.main.domain

import kotlinx.datetime.DayOfWeek

// ISO day number: 1 = Monday ... 7 = Sunday
internal fun getIsoDayNumber(dayOfWeek: DayOfWeek): Int = dayOfWeek.ordinal + 1

/**
 * Any number outside 1 to 6 falls to Sunday, so 0 or 8 also gives Sunday.
 */
internal fun Int.toDateWeekday(): DateWeekday = when (this) {
    1 -> DateWeekday.Monday
    2 -> DateWeekday.Tuesday
    3 -> DateWeekday.Wednesday
    4 -> DateWeekday.Thursday
    5 -> DateWeekday.Friday
    6 -> DateWeekday.Saturday
    else -> DateWeekday.Sunday
}

/**
 * Any number outside 1 to 11 falls to December, so 13 also gives December.
 */
internal fun Int.toDateMonth(): DateMonth = when (this) {
    1 -> DateMonth.January
    2 -> DateMonth.February
    3 -> DateMonth.March
    4 -> DateMonth.April
    5 -> DateMonth.May
    6 -> DateMonth.June
    7 -> DateMonth.July
    8 -> DateMonth.August
    9 -> DateMonth.September
    10 -> DateMonth.October
    11 -> DateMonth.November
    else -> DateMonth.December
}
