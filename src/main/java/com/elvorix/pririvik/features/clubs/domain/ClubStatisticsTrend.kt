/*
 * Pairs a metric's current and previous values with their change and direction.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubStatisticsTrend(
    val direction: ClubStatisticsTrendDirection,
    val currentValue: Double,
    val previousValue: Double,
    val change: Double
)
