/*
 * Holds a date split into weekday, day-of-month number and month.
 */
package com.elvorix.pririvik.features.main.domain

data class CurrentDateLabel(
    val dayOfWeek: DateWeekday,
    val dayOfMonth: Int,
    val month: DateMonth,
)
