/*
 * One player's row in a standings table, with two rates derived from the stored counts.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubStandingsEntry(
    val playerId: Int,
    val displayName: String,
    val played: Int,
    val won: Int,
    val drawn: Int,
    val lost: Int,
    val goalsFor: Int,
    val goalsAgainst: Int,
    val points: Int,
    val bestResult: Long? = null,
    val averageResult: Double? = null,
) {
    /**
     * Points per game played, or 0.0 when nothing is played; 7 points over 4 games gives 1.75.
     */
    val pointAverage: Double
        get() = if (played > 0) points.toDouble() / played.toDouble() else 0.0

    /**
     * Wins as a percentage of games played, also 0.0 when none are played.
     */
    val winPercentage: Double
        get() = if (played > 0) won.toDouble() / played.toDouble() * 100.0 else 0.0
}
