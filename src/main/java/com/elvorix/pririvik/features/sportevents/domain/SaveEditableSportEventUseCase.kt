/*
 * Saves an edited form draft over the sport event with the given id and returns the repository's
 * result unchanged.
 */
package com.elvorix.pririvik.features.sportevents.domain

class SaveEditableSportEventUseCase(
    private val repository: SportEventEditorRepository,
) {
    suspend operator fun invoke(
        sportEventId: String,
        draft: SportEventFormDraft,
    ): SaveEditableSportEventResult = repository.saveEditableSportEvent(sportEventId, draft)
}
