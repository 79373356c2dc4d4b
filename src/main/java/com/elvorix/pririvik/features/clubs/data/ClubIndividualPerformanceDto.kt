package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ────────────────────────────── Rendimiento Individual del Club ──────────────────────────────

@Serializable
data class ClubIndividualPerformanceDto(
    @SerialName("player_id")
    val playerId: Int,

    @SerialName("display_name")
    val displayName: String,

    val participations: Int,

    @SerialName("best_result")
    val bestResult: Long,

    @SerialName("average_result")
    val averageResult: Double,
)
