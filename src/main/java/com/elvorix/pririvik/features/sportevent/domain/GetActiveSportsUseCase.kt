/*
 * Asks the repository for the active sports and returns its result as is, with no filtering.
 */
package com.elvorix.pririvik.features.sportevent.domain

class GetActiveSportsUseCase(
    private val repository: SportEventRepository,
) {
    suspend operator fun invoke(): GetActiveSportsResult {
        return repository.getActiveSports()
    }
}
