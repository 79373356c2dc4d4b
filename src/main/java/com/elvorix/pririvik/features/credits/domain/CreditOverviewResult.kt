/*
 * Shared result of refreshOverview and recordDailyAccess: the overview on success, otherwise no
 * session or a network failure.
 */
package com.elvorix.pririvik.features.credits.domain

sealed interface CreditOverviewResult {
    data class Success(
        val overview: CreditOverview,
    ) : CreditOverviewResult

    data object NoActiveSession : CreditOverviewResult

    data object NetworkError : CreditOverviewResult
}
