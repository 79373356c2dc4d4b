/*
 * Serializable request body for stopping impersonation, which sends the client session details
 * under the snake_case JSON key client_session.
 */
package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StopImpersonationRequestDto(
    @SerialName("client_session")
    val clientSession: ClientSessionInfoDto,
)
