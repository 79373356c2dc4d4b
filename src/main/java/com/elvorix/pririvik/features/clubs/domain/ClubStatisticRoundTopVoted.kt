/*
 * Pairs a round number and optional date with its winner entries.
 */
package com.elvorix.pririvik.features.clubs.domain

import kotlinx.datetime.LocalDate

data class ClubStatisticRoundTopVoted(
    val round: Int,
    val date: LocalDate?,
    val winners: List<ClubStatisticRankingEntry>,
)
