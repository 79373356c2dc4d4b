/*
 * Holds one player within a lineup proposal; team side, position and avatar may be null, and the
 * last two fields default to no inviter name and not voted.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubLineupProposalPlayer(
    val id: Int,
    val guestOrdinal: Int,
    val displayName: String,
    val teamSide: ClubTeamSide?,
    val position: String?,
    val avatarUrl: String?,
    val hasPublicProfile: Boolean,
    val isCurrentClubMember: Boolean,
    val invitedByDisplayName: String? = null,
    val votedForProposal: Boolean = false
)
