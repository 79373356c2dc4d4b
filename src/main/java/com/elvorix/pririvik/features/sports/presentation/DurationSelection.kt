package com.elvorix.pririvik.features.sports.presentation

internal data class DurationSelection(
    val hours: Int = 0,
    val minutes: Int = 0,
    val seconds: Int = 0
) {
    fun toStoredValue(): Long = durationToSeconds(hours, minutes, seconds)

    companion object {
        // Splits total seconds into parts, e.g. 3_725 gives 1 h, 2 min, 5 s; hours are not capped
        // at 24. Negative values and values above the maximum give null, and the caller shows
        // 00:00:00 instead.
        fun fromStoredValue(value: Long): DurationSelection? =
            if (value !in 0..MaximumStoredResult) null else DurationSelection(
                hours = (value / 3_600).toInt(),
                minutes = ((value % 3_600) / 60).toInt(),
                seconds = (value % 60).toInt()
            )
    }
}
