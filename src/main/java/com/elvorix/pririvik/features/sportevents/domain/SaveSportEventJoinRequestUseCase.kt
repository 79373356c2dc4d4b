/*
 * Guards the join-request save: a blank event id returns InvalidData without any repository call,
 * and otherwise the repository's result passes back unchanged.
 */
package com.elvorix.pririvik.features.sportevents.domain

class SaveSportEventJoinRequestUseCase(
    private val repository: SportEventEditorRepository
) {
    suspend operator fun invoke(
        sportEventId: String,
        isRequested: Boolean
    ): SaveSportEventJoinRequestResult {
        if (sportEventId.isBlank()) {
            return SaveSportEventJoinRequestResult.InvalidData
        }

        return repository.saveSportEventJoinRequest(sportEventId, isRequested)
    }
}
