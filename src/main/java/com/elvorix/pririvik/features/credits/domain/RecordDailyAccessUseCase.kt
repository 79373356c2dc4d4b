/*
 * Calls repository.recordDailyAccess and returns its CreditOverviewResult unchanged, with no
 * checks of its own.
 */
package com.elvorix.pririvik.features.credits.domain

class RecordDailyAccessUseCase(
    private val repository: CreditsRepository,
) {
    suspend operator fun invoke(): CreditOverviewResult =
        repository.recordDailyAccess()
}
