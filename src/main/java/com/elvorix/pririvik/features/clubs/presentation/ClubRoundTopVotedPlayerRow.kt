package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubStatisticRankingEntry

/**
 * Pairs a round number with a ranking entry; visible only within this file.
 */
private data class ClubRoundTopVotedPlayerRow(val round: Int, val player: ClubStatisticRankingEntry)
