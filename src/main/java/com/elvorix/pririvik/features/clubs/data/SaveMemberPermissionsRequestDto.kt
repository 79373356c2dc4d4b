/*
 * Serializable request body pairing a member's user id with permission action names.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaveMemberPermissionsRequestDto(
    @SerialName("user_id") val userId: Int,
    val actions: List<String>,
)
