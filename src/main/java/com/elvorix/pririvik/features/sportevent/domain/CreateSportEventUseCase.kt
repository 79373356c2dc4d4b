/*
 * Sends the draft to the repository and returns its creation result unchanged, adding no checks of
 * its own.
 */
package com.elvorix.pririvik.features.sportevent.domain

class CreateSportEventUseCase(
    private val repository: SportEventRepository,
) {
    suspend operator fun invoke(draft: SportEventDraft): CreateSportEventResult {
        return repository.createSportEvent(draft)
    }
}
