/*
 * Serializable payload pairing a user id with a display name under snake_case JSON keys.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AgendaSportEventJoinRequestDto(
    @SerialName("user_id")
    val userId: Int,
    @SerialName("display_name")
    val displayName: String
)
