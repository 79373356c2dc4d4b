package com.elvorix.pririvik.features.support.domain

/** Resultado funcional del repositorio de soporte. */
sealed interface SupportResult<out T> {
    data class Success<T>(val value: T) : SupportResult<T>
    /**
     * Failures are typed Nothing, so through the out variance one object fits any
     * SupportResult<T>.
     */
    data object NetworkError : SupportResult<Nothing>

    /** Sin sesión. */
    data object NoSession : SupportResult<Nothing>

    /** Sin permiso al recurso. */
    data object Forbidden : SupportResult<Nothing>

    /** Operación inválida. */
    data object Invalid : SupportResult<Nothing>

    /** El recurso no existe. */
    data object NotFound : SupportResult<Nothing>

    /** Límite de envíos alcanzado. */
    data object RateLimited : SupportResult<Nothing>
}
