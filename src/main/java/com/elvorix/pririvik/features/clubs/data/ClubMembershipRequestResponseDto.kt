/*
 * Serializable response holding requested_club_id; a missing or null field decodes to null.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubMembershipRequestResponseDto(
    @SerialName("requested_club_id") val requestedClubId: Int? = null
)
