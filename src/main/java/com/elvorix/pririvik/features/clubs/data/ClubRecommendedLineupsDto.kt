/*
 * Holds a club's lineup proposals, together with the voting deadline and flags for voting and
 * managing, decoded from JSON with snake_case keys.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only deadline must be present, and decoding fails without it; each missing flag decodes to
 * false, a missing vote id to null, and missing proposals to an empty list.
 */
@Serializable
data class ClubRecommendedLineupsDto(
    val deadline: String,
    @SerialName("voting_open") val votingOpen: Boolean = false,
    @SerialName("can_vote") val canVote: Boolean = false,
    @SerialName("can_manage") val canManage: Boolean = false,
    @SerialName("has_votes") val hasVotes: Boolean = false,
    @SerialName("my_vote_proposal_id") val myVoteProposalId: Long? = null,
    val proposals: List<ClubLineupProposalDto> = emptyList()
)
