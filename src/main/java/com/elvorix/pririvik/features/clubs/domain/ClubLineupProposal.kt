/*
 * Holds one lineup proposal: an id, an option number, two integer penalties, a selection flag, an
 * optional vote count and its players.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubLineupProposal(
    val id: Long,
    val option: Int,
    val balancePenalty: Int,
    val socialPenalty: Int,
    val selected: Boolean,
    val voteCount: Int?,
    val players: List<ClubLineupProposalPlayer>
)
