package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

/**
 * Ganador(es) más votado(s) de una ronda.
 */
@Serializable
data class ClubStatisticRoundTopVotedDto(
    val round: Int,
    val date: String? = null,
    val winners: List<ClubStatisticRankingEntryDto> = emptyList(),
)
