package com.elvorix.pririvik.features.support.data

import kotlinx.serialization.Serializable

/** Id de la solicitud recién creada (`{ "id": ... }`). */
@Serializable
data class SupportCreatedDto(val id: Int)
