/*
 * Serializable record of an authenticated user's identity, default club and permission flags.
 */
package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing email or flag keys decode as null or false; the other fields are required.
 */
@Serializable
data class AuthenticatedUserDto(
    val id: Int,
    @SerialName("default_club_id")
    val defaultClubId: Int,
    val username: String,
    val name: String,
    val email: String? = null,
    @SerialName("can_enter_admin_mode")
    val canEnterAdminMode: Boolean = false,
    @SerialName("can_impersonate_users")
    val canImpersonateUsers: Boolean = false,
)
