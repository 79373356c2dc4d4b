/*
 * Loads an editable sport event by its id and returns the repository's result unchanged.
 */
package com.elvorix.pririvik.features.sportevents.domain

class GetEditableSportEventUseCase(
    private val repository: SportEventEditorRepository,
) {
    suspend operator fun invoke(sportEventId: String): GetEditableSportEventResult =
        repository.getEditableSportEvent(sportEventId)
}
