/*
 * Returns the repository's overview StateFlow directly, without suspending, so callers collect it
 * themselves and must handle a null value.
 */
package com.elvorix.pririvik.features.credits.domain

import kotlinx.coroutines.flow.StateFlow

class ObserveCreditOverviewUseCase(
    private val repository: CreditsRepository,
) {
    operator fun invoke(): StateFlow<CreditOverview?> =
        repository.getCurrentOverview()
}
