/*
 * Outcome of loading the active sports: either the list of sports, or a network failure that
 * carries no data.
 */
package com.elvorix.pririvik.features.sportevent.domain

import com.elvorix.pririvik.features.sports.domain.SportInfo

sealed interface GetActiveSportsResult {
    data class Success(
        val sports: List<SportInfo>,
    ) : GetActiveSportsResult

    data object NetworkError : GetActiveSportsResult
}
