/*
 * A club's lineup proposals with voting and permission flags; the deadline is kept as a plain
 * String, not a date.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubRecommendedLineups(
    val deadline: String,
    val votingOpen: Boolean,
    val canVote: Boolean,
    val canManage: Boolean,
    val hasVotes: Boolean,
    val myVoteProposalId: Long?,
    val proposals: List<ClubLineupProposal>,
)
