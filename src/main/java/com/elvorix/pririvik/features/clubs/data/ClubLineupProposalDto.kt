/*
 * Holds one decoded lineup proposal, mapping snake_case JSON keys onto Kotlin properties.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent penalty decodes as zero, but an absent vote_count decodes as null, so a missing count
 * stays distinct from zero votes.
 */
@Serializable
data class ClubLineupProposalDto(
    val id: Long,
    val option: Int,
    @SerialName("balance_penalty") val balancePenalty: Int = 0,
    @SerialName("social_penalty") val socialPenalty: Int = 0,
    val selected: Boolean = false,
    @SerialName("vote_count") val voteCount: Int? = null,
    val players: List<ClubLineupProposalPlayerDto> = emptyList(),
)
