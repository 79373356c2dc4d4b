/*
 * Passes the sport event id straight to the agenda repository and returns its result unchanged,
 * adding no logic.
 */
package com.elvorix.pririvik.features.agenda.domain

class GetStandaloneSportEventParticipantsUseCase(
    private val repository: AgendaRepository,
) {
    suspend operator fun invoke(sportEventId: String): GetStandaloneSportEventParticipantsResult {
        return repository.getStandaloneSportEventParticipants(sportEventId)
    }
}
