package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fila de un ranking de estadística del club: el jugador y su valor.
 */
@Serializable
data class ClubStatisticRankingEntryDto(
    @SerialName("player_id") val playerId: Int,
    @SerialName("display_name") val displayName: String,
    val value: Int,
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("ended_at") val endedAt: String? = null,
    val rounds: Int = 0,
)
