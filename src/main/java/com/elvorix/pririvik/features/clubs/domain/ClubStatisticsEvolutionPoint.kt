/*
 * Holds one labelled period's event count, average participation, active users and optional win
 * percentage.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubStatisticsEvolutionPoint(
    val period: String,
    val events: Int,
    val averageParticipation: Double,
    val activeUsers: Int,
    val winPercentage: Double?,
)
