/*
 * Holds one player's current and previous values, their change and the trend direction.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubParticipantTrend(
    val playerId: Int,
    val displayName: String,
    val currentValue: Double,
    val previousValue: Double,
    val change: Double,
    val direction: ClubStatisticsTrendDirection,
)
