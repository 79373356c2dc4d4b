/*
 * Pairs current club statistics with an optional previous period, null when absent.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubStatisticsComparisonDto(
    val current: ClubStatisticsPeriodDto,
    val previous: ClubStatisticsPeriodDto? = null
)
