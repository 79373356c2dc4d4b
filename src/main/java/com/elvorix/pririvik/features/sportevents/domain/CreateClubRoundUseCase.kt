/*
 * Passes the club id and form draft unchanged to the editor repository, which creates the round
 * and returns the result.
 */
package com.elvorix.pririvik.features.sportevents.domain

class CreateClubRoundUseCase(
    private val repository: SportEventEditorRepository,
) {
    suspend operator fun invoke(
        clubId: Int,
        draft: SportEventFormDraft,
    ): CreateClubRoundResult = repository.createClubRound(clubId, draft)
}
