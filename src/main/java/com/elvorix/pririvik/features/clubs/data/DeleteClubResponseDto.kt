/*
 * Decoded response to a club deletion; the refunded credits are held as a string, not a number.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteClubResponseDto(
    @SerialName("deleted_club_id")
    val deletedClubId: Int,
    @SerialName("refunded_credits")
    val refundedCredits: String
)
