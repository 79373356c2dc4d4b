package com.elvorix.pririvik.features.clubs.domain

/**
 * Describe el rendimiento individual de un jugador en eventos participados.
 */
data class ClubIndividualPerformance(
    val playerId: Int,
    val displayName: String,
    val participations: Int,
    val bestResult: Long,
    val averageResult: Double,
)
