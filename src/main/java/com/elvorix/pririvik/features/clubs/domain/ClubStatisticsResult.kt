/*
 * Models the outcome of loading club statistics: either the statistics themselves or one of three
 * failure cases.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubStatisticsResult {
    data class Success(val statistics: ClubStatistics) : ClubStatisticsResult
    data object ClubNotFound : ClubStatisticsResult
    data object NoActiveSession : ClubStatisticsResult
    data object NetworkError : ClubStatisticsResult
}
