/*
 * Serializable request body pairing a refresh token with client session info.
 */
package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys are snake_case, set by SerialName.
 */
@Serializable
data class RefreshSessionRequestDto(
    @SerialName("refresh_token") val refreshToken: String,
    @SerialName("client_session") val clientSession: ClientSessionInfoDto,
)
