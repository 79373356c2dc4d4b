package com.elvorix.pririvik.features.support.domain

/** Cambia el estado y/o registra la nota interna de una solicitud. */
class UpdateSupportRequestUseCase(
    private val repository: SupportRepository,
) {
    /**
     * Forwards every argument unchanged to repository.update, nulls included, without adding
     * validation.
     */
    suspend operator fun invoke(
        id: Int,
        status: SupportStatus,
        note: String?,
        publicMessage: String?,
    ): SupportResult<Unit> = repository.update(id, status, note, publicMessage)
}
