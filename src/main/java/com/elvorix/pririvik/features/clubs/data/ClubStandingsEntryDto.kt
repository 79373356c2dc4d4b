/*
 * Serializable record of one player's club standings row: match counts, goals, points and two
 * optional result figures.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields without defaults must appear when decoding; the two result fields become null if absent.
 */
@Serializable
data class ClubStandingsEntryDto(
    @SerialName("player_id") val playerId: Int,
    @SerialName("display_name") val displayName: String,
    val played: Int,
    val won: Int,
    val drawn: Int,
    val lost: Int,
    @SerialName("goals_for") val goalsFor: Int,
    @SerialName("goals_against") val goalsAgainst: Int,
    val points: Int,
    @SerialName("best_result") val bestResult: Long? = null,
    @SerialName("average_result") val averageResult: Double? = null
)
