package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Session returned by login, register, refresh, admin mode and impersonation. Missing flags decode
 * as false and a missing impersonator as null.
 */
@Serializable
data class LoginResponseDto(
    val user: AuthenticatedUserDto,
    @SerialName("access_token")
    val accessToken: String,
    @SerialName("refresh_token")
    val refreshToken: String,
    @SerialName("expires_in")
    val expiresIn: Int,
    @SerialName("is_incognito")
    val isIncognito: Boolean = false,
    @SerialName("is_admin_mode")
    val isAdminMode: Boolean = false,
    @SerialName("impersonated_by_user_id")
    val impersonatedByUserId: Int? = null,
)
