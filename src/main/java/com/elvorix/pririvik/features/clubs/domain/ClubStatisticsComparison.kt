/*
 * Pairs current period statistics with previous ones; previous may be null.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubStatisticsComparison(
    val current: ClubStatisticsPeriod,
    val previous: ClubStatisticsPeriod?,
)
