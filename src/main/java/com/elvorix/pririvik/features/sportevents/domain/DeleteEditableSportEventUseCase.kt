/*
 * Deletes a sport event by its id and returns the repository's result without changing it.
 */
package com.elvorix.pririvik.features.sportevents.domain

class DeleteEditableSportEventUseCase(
    private val repository: SportEventEditorRepository,
) {
    suspend operator fun invoke(sportEventId: String): DeleteEditableSportEventResult =
        repository.deleteEditableSportEvent(sportEventId)
}
