/*
 * Builds a CurrentDateLabel for today by reading the system clock. It converts that instant to a
 * local date and maps that date's parts through the helpers in DateLabelParts.
 */
package com.elvorix.pririvik.features.main.domain

import kotlin.time.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class GetCurrentDateLabelUseCase {
    /**
     * Each call reads the clock again in the device's current default zone, so the result changes
     * at local midnight.
     */
    operator fun invoke(): CurrentDateLabel = Clock.System.now()
        .toLocalDateTime(TimeZone.currentSystemDefault())
        .date
        .toCurrentDateLabel()

    /**
     * kotlinx Month starts at JANUARY, so March has ordinal 2 and maps to 3, which gives March.
     */
    private fun LocalDate.toCurrentDateLabel(): CurrentDateLabel = CurrentDateLabel(
        dayOfWeek = getIsoDayNumber(dayOfWeek).toDateWeekday(),
        dayOfMonth = day,
        month = (month.ordinal + 1).toDateMonth(),
    )
}
