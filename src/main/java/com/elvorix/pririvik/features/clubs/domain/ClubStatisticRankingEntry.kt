/*
 * Holds a player's ranked statistic value and round count, with optional start and end dates.
 */
package com.elvorix.pririvik.features.clubs.domain

import kotlinx.datetime.LocalDate

data class ClubStatisticRankingEntry(
    val playerId: Int,
    val displayName: String,
    val value: Int,
    val startedAt: LocalDate?,
    val endedAt: LocalDate?,
    val rounds: Int,
)
