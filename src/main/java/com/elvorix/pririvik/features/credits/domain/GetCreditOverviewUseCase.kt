/*
 * Calls repository.refreshOverview and returns its result, while ObserveCreditOverviewUseCase
 * reads the current StateFlow value instead.
 */
package com.elvorix.pririvik.features.credits.domain

class GetCreditOverviewUseCase(
    private val repository: CreditsRepository,
) {
    suspend operator fun invoke(): CreditOverviewResult =
        repository.refreshOverview()
}
