/*
 * Forwards an agenda request to the repository by named arguments and returns its result
 * unchanged; a null fromDate is passed through as is.
 */
package com.elvorix.pririvik.features.agenda.domain

import kotlinx.datetime.LocalDate

class GetUserAgendaUseCase(
    private val repository: AgendaRepository,
) {
    /**
     * Both include flags default to false, so callers that omit them pass false.
     */
    suspend operator fun invoke(
        fromDate: LocalDate?,
        includePendingEventActions: Boolean = false,
        includePlayedSportEventsDistribution: Boolean = false,
    ): GetUserAgendaResult {
        return repository.getUserAgenda(
            fromDate = fromDate,
            includePendingEventActions = includePendingEventActions,
            includePlayedSportEventsDistribution = includePlayedSportEventsDistribution,
        )
    }
}
