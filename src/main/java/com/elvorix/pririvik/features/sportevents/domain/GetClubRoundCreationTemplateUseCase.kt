/*
 * Fetches the starting form draft for a new round of the given club and returns the repository's
 * result unchanged.
 */
package com.elvorix.pririvik.features.sportevents.domain

class GetClubRoundCreationTemplateUseCase(
    private val repository: SportEventEditorRepository,
) {
    suspend operator fun invoke(clubId: Int): GetClubRoundCreationTemplateResult =
        repository.getClubRoundCreationTemplate(clubId)
}
