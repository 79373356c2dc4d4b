/*
 * Activity counts for one club month; none of the fields has a default, so decoding fails if any
 * is missing.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubMonthlyActivityStatisticsDto(
    val month: String,
    val activities: Int,
    val participations: Int,
    val participants: Int
)
