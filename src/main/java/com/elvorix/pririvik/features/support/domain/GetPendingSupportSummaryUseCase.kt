/*
 * Hands the pending-summary lookup to the repository and returns its result unchanged.
 */
package com.elvorix.pririvik.features.support.domain

class GetPendingSupportSummaryUseCase(private val repository: SupportRepository) {
    suspend operator fun invoke() = repository.pendingSummary()
}
