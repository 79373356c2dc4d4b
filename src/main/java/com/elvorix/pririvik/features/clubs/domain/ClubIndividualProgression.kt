/*
 * Holds one player's progression figures: best result, current average, an optional previous
 * average, a regularity value and a trend direction.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubIndividualProgression(
    val playerId: Int,
    val displayName: String,
    val bestResult: Double,
    val currentAverage: Double,
    val previousAverage: Double?,
    val regularity: Double,
    val direction: ClubStatisticsTrendDirection
)
