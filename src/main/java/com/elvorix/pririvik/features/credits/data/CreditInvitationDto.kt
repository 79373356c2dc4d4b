/*
 * Wraps one invitation code. The code is required when decoding because the field has no default.
 */
package com.elvorix.pririvik.features.credits.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreditInvitationDto(
    @SerialName("invitation_code")
    val invitationCode: String
)
