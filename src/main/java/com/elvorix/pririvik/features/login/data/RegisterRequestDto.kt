/*
 * Serializable registration payload with account fields, an optional invitation code and client
 * session details; two properties use snake_case JSON keys.
 */
package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequestDto(
    val email: String,
    val username: String,
    val name: String,
    val password: String,
    @SerialName("invitation_code")
    val invitationCode: String? = null,
    @SerialName("client_session")
    val clientSession: ClientSessionInfoDto
)
