/*
 * Forwards the event id and chosen publication mode unchanged to
 * AgendaRepository.saveSportEventPublication and returns whatever result it gives, with no
 * validation done here.
 */
package com.elvorix.pririvik.features.agenda.domain

class SaveSportEventPublicationUseCase(
    private val repository: AgendaRepository
) {
    suspend operator fun invoke(
        sportEventId: String,
        publicationMode: SportEventPublicationMode
    ): SaveSportEventPublicationResult {
        return repository.saveSportEventPublication(
            sportEventId = sportEventId,
            publicationMode = publicationMode
        )
    }
}
