/*
 * One month's club activity counts: activities, participations and participants.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubMonthlyActivityStatistics(
    val month: String,
    val activities: Int,
    val participations: Int,
    val participants: Int,
)
