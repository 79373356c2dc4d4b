/*
 * Holds which per-participant statistics an event records; with the defaults, nothing is recorded
 * and hasAnyStatistic is false.
 */
package com.elvorix.pririvik.features.sports.domain

data class SportEventStatisticsConfiguration(
    val scoringMetric: SportEventIndividualScoringMetric = SportEventIndividualScoringMetric.None,
    val assistsEnabled: Boolean = false,
) {
    val hasAnyStatistic: Boolean
        get() = scoringMetric != SportEventIndividualScoringMetric.None || assistsEnabled
}
