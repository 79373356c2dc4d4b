package com.elvorix.pririvik.features.login.data

import kotlinx.serialization.Serializable

/**
 * Cuerpo de error que devuelve el backend cuando rechaza una peticion.
 * Viene como `{"error": "..."}`.
 */
@Serializable
data class AuthErrorDto(
    val error: String,
)
