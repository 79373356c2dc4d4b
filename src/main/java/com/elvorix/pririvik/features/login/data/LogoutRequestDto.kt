package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body of auth.logout: the refresh token of the session to revoke.
 */
@Serializable
data class LogoutRequestDto(
    @SerialName("refresh_token")
    val refreshToken: String,
)
