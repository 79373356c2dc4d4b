/*
 * Holds one user record decoded by kotlinx.serialization, with the snake_case JSON keys mapped to
 * camelCase properties.
 */
package com.elvorix.pririvik.features.admin.users.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and username are required; a missing name decodes as empty, and other missing keys
 * become null or false.
 */
@Serializable
data class AdminUserDto(
    val id: Int,
    val username: String,
    val name: String = "",
    val email: String? = null,
    val phone: String? = null,
    @SerialName("active_club_name")
    val activeClubName: String? = null,
    @SerialName("is_administrator")
    val isAdministrator: Boolean = false,
    @SerialName("deactivated_at")
    val deactivatedAt: String? = null,
)
