package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body de la peticion para activar el modo Admin.
 */
@Serializable
data class AdminModeRequestDto(
    @SerialName("client_session")
    val clientSession: ClientSessionInfoDto,
)
