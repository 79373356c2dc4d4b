/*
 * Serializable body pairing identifier and password with nested client session details.
 */
package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginRequestDto(
    val identifier: String,
    val password: String,
    @SerialName("client_session")
    val clientSession: ClientSessionInfoDto
)
