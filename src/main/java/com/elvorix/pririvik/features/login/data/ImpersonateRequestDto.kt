/*
 * Request body for acting as another user, sending the target and the client session under
 * snake_case keys.
 */
package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImpersonateRequestDto(
    @SerialName("target_identifier") val targetIdentifier: String,
    @SerialName("client_session") val clientSession: ClientSessionInfoDto,
)
