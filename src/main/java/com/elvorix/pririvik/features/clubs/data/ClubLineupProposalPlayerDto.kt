/*
 * Holds one player entry of a club lineup proposal, mapped from snake_case JSON keys with
 * kotlinx.serialization.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and display_name must be present when decoding; any other key may be missing and then
 * takes the default shown, such as guestOrdinal 0 or teamSide null.
 */
@Serializable
data class ClubLineupProposalPlayerDto(
    val id: Int,
    @SerialName("guest_ordinal") val guestOrdinal: Int = 0,
    @SerialName("display_name") val displayName: String,
    @SerialName("team_side") val teamSide: Int? = null,
    val position: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("has_public_profile") val hasPublicProfile: Boolean = false,
    @SerialName("is_current_club_member") val isCurrentClubMember: Boolean = false,
    @SerialName("invited_by_display_name") val invitedByDisplayName: String? = null,
    @SerialName("voted_for_proposal") val votedForProposal: Boolean = false,
)
