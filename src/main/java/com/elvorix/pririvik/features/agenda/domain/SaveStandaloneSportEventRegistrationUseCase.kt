/*
 * Hands the event id and wanted registration state straight to
 * AgendaRepository.saveStandaloneSportEventRegistration; both true and false take this one path,
 * and the result passes through untouched.
 */
package com.elvorix.pririvik.features.agenda.domain

class SaveStandaloneSportEventRegistrationUseCase(
    private val repository: AgendaRepository
) {
    suspend operator fun invoke(
        sportEventId: String,
        isRegistered: Boolean
    ): SaveStandaloneSportEventRegistrationResult {
        return repository.saveStandaloneSportEventRegistration(
            sportEventId = sportEventId,
            isRegistered = isRegistered
        )
    }
}
