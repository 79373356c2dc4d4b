/*
 * Lists outcomes of searching users for a standalone event; Success holds the matching options, a
 * list that may be empty, while NotFound and Forbidden are separate failure cases.
 */
package com.elvorix.pririvik.features.agenda.domain

sealed interface SearchStandaloneSportEventUsersResult {
    data class Success(
        val users: List<StandaloneSportEventUserOption>
    ) : SearchStandaloneSportEventUsersResult

    data object NotFound : SearchStandaloneSportEventUsersResult

    data object Forbidden : SearchStandaloneSportEventUsersResult

    data object NoActiveSession : SearchStandaloneSportEventUsersResult

    data object NetworkError : SearchStandaloneSportEventUsersResult
}
