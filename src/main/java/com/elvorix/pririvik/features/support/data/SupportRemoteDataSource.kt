package com.elvorix.pririvik.features.support.data

/** Fuente remota del soporte. */
interface SupportRemoteDataSource {
    /** Listado de solicitudes de soporte. */
    suspend fun list(token: String): SupportListDto

    /** Solicitudes propias del usuario. */
    suspend fun listMine(token: String): SupportListDto

    /** Resumen de solicitudes pendientes. */
    suspend fun pendingSummary(token: String): PendingSupportSummaryDto

    /** Envía una nueva solicitud de soporte y devuelve su id. */
    suspend fun submit(token: String, request: SupportCreateRequestDto): SupportCreatedDto

    /** Actualiza una solicitud de soporte. */
    suspend fun update(token: String, request: SupportUpdateRequestDto)
}
