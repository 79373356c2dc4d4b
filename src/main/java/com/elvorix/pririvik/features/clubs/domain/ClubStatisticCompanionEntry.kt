/*
 * Holds a player's statistic value paired with one companion, with optional start and end dates.
 */
package com.elvorix.pririvik.features.clubs.domain

import kotlinx.datetime.LocalDate

data class ClubStatisticCompanionEntry(
    val playerId: Int,
    val displayName: String,
    val companionId: Int,
    val companionDisplayName: String,
    val value: Int,
    val startedAt: LocalDate?,
    val endedAt: LocalDate?,
)
