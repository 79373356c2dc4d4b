/*
 * Holds one period's events, participation, active users and win, draw and loss counts; win
 * percentage may be null.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubStatisticsPeriod(
    val events: Int,
    val averageParticipation: Double,
    val activeUsers: Int,
    val wins: Int,
    val draws: Int,
    val losses: Int,
    val winPercentage: Double?,
)
